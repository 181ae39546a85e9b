/*
 * Sets up the client side: loads saved reminders, registers the commands, and checks reminders at
 * the end of every client tick. Fired reminders go straight to the player's chat when a world and
 * player exist. Otherwise their messages wait in a queue that is flushed in order on the next tick
 * that has a player.
 */
package welvemex.remindest;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public class Remindest implements ClientModInitializer {
	/**
	 * Null until onInitializeClient runs, so getReminderManager returns null to any caller that
	 * runs earlier.
	 */
	private static ReminderManager REMINDER_MANAGER;
	private final ReminderManager instanceReminderManager = new ReminderManager(new ReminderStorage(FabricLoader.getInstance().getConfigDir()));
	private final Deque<String> pendingMessages = new ArrayDeque<>();

	public static ReminderManager getReminderManager() {
		return REMINDER_MANAGER;
	}

	@Override
	public void onInitializeClient() {
		REMINDER_MANAGER = instanceReminderManager;
		final ReminderManager.StorageLoadResult loadResult = instanceReminderManager.loadFromStorage();
		// The default reminder is added only when loading succeeded and found no file; a failed
		// load or an existing file skips it.
		if (loadResult.success() && !loadResult.fileExists()) {
			try {
				instanceReminderManager.addReminder(10L, "Good Morning Sunshine! [This is a default Remindest reminder]");
			} catch (final Exception exception) {
				throw new IllegalStateException("Failed to create the default Remindest reminder", exception);
			}
		}

		RemindestCommands.register(instanceReminderManager);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client.level == null || client.player == null) {
				// No player to show messages to yet; queue them until one is present
				instanceReminderManager.resetWorldState();
				instanceReminderManager.tick(client.level, reminder -> pendingMessages.addLast(reminder.getMessage()));
				return;
			}

			while (!pendingMessages.isEmpty()) {
				client.player.sendSystemMessage(Component.literal("[Remindest] " + pendingMessages.removeFirst()));
			}

			instanceReminderManager.tick(client.level, reminder -> client.player.sendSystemMessage(Component.literal("[Remindest] " + reminder.getMessage())));
		});
	}
}
