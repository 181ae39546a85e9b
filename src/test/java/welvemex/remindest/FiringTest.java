/*
 * Makes reminders fire by calling the client's tick(), which runs the end-of-tick handler
 * Remindest registers at start. join() and leave() put a level and player in place or remove them,
 * and the tests set the overworld clock in between. reset() leaves any world, so each test begins
 * without one.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reminders fire through the end-of-tick handler that start-up registers.
 */
class FiringTest {
	@TempDir
	static Path gameDir;
	private static ReminderManager manager;
	private final Minecraft client = Minecraft.getInstance();

	@BeforeAll
	static void start() {
		manager = TestClient.start(gameDir);
	}

	@BeforeEach
	void reset() throws IOException {
		manager.clearReminders();
		this.client.chat.clear();
		this.leave();
	}

	@Test
	void worldTimeReminderFiresOnceWhenReachedButNotAfterAJumpOrOnJoining() throws IOException {
		manager.addReminder(100L, "Feed the cats");
		// Time of day 90 is ten ticks short of the trigger. The one expected message comes from
		// the 20 ticks that follow; the later jumps and the rejoin at 99 add none.
		this.join(24090L);
		this.ticks(20);
		this.client.level.setOverworldClockTime(24050L);
		this.ticks(1);
		this.client.level.setOverworldClockTime(24150L);
		this.ticks(1);
		this.leave();
		this.ticks(1);
		this.join(99L);
		this.ticks(1);
		assertEquals(List.of("[Remindest] Feed the cats"), this.client.chat);
	}

	@Test
	void realTimeReminderIsQueuedWithoutAWorldShownOnJoiningAndRemovedFromTheFile() throws IOException {
		manager.addReminder(Reminder.Kind.REAL_TIME, System.currentTimeMillis() - 1L, "First");
		manager.addReminder(Reminder.Kind.REAL_TIME, System.currentTimeMillis(), "Second");
		// With no world the due reminders are not shown, but after this one tick they are already
		// gone from the file.
		this.ticks(1);
		assertEquals(List.of(), this.client.chat);
		assertFalse(Files.readString(gameDir.resolve("config/remindest/reminders.json")).contains("First"));

		this.join(0L);
		this.ticks(1);
		// Both come out on the first tick after joining, in the order they were added.
		assertEquals(List.of("[Remindest] First", "[Remindest] Second"), this.client.chat);
		assertTrue(manager.getReminders().isEmpty());
	}

	private void join(long clock) {
		this.client.level = new ClientLevel();
		this.client.level.setOverworldClockTime(clock);
		this.client.player = new LocalPlayer();
	}

	private void leave() {
		this.client.level = null;
		this.client.player = null;
	}

	private void ticks(int count) {
		for (int tick = 0; tick < count; tick++) {
			this.client.tick();
		}
	}
}
