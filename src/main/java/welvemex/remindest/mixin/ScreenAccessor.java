/*
 * Gives code holding any Screen access to its protected addRenderableWidget and to its width,
 * height and minecraft fields: Mixin applies this interface to Screen, so callers cast the screen
 * to ScreenAccessor. The remindest$ prefix keeps these names apart from Screen's own.
 */
package welvemex.remindest.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenAccessor {
    @Invoker("addRenderableWidget")
    <T extends GuiEventListener & Renderable & NarratableEntry> T remindest$addRenderableWidget(T widget);

    @Accessor("width")
    int remindest$getWidth();

    @Accessor("height")
    int remindest$getHeight();

    @Accessor("minecraft")
    Minecraft remindest$getMinecraft();
}
