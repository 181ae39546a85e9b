package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's CommonComponents: the shared texts that Remindest's screens use.
 */
public final class CommonComponents {
	public static final Component GUI_BACK = Component.literal("Back");
	public static final Component GUI_CANCEL = Component.literal("Cancel");
	public static final Component GUI_REMOVE = Component.literal("Remove");
	public static final Component GUI_DONE = Component.literal("Done");
	public static final Component NEW_LINE = Component.literal("\n");

	private CommonComponents() {
	}
}
