/*
 * Holds one reminder: a positive id, a kind, a trigger value and a trimmed non-blank message, plus
 * a flag that stops one occurrence from notifying twice. A world-time trigger is a tick within one
 * day, from 0 to 23999, while a real-time trigger only has to be non-negative. setSchedule is the
 * one path that validates a schedule and re-arms it. updateArmedState and alignToTime recompute
 * the flag from the time of day and do nothing for real-time reminders.
 */
package welvemex.remindest;

public class Reminder {
	public static final long TICKS_PER_DAY = 24000L;

	public enum Kind {
		WORLD_TIME, REAL_TIME
	}

	private final int id;
	private Kind kind;
	private long triggerValue;
	private String message;
	/**
	 * True once the current occurrence has notified; canFire returns its negation.
	 */
	private boolean firedForCurrentOccurrence;

	public Reminder(int id, long triggerTime, String message) {
		this(id, Kind.WORLD_TIME, triggerTime, message);
	}

	public Reminder(int id, Kind kind, long triggerValue, String message) {
		if (id <= 0)
			throw new IllegalArgumentException("id must be greater than 0");
		this.id = id;
		setSchedule(kind, triggerValue);
		this.message = validateMessage(message);
	}

	public int getId() {
		return this.id;
	}

	public Kind getKind() {
		return this.kind;
	}

	public boolean isRealTime() {
		return this.kind == Kind.REAL_TIME;
	}

	public boolean isWorldTime() {
		return this.kind == Kind.WORLD_TIME;
	}

	public long getTriggerValue() {
		return this.triggerValue;
	}

	public long getTriggerTime() {
		return this.getTriggerValue();
	}

	public void setSchedule(Kind kind, long triggerValue) {
		this.kind = kind == null ? Kind.WORLD_TIME : kind;
		this.triggerValue = validateTriggerValue(this.kind, triggerValue);
		// A new schedule is a new occurrence, so it is re-armed.
		this.firedForCurrentOccurrence = false;
	}

	public void setTriggerTime(long triggerTime) {
		this.setSchedule(Kind.WORLD_TIME, triggerTime);
	}

	public void setTriggerValue(long triggerValue) {
		this.setSchedule(this.kind, triggerValue);
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = validateMessage(message);
	}

	private static long validateTriggerValue(Kind kind, long triggerValue) {
		if (triggerValue < 0L)
			throw new IllegalArgumentException("trigger time must not be negative");
		if (kind == Kind.WORLD_TIME && triggerValue >= TICKS_PER_DAY)
			throw new IllegalArgumentException("triggerTime must be between 0 and 23999");
		return triggerValue;
	}

	private static String validateMessage(String message) {
		if (message == null || message.isBlank())
			throw new IllegalArgumentException("message must not be blank");
		return message.trim();
	}

	public boolean canFire() {
		return !this.firedForCurrentOccurrence;
	}

	public void markFired() {
		this.firedForCurrentOccurrence = true;
	}

	/**
	 * Re-arms once the day is before the trigger again: with trigger 12523, a time of 500 clears
	 * the flag. No time lies before trigger 0, so that reminder re-arms at any other time, such as
	 * 1.
	 */
	public void updateArmedState(long timeOfDay) {
		if (this.isRealTime())
			return;
		if (this.triggerValue == 0L) {
			if (timeOfDay != 0L)
				this.firedForCurrentOccurrence = false;
			return;
		}

		if (timeOfDay < this.triggerValue)
			this.firedForCurrentOccurrence = false;
	}

	/**
	 * Marks the reminder fired when today's trigger is already reached, as with trigger 6000 at
	 * time 8000. Trigger 0 counts as reached only at exactly 0.
	 */
	public void alignToTime(long timeOfDay) {
		if (this.isRealTime())
			return;
		this.firedForCurrentOccurrence = this.triggerValue == 0L
				? timeOfDay == 0L
				: timeOfDay >= this.triggerValue;
	}

	public void reset() {
		this.firedForCurrentOccurrence = false;
	}
}
