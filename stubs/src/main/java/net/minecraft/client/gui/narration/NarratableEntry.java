package net.minecraft.client.gui.narration;

/**
 * Stand-in for Minecraft's NarratableEntry. The stand-in host has no narrator.
 */
public interface NarratableEntry {
}
