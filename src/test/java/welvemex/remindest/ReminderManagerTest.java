/*
 * Calls ReminderManager.tick directly with a chosen clock value for each call and records the
 * messages it fires, with no client or tick handler involved. Every test builds its own manager on
 * a fresh config directory.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReminderManagerTest {
	@TempDir
	Path configDir;
	private final ClientLevel level = new ClientLevel();
	private final List<String> fired = new ArrayList<>();

	@Test
	void worldTimeRemindersReArmAfterMidnightAndTriggerZeroFiresOnTheWrap() throws IOException {
		final ReminderManager manager = new ReminderManager(new ReminderStorage(this.configDir));
		manager.addReminder(100L, "hundred");
		manager.addReminder(0L, "midnight");
		// Stepping one tick at a time from 98, hundred fires at 100, midnight at 24000 when the
		// day wraps, and hundred again at 24100.
		for (long clock = 98L; clock <= 24101L; clock++) {
			manager.tick(this.level, clock, reminder -> this.fired.add(reminder.getMessage()));
		}
		assertEquals(List.of("hundred", "midnight", "hundred"), this.fired);
	}

	@Test
	void jumpsRealignSoOnlyTriggersStillAheadToday() throws IOException {
		final ReminderManager manager = new ReminderManager(new ReminderStorage(this.configDir));
		manager.addReminder(100L, "hundred");
		manager.addReminder(0L, "midnight");
		// Jumping onto 0 counts trigger 0 as reached; jumping to 99 leaves 100 ahead.
		for (long clock : new long[] {5L, 24000L, 24001L, 24099L, 24100L, 24101L}) {
			manager.tick(this.level, clock, reminder -> this.fired.add(reminder.getMessage()));
		}
		assertEquals(List.of("hundred"), this.fired);
	}

	@Test
	void anUnreadableFileFailsTheLoadAndKeepsTheReminders() throws IOException {
		final ReminderManager manager = new ReminderManager(new ReminderStorage(this.configDir));
		manager.addReminder(100L, "hundred");
		// addReminder has already saved, so the remindest folder exists. "[1, 2]" is valid JSON
		// but not an object, so the load fails.
		Files.writeString(this.configDir.resolve("remindest/reminders.json"), "[1, 2]");

		final ReminderManager.StorageLoadResult result = manager.loadFromStorage();
		assertFalse(result.success());
		assertEquals(1, manager.getReminders().size());
	}
}
