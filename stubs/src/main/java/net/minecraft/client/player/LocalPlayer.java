package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's LocalPlayer: a system message becomes a chat line.
 */
public class LocalPlayer {
	public void sendSystemMessage(Component message) {
		Minecraft.getInstance().chat.add(message.getString());
	}
}
