package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Fabric API's FabricClientCommandSource: feedback and errors go to the client's
 * chat, errors marked as such.
 */
public class FabricClientCommandSource {
	public void sendFeedback(Component message) {
		Minecraft.getInstance().chat.add(message.getString());
	}

	public void sendError(Component message) {
		Minecraft.getInstance().chat.add(Minecraft.ERROR_MARK + message.getString());
	}
}
