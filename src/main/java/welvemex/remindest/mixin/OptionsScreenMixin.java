/*
 * Adds a Remindest button to the vanilla options screen by injecting at the end of its init, after
 * the screen's own widgets exist. It reaches Screen's protected members through ScreenAccessor,
 * and a click opens ReminderMenuScreen with the options screen as its parent.
 */
package welvemex.remindest.mixin;

import welvemex.remindest.Remindest;
import welvemex.remindest.screen.ReminderMenuScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin {
    @Inject(method = "init", at = @At("TAIL"))
    private void remindest$addButton(CallbackInfo ci) {
        ScreenAccessor accessor = (ScreenAccessor) this;
        // With no client reference or no reminder manager yet, the options screen is left without
        // the button.
        if (accessor.remindest$getMinecraft() == null || Remindest.getReminderManager() == null) {
            return;
        }

        accessor.remindest$addRenderableWidget(Button.builder(
                Component.literal("Remindest"),
                button -> accessor.remindest$getMinecraft().setScreenAndShow(new ReminderMenuScreen((Screen) (Object) this))
            )
            .bounds(accessor.remindest$getWidth() / 2 - 100, accessor.remindest$getHeight() - 52, 200, 20)
            .build());
    }
}
