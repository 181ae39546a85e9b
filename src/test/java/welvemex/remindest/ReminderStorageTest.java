/*
 * Writes reminders.json either through save or by hand, loads it with load and compares the
 * reminders through describe, which turns each one into "id kind triggerValue message". An entry
 * that fails a check is skipped on its own. A file that cannot be read as a whole makes load throw
 * IOException.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReminderStorageTest {
	@TempDir
	Path configDir;

	@Test
	void savedRemindersLoadBackFromTheSchemaTwoFile() throws IOException {
		final ReminderStorage storage = new ReminderStorage(this.configDir);
		storage.save(List.of(new Reminder(3, Reminder.Kind.WORLD_TIME, 500L, "tick"),
				new Reminder(4, Reminder.Kind.REAL_TIME, 1_700_000_000_000L, "real")), 7);

		final String json = Files.readString(this.configDir.resolve("remindest/reminders.json"));
		// A real-time reminder is saved under triggerEpochMillis in schema 2.
		assertTrue(json.contains("\"schemaVersion\": 2") && json.contains("\"triggerEpochMillis\": 1700000000000"), json);
		assertFalse(Files.exists(this.configDir.resolve("remindest/reminders.json.tmp")));
		final ReminderStorage.LoadResult result = storage.load();
		// nextId comes back as it was given to save, not derived from the ids 3 and 4.
		assertEquals(7, result.nextId());
		assertEquals(List.of("3 WORLD_TIME 500 tick", "4 REAL_TIME 1700000000000 real"), describe(result.reminders()));
	}

	@Test
	void schemaOneLoadsAsWorldTimeAndBadOrDuplicateIdsAreSkipped() throws IOException {
		// With no schemaVersion or kind, the first entry loads as world time at 10, and its
		// triggerEpochMillis is not used. The second repeats id 2, the third has id 0 and the
		// fourth's 24000 is out of range, so all three are skipped. The fourth still claims id 5,
		// so the fifth is dropped too. The file's nextId of 1 comes back as 3, past the kept id 2.
		this.write("{\"nextId\": 1, \"reminders\": ["
				+ "{\"id\": 2, \"triggerTime\": 10, \"triggerEpochMillis\": 5, \"message\": \"one\"},"
				+ "{\"id\": 2, \"triggerTime\": 20, \"message\": \"duplicate\"},"
				+ "{\"id\": 0, \"triggerTime\": 30, \"message\": \"zero\"},"
				+ "{\"id\": 5, \"triggerTime\": 24000, \"message\": \"out of range\"},"
				+ "{\"id\": 5, \"triggerTime\": 40, \"message\": \"claimed by the invalid one\"}]}");

		final ReminderStorage.LoadResult result = new ReminderStorage(this.configDir).load();
		assertEquals(List.of("2 WORLD_TIME 10 one"), describe(result.reminders()));
		assertEquals(3, result.nextId());
	}

	@Test
	void anUnknownKindANonNumericFieldANonObjectRootOrAnEmptyFileRejectsTheFile() throws IOException {
		final ReminderStorage storage = new ReminderStorage(this.configDir);
		for (String content : new String[] {
				"{\"reminders\": [{\"id\": 1, \"kind\": \"LUNAR\", \"triggerTime\": 1, \"message\": \"m\"}]}",
				"{\"nextId\": \"two\", \"reminders\": []}", "[]", ""}) {
			this.write(content);
			// Each of these fails the whole load instead of skipping one entry.
			assertThrows(IOException.class, storage::load, content);
		}
	}

	@Test
	void aLowerCaseKindLoadsUnderATurkishLocale() throws IOException {
		this.write("{\"reminders\": [{\"id\": 1, \"kind\": \"world_time\", \"triggerTime\": 1, \"message\": \"m\"}]}");
		final Locale locale = Locale.getDefault();
		// Under Turkish rules "world_time".toUpperCase() gives WORLD_TİME with a dotted capital I,
		// so the kind must match without relying on the default locale.
		Locale.setDefault(Locale.forLanguageTag("tr"));
		try {
			assertEquals(List.of("1 WORLD_TIME 1 m"), describe(new ReminderStorage(this.configDir).load().reminders()));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private void write(String content) throws IOException {
		Files.createDirectories(this.configDir.resolve("remindest"));
		Files.writeString(this.configDir.resolve("remindest/reminders.json"), content);
	}

	private static List<String> describe(List<Reminder> reminders) {
		return reminders.stream().map(reminder -> reminder.getId() + " " + reminder.getKind() + " " + reminder.getTriggerValue() + " " + reminder.getMessage()).toList();
	}
}
