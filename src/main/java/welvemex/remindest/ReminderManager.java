/*
 * Keeps the in-memory reminder list sorted, and saves it through ReminderStorage after each add,
 * update, delete or clear. tick remembers the last level and overworld clock time. A world-time
 * reminder fires only when a one-tick step lands on its trigger; the first tick, level changes and
 * other jumps realign fired flags instead. Real-time reminders fire once the wall clock reaches
 * their epoch-millisecond value, and are then dropped from the list and saved. nextId grows by one
 * per add and is saved with the list.
 */
package welvemex.remindest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReminderManager {
	private static final Logger LOGGER = LoggerFactory.getLogger("Remindest");

	private final ReminderStorage storage;
	private final List<Reminder> reminders = new ArrayList<>();

	private ClientLevel trackedLevel;
	private long previousClockTime;
	/**
	 * False until the first tick after a load or reset, so no time of day is known yet.
	 */
	private boolean hasPreviousClockTime;
	private int nextId = 1;

	public ReminderManager(ReminderStorage storage) {
		this.storage = storage;
	}

	/**
	 * On success the list is replaced and world tracking restarts. On IOException the current list
	 * is kept, and the message carries the error text instead of the file path.
	 */
	public StorageLoadResult loadFromStorage() {
		try {
			ReminderStorage.LoadResult result = this.storage.load();

			this.reminders.clear();
			this.reminders.addAll(result.reminders());
			this.sortReminders();

			this.nextId = result.nextId();
			this.resetWorldState();
			return new StorageLoadResult(true, result.fileExists(), this.reminders.size(),
					this.storage.getFile().toString());
		} catch (IOException exception) {
			LOGGER.error("Fatal Error: Failed to load reminders", exception);
			return new StorageLoadResult(false, false, this.reminders.size(), exception.getMessage());
		}
	}

	/**
	 * Reports failure in the result instead of throwing, unlike the mutating methods, which pass
	 * IOException on through saveOrThrow.
	 */
	public StorageSaveResult saveToStorage() {
		try {
			this.storage.save(this.getReminders(), this.nextId);
			return new StorageSaveResult(true, this.storage.getFile().toString());
		} catch (IOException exception) {
			LOGGER.error("Fatal Error: Failed to save reminders", exception);
			return new StorageSaveResult(false, exception.getMessage());
		}
	}

	public Reminder addReminder(long triggerTime, String message) throws IOException {
		// nextId is advanced before the constructor validates, so a rejected trigger or message
		// still uses up an id.
		Reminder reminder = new Reminder(this.nextId++, triggerTime, message);

		this.reminders.add(reminder);
		this.sortReminders();
		this.alignReminderToCurrentTime(reminder);

		// The reminder is already in the list here, so if saving throws it stays in memory
		// unsaved.
		this.saveOrThrow();
		return reminder;
	}

	public Reminder addReminder(Reminder.Kind kind, long triggerValue, String message) throws IOException {
		Reminder reminder = new Reminder(this.nextId++, kind, triggerValue, message);

		this.reminders.add(reminder);
		this.sortReminders();
		this.alignReminderToCurrentTime(reminder);

		this.saveOrThrow();
		return reminder;
	}

	public Optional<Reminder> getReminder(int id) {
		return this.reminders.stream().filter(reminder -> reminder.getId() == id).findFirst();
	}

	public List<Reminder> getReminders() {
		return List.copyOf(this.reminders);
	}

	/**
	 * A null schedule or message leaves that part unchanged, and an unknown id gives an empty
	 * result. The schedule is applied before the message is validated.
	 */
	public Optional<Reminder> updateReminder(int id, ReminderTimeParser.ReminderSchedule schedule, String message)
			throws IOException {
		Optional<Reminder> reminder = this.getReminder(id);
		if (reminder.isEmpty())
			return Optional.empty();

		if (schedule != null) {
			reminder.get().setSchedule(schedule.kind(), schedule.triggerValue());
		}
		if (message != null) {
			reminder.get().setMessage(message);
		}

		this.alignReminderToCurrentTime(reminder.get());
		// Sorting again because the trigger value may have changed.
		this.sortReminders();
		this.saveOrThrow();
		return reminder;
	}

	public boolean deleteReminder(int id) throws IOException {
		boolean removed = this.reminders.removeIf(reminder -> reminder.getId() == id);

		if (removed) {
			this.saveOrThrow();
		}
		return removed;
	}

	public int clearReminders() throws IOException {
		int count = this.reminders.size();
		if (count > 0) {
			this.reminders.clear();
			this.saveOrThrow();
		}
		return count;
	}

	/**
	 * Forgets the tracked level so the next tick starts fresh, and re-arms world-time reminders.
	 * Real-time flags are left as they are.
	 */
	public void resetWorldState() {
		this.trackedLevel = null;
		this.hasPreviousClockTime = false;

		for (Reminder reminder : this.reminders) {
			if (reminder.isWorldTime())
				reminder.reset();
		}
	}

	/**
	 * Without a level only real-time reminders are checked.
	 */
	public void tick(ClientLevel level, Consumer<Reminder> notifier) {
		if (level == null) {
			this.processRealTimeReminders(System.currentTimeMillis(), notifier);
			return;
		}

		this.tick(level, level.getOverworldClockTime(), notifier);
	}

	/**
	 * The first tick for a level only records the time and aligns the flags. Any step other than
	 * exactly one tick forward, including none or a backwards jump, realigns instead of firing.
	 * For example, a clock going from 71999 to 72000 is day time 23999 to 0, which crosses trigger
	 * 0.
	 */
	void tick(ClientLevel level, long currentClockTime, Consumer<Reminder> notifier) {
		if (level != this.trackedLevel || !this.hasPreviousClockTime) {
			this.startTracking(level, currentClockTime);
			return;
		}

		long elapsedTicks = currentClockTime - this.previousClockTime;
		long currentTimeOfDay = toTimeOfDay(currentClockTime);

		if (elapsedTicks == 1L) {
			long previousTimeOfDay = toTimeOfDay(this.previousClockTime);
			this.processNormalTick(previousTimeOfDay, currentTimeOfDay, notifier);
		} else {
			this.alignRemindersTo(currentTimeOfDay);
		}

		this.processRealTimeReminders(System.currentTimeMillis(), notifier);

		// Stored last so the next call measures elapsed ticks from this tick.
		this.previousClockTime = currentClockTime;
	}

	private void startTracking(ClientLevel level, long currentClockTime) {
		this.trackedLevel = level;
		this.previousClockTime = currentClockTime;
		this.hasPreviousClockTime = true;
		this.alignRemindersTo(toTimeOfDay(currentClockTime));
	}

	private void processNormalTick(long previousTimeOfDay, long currentTimeOfDay, Consumer<Reminder> notifier) {
		for (Reminder reminder : this.reminders) {
			if (reminder.isRealTime())
				continue;
			// Re-arming first lets a reminder that was cleared earlier in the day fire on this
			// tick.
			reminder.updateArmedState(currentTimeOfDay);

			if (crossed(previousTimeOfDay, currentTimeOfDay, reminder.getTriggerTime()) && reminder.canFire()) {
				notifier.accept(reminder);
				LOGGER.info("Fired '{}' at {}", reminder.getMessage(), currentTimeOfDay);
				reminder.markFired();
			}
		}
	}

	private void alignRemindersTo(long timeOfDay) {
		for (Reminder reminder : this.reminders) {
			if (reminder.isWorldTime())
				reminder.alignToTime(timeOfDay);
		}
	}

	/**
	 * With normalized day ticks, a trigger time can only be crossed during a normal
	 * one tick advance if it changes from one tick value to the next. This also
	 * handles the transition from 23999 to 0.
	 */
	private static boolean crossed(long previousTimeOfDay, long currentTimeOfDay, long triggerTime) {
		return currentTimeOfDay == triggerTime && previousTimeOfDay != currentTimeOfDay;
	}

	public static long toTimeOfDay(long clockTime) {
		// floorMod keeps the result in 0 to 23999 even for a negative clock, so -1 gives 23999.
		return Math.floorMod(clockTime, Reminder.TICKS_PER_DAY);
	}

	/**
	 * Tick 0 is shown as 06:00, with 1000 ticks per hour and minutes floored. For 12523: 12 hours
	 * give 720 minutes, and 523*60/1000 gives 31 more, so 751 minutes, shown as 18:31.
	 */
	public static String describeTime(long triggerTime) {
		long normalizedTime = toTimeOfDay(triggerTime);
		long totalMinutes = Math.floorDiv(normalizedTime, 1000L) * 60L
				+ Math.floorDiv(Math.floorMod(normalizedTime, 1000L) * 60L, 1000L);
		long minecraftHour = Math.floorMod(6L + Math.floorDiv(totalMinutes, 60L), 24L);
		long minecraftMinute = Math.floorMod(totalMinutes, 60L);
		return normalizedTime + " ticks (" + String.format("%02d:%02d", minecraftHour, minecraftMinute) + ")";
	}

	private void alignReminderToCurrentTime(Reminder reminder) {
		if (!reminder.isWorldTime())
			return;
		// previousClockTime is the last ticked clock time. Before the first tick no time is known,
		// so the reminder is simply armed.
		if (this.hasPreviousClockTime) {
			reminder.alignToTime(toTimeOfDay(this.previousClockTime));
		} else {
			reminder.reset();
		}
	}

	private void saveOrThrow() throws IOException {
		this.storage.save(this.getReminders(), this.nextId);
	}

	/**
	 * Real-time reminders fire once and are then removed. If the save fails, they stay in memory
	 * marked fired and don't notify again until the list is reloaded.
	 */
	private void processRealTimeReminders(long currentEpochMillis, Consumer<Reminder> notifier) {
		List<Reminder> firedReminders = new ArrayList<>();

		for (Reminder reminder : this.reminders) {
			if (!reminder.isRealTime() || currentEpochMillis < reminder.getTriggerValue() || !reminder.canFire())
				continue;
			notifier.accept(reminder);
			LOGGER.info("[Remindest] Fired '{}' at real time {}", reminder.getMessage(), reminder.getTriggerValue());
			reminder.markFired();
			firedReminders.add(reminder);
		}

		if (firedReminders.isEmpty())
			return;

		// Reminder defines no equals, so removeAll matches the fired reminders by identity.
		List<Reminder> remainingReminders = new ArrayList<>(this.reminders);
		remainingReminders.removeAll(firedReminders);
		try {
			this.storage.save(remainingReminders, this.nextId);
			// The in-memory list is replaced only after the save succeeds.
			this.reminders.clear();
			this.reminders.addAll(remainingReminders);
		} catch (IOException exception) {
			LOGGER.error("Failed to persist fired real-time reminders", exception);
		}
	}

	private void sortReminders() {
		// World-time reminders come before real-time ones (key 0 before 1), then by trigger value,
		// and the id breaks ties.
		this.reminders.sort(Comparator
				.comparing((Reminder reminder) -> reminder.isRealTime() ? 1 : 0)
				.thenComparingLong(Reminder::getTriggerValue)
				.thenComparingInt(Reminder::getId));
	}

	public record StorageLoadResult(boolean success, boolean fileExists, int loadedCount, String message) {
	}

	public record StorageSaveResult(boolean success, String message) {
	}
}
