/*
 * Reads and writes reminders as pretty-printed JSON in a remindest folder under the given config
 * directory. When the file is missing, load creates it with one default world-time reminder.
 * Otherwise entries that aren't objects, have a non-positive or repeated id, or fail Reminder
 * validation are skipped with a warning. A malformed structure or an unknown kind turns into an
 * IOException. save writes the schema version, nextId and each reminder to a temporary file, then
 * moves it over the target.
 */
package welvemex.remindest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReminderStorage {
	private static final Logger LOGGER = LoggerFactory.getLogger("Remindest");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Written on every save. On load, files below this version never infer real time from
	 * triggerEpochMillis alone.
	 */
	private static final int SCHEMA_VERSION = 2;

	private final Path file;

	public ReminderStorage(Path configDirectory) {
		this.file = configDirectory.resolve("remindest").resolve("reminders.json");
	}

	public LoadResult load() throws IOException {
		if (!Files.exists(this.file)) {
			Reminder defaultReminder = new Reminder(1, Reminder.Kind.WORLD_TIME, 12523L,
					"You can go to sleep now! [This is a default Remindest reminder.]");
			List<Reminder> reminders = List.of(defaultReminder);

			// The default is written at once so the file exists next time. nextId is 2 because id
			// 1 is taken, and fileExists false tells the caller the file was just created.
			this.save(reminders, 2);
			return new LoadResult(reminders, 2, false);
		}

		try (Reader reader = Files.newBufferedReader(this.file, StandardCharsets.UTF_8)) {
			// getAsJsonObject throws IllegalStateException when the root isn't an object, and the
			// catch below turns that into an IOException.
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			// A missing schemaVersion counts as 1.
			int schemaVersion = readInt(root, "schemaVersion", 1);

			List<Reminder> reminders = readReminders(root, schemaVersion);
			// nextId is never below the highest id plus one, so stored nextId 3 with ids 1 and 7
			// gives 8.
			int nextId = Math.max(readInt(root, "nextId", 1), nextIdAfter(reminders));
			return new LoadResult(reminders, nextId, true);
		} catch (IllegalStateException | ClassCastException | NumberFormatException | JsonParseException exception) {
			throw new IOException("Invalid reminder file: " + this.file, exception);
		}
	}

	public void save(List<Reminder> reminders, int nextId) throws IOException {
		Files.createDirectories(this.file.getParent());

		JsonObject root = new JsonObject();
		root.addProperty("schemaVersion", SCHEMA_VERSION);
		root.addProperty("nextId", nextId);

		JsonArray reminderArray = new JsonArray();
		for (Reminder reminder : reminders) {
			JsonObject reminderObject = new JsonObject();
			reminderObject.addProperty("id", reminder.getId());
			reminderObject.addProperty("kind", reminder.getKind().name());
			if (reminder.isRealTime()) {
				reminderObject.addProperty("triggerEpochMillis", reminder.getTriggerValue());
			} else {
				reminderObject.addProperty("triggerTime", reminder.getTriggerValue());
			}
			reminderObject.addProperty("message", reminder.getMessage());
			reminderArray.add(reminderObject);
		}
		root.add("reminders", reminderArray);

		// The target is replaced only by a fully written file. If the atomic move throws, a plain
		// replacing move is tried.
		Path tempFile = this.file.resolveSibling(this.file.getFileName() + ".tmp");
		try (Writer writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
			GSON.toJson(root, writer);
		}

		try {
			Files.move(tempFile, this.file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException exception) {
			Files.move(tempFile, this.file, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public Path getFile() {
		return this.file;
	}

	private static List<Reminder> readReminders(JsonObject root, int schemaVersion) {
		// A missing or non-array reminders entry gives an empty list rather than an error.
		JsonArray reminderArray = root.has("reminders") && root.get("reminders").isJsonArray()
				? root.getAsJsonArray("reminders")
				: new JsonArray();
		List<Reminder> reminders = new ArrayList<>();
		Set<Integer> ids = new HashSet<>();

		for (JsonElement element : reminderArray) {
			if (!element.isJsonObject())
				continue;

			JsonObject reminderObject = element.getAsJsonObject();
			// Fallbacks make missing fields fail later checks: id -1 is skipped, and a trigger of
			// -1 or an empty message is rejected by Reminder.
			int id = readInt(reminderObject, "id", -1);
			String kindName = readString(reminderObject, "kind", "");
			// An unknown kind throws here and aborts the whole load, even for an entry whose id
			// would be skipped.
			Reminder.Kind kind = parseKind(kindName, reminderObject, schemaVersion);
			long triggerValue = kind == Reminder.Kind.REAL_TIME
					? readLong(reminderObject, "triggerEpochMillis", -1L)
					: readLong(reminderObject, "triggerTime", -1L);
			String message = readString(reminderObject, "message", "");

			// ids.add returns false for a repeated id, so the first entry with that id is kept.
			if (id <= 0 || !ids.add(id)) {
				LOGGER.warn("[Remindest] Skipping reminder with invalid or duplicate id {}", id);
				continue;
			}
			try {
				reminders.add(new Reminder(id, kind, triggerValue, message));
			} catch (IllegalArgumentException exception) {
				LOGGER.warn("[Remindest] Skipping invalid reminder #{}", id, exception);
			}
		}
		return reminders;
	}

	/**
	 * A blank kind means real time only in files of this schema version or later that have
	 * triggerEpochMillis. Kind names are matched case-insensitively.
	 */
	private static Reminder.Kind parseKind(String kindName, JsonObject reminderObject, int schemaVersion) {
		if (kindName == null || kindName.isBlank()) {
			if (schemaVersion >= SCHEMA_VERSION && reminderObject.has("triggerEpochMillis")) {
				return Reminder.Kind.REAL_TIME;
			}
			return Reminder.Kind.WORLD_TIME;
		}
		try {
			return Reminder.Kind.valueOf(kindName.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			throw new JsonParseException("Unknown reminder kind: " + kindName, exception);
		}
	}

	private static int nextIdAfter(List<Reminder> reminders) {
		int maxId = 0;
		for (Reminder reminder : reminders) {
			maxId = Math.max(maxId, reminder.getId());
		}
		return maxId + 1;
	}

	/**
	 * A missing value, or one that is an object, array or JSON null, gives the fallback.
	 */
	private static int readInt(JsonObject object, String name, int fallback) {
		return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsInt() : fallback;
	}

	private static long readLong(JsonObject object, String name, long fallback) {
		return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsLong() : fallback;
	}

	private static String readString(JsonObject object, String name, String fallback) {
		return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : fallback;
	}

	public record LoadResult(List<Reminder> reminders, int nextId, boolean fileExists) {
	}
}
