/*
 * Lists the three ways a reminder time can be entered. Each mode has a label returned as a chat
 * Component and a plain-text hint of accepted formats.
 */
package welvemex.remindest;

import net.minecraft.network.chat.Component;

public enum ReminderTimeMode {
	MINECRAFT_TIME("Minecraft time", "Ticks, or 24h clock"),
	REAL_WORLD_TIME("Real-world time", "24h or 12h clock"),
	IN_TIME("In x time", "Seconds, minutes, hours or days (s, m, h, d)");

	private final String displayName;
	private final String example;

	ReminderTimeMode(String displayName, String example) {
		this.displayName = displayName;
		this.example = example;
	}

	public Component displayName() {
		return Component.literal(this.displayName);
	}

	public String example() {
		return this.example;
	}
}
