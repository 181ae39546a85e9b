package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's Font. The stand-in host draws no glyphs, so a font only names the
 * line height that widgets lay their rows out by.
 */
public class Font {
	public final int lineHeight = 9;
}
