/*
 * Starts Remindest on an empty game directory and parses the reminders file it writes with Gson to
 * check both default reminders. It then runs the list command through the registered dispatcher.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
	@Test
	void firstRunWritesTheTwoDefaultRemindersAndRegistersTheCommand(@TempDir Path gameDir) throws Exception {
		TestClient.start(gameDir);

		final JsonObject root = JsonParser.parseString(Files.readString(gameDir.resolve("config/remindest/reminders.json"))).getAsJsonObject();
		final JsonArray reminders = root.getAsJsonArray("reminders");
		assertEquals(2, reminders.size());
		// The file holds id 2 (trigger 10) at index 0 and id 1 (trigger 12523) at index 1, so
		// first and second are read crosswise.
		final JsonObject first = reminders.get(1).getAsJsonObject();
		final JsonObject second = reminders.get(0).getAsJsonObject();
		assertEquals(1, first.get("id").getAsInt());
		assertEquals(12523, first.get("triggerTime").getAsLong());
		assertTrue(first.get("message").getAsString().startsWith("You can go to sleep now!"));
		assertEquals(2, second.get("id").getAsInt());
		assertEquals(10, second.get("triggerTime").getAsLong());
		assertTrue(second.get("message").getAsString().startsWith("Good Morning Sunshine!"));
		// list returns the number of reminders it shows.
		assertEquals(2, TestClient.run("remindest list"));
	}
}
