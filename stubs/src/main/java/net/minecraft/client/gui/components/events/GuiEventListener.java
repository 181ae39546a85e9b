package net.minecraft.client.gui.components.events;

/**
 * Stand-in for Minecraft's GuiEventListener: marks what takes input. The stand-in host reaches
 * widgets through the screen's children instead of mouse and key events.
 */
public interface GuiEventListener {
}
