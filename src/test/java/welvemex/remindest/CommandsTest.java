/*
 * Runs command strings through TestClient and checks the lines added to the client's chat list,
 * the value each command returns and the saved reminders file. reset() runs before every test: it
 * clears the reminders, adds one world-time reminder at 100 ticks and empties the chat. Each test
 * therefore starts from that one reminder, whose id and expected list line are kept in fields.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each /remindest command through the dispatcher that the registration callback filled.
 */
class CommandsTest {
	@TempDir
	static Path gameDir;
	private static ReminderManager manager;
	private final List<String> chat = Minecraft.getInstance().chat;
	private int id;
	private String line;

	@BeforeAll
	static void start() {
		manager = TestClient.start(gameDir);
	}

	@BeforeEach
	void reset() throws IOException {
		manager.clearReminders();
		this.id = manager.addReminder(100L, "Feed the cats").getId();
		// 100 ticks shows as 06:06 because tick 0 is 06:00 and 1000 ticks make an hour, so 100
		// ticks are 6 minutes.
		this.line = "#" + this.id + " [minecraft] at 100 ticks (06:06): Feed the cats";
		this.chat.clear();
	}

	@Test
	void listShowsEveryReminderOrSaysThereAreNone() throws Exception {
		TestClient.run("remindest list");
		// The bare command prints the same list, which is why the expected chat holds the header
		// and line twice.
		TestClient.run("remindest");
		manager.clearReminders();
		TestClient.run("remindest list");
		assertEquals(List.of("[Remindest] Saved reminders:", this.line, "[Remindest] Saved reminders:", this.line,
				"[Remindest] No reminders saved."), this.chat);
	}

	@Test
	void seeShowsOneReminderListsWhenBareAndRefusesUnknownIdsAndZero() throws Exception {
		TestClient.run("remindest see " + this.id);
		TestClient.run("remindest see");
		assertEquals(0, TestClient.run("remindest see 99"));
		assertEquals(List.of(this.line, "[Remindest] Saved reminders:", this.line,
				"[red] [Remindest] No reminder found with id #99."), this.chat);
		// 0 fails while the id word is parsed, so the dispatcher throws before any command runs;
		// 99 parses, prints an error and returns 0.
		assertThrows(CommandSyntaxException.class, () -> TestClient.run("remindest see 0"));
	}

	@Test
	void deleteRemovesTheReminderFromTheFileAndRefusesAnUnknownId() throws Exception {
		assertEquals(1, TestClient.run("remindest delete " + this.id));
		assertEquals(0, TestClient.run("remindest delete " + this.id));
		assertEquals(List.of("[Remindest] Deleted reminder #" + this.id + ".",
				"[red] [Remindest] No reminder found with id #" + this.id + "."), this.chat);
		assertFalse(Files.readString(gameDir.resolve("config/remindest/reminders.json")).contains("Feed the cats"));
	}

	@Test
	void clearDeletesEveryReminder() throws Exception {
		manager.addReminder(200L, "Sleep");
		assertEquals(2, TestClient.run("remindest clear"));
		assertEquals(List.of("[Remindest] Cleared 2 reminder(s)."), this.chat);
		assertTrue(manager.getReminders().isEmpty());
	}

	@Test
	void helpShowsTheReferenceAndEachCommand() throws Exception {
		for (String topic : new String[] {"", " list", " see", " delete", " clear"}) {
			this.chat.clear();
			TestClient.run("remindest help" + topic);
			// Each topic keeps its leading space, so " list" expects the header "[Remindest]
			// Command: list".
			assertEquals(topic.isEmpty() ? "[Remindest] Command reference" : "[Remindest] Command:" + topic, this.chat.get(0));
			assertTrue(this.chat.get(1).startsWith("  Usage: /remindest"));
		}
	}

	@Test
	void idsAreSuggestedAsTheyExistNow() throws Exception {
		final int second = manager.addReminder(200L, "Sleep").getId();
		// The trailing space leaves an empty last word, so both ids are offered, the first
		// reminder's before the second's.
		assertEquals(List.of(Integer.toString(this.id), Integer.toString(second)),
				TestClient.dispatcher().getCompletionSuggestions("remindest see ", null).texts());
		// Ids are read when suggestions are asked for, so a deleted reminder's id drops out.
		manager.deleteReminder(this.id);
		assertEquals(List.of(Integer.toString(second)),
				TestClient.dispatcher().getCompletionSuggestions("remindest delete ", null).texts());
	}
}
