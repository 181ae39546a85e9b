package net.minecraft;

/**
 * Stand-in for Minecraft's ChatFormatting: the colours that Remindest uses. The stand-in host
 * shows plain text, so a colour is kept but never drawn.
 */
public enum ChatFormatting {
	DARK_GRAY, GRAY, GREEN, AQUA, RED, YELLOW, WHITE
}
