/*
 * Turns user text into reminder schedules and turns stored schedules back into text. A schedule is
 * one of two kinds: WORLD_TIME carries a tick count and REAL_TIME carries an epoch-millisecond
 * instant. The single-argument parseSchedule picks the kind by trying tick numbers, relative
 * durations and clock times in a fixed order, while the mode-based overload lets the caller fix
 * the reading. parseReminderInput splits a line into the longest schedule prefix plus a message.
 * The input-formatting methods produce text that the matching mode-based parser reads back, and
 * the public parsers first collapse whitespace through normalize.
 */
package welvemex.remindest;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReminderTimeParser {
	/**
	 * Read once at class load, so every conversion uses whatever zone was the system default at
	 * that moment.
	 */
	private static final ZoneId LOCAL_ZONE = ZoneId.systemDefault();
	private static final DateTimeFormatter REAL_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/**
	 * Accepts an hour, optional two-digit minutes and an optional am/pm, with or without a space
	 * before it, e.g. "4pm", "4:30 PM" or "16:30". Range checks happen later, in
	 * parseAbsoluteTime.
	 */
	private static final Pattern ABSOLUTE_TIME_PATTERN = Pattern.compile("^(?<hour>\\d{1,2})(?::(?<minute>\\d{2}))?\\s*(?<meridiem>am|pm)?$", Pattern.CASE_INSENSITIVE);
	private static final Pattern MINECRAFT_CLOCK_PATTERN = Pattern.compile("^(?<hour>\\d{1,2})(?::(?<minute>\\d{2}))?$");
	/**
	 * The amount and unit must be joined with no space, e.g. "10mins". A spaced form like "10
	 * mins" is rejoined by parseDurationTokens before it reaches this pattern, and each unit
	 * spelling the pattern allows has a case in unitToMillis.
	 */
	private static final Pattern COMPACT_DURATION_PATTERN = Pattern.compile("^(?<amount>\\d+)(?<unit>ms|millisecond(?:s)?|s|sec(?:ond)?s?|m|min(?:ute)?s?|h|hr(?:s)?|hour(?:s)?|d|day(?:s)?)$", Pattern.CASE_INSENSITIVE);

	private ReminderTimeParser() {
	}

	/**
	 * Checks run in a fixed order and the first match wins: a bare digit string is a world tick
	 * count, an "in " or "after " prefix or a duration-shaped string is an offset from now, and
	 * anything else must be a clock time, optionally after "at ". Failures surface as
	 * IllegalArgumentException, which includes the NumberFormatException from a digit string too
	 * long for a long.
	 */
	public static ReminderSchedule parseSchedule(final String input) {
		final String normalized = normalize(input);
		if (normalized.isEmpty()) {
			throw new IllegalArgumentException("Time cannot be blank");
		}

		if (normalized.matches("\\d+")) {
			return new ReminderSchedule(Reminder.Kind.WORLD_TIME, Long.parseLong(normalized));
		}

		// The fixed prefix length of 3 below is correct only because normalize has collapsed runs
		// of whitespace to a single space.
		if (normalized.toLowerCase(Locale.ROOT).startsWith("in ")) {
			final Duration duration = parseDuration(normalized.substring(3));
			return new ReminderSchedule(Reminder.Kind.REAL_TIME, Instant.now().plus(duration).toEpochMilli());
		}

		if (normalized.toLowerCase(Locale.ROOT).startsWith("after ")) {
			final Duration duration = parseDuration(normalized.substring(6));
			return new ReminderSchedule(Reminder.Kind.REAL_TIME, Instant.now().plus(duration).toEpochMilli());
		}

		// Catches bare durations such as "10m" or "1h 30 mins" that have no leading keyword.
		if (looksLikeRelativeDuration(normalized)) {
			final Duration duration = parseDuration(normalized);
			return new ReminderSchedule(Reminder.Kind.REAL_TIME, Instant.now().plus(duration).toEpochMilli());
		}

		if (normalized.toLowerCase(Locale.ROOT).startsWith("at ")) {
			return parseAbsoluteTime(normalized.substring(3));
		}

		return parseAbsoluteTime(normalized);
	}

	/**
	 * Unlike the single-argument overload, a digit string here is read according to the mode, so
	 * "10" means 10 ticks in MINECRAFT_TIME but 10:00 local time in REAL_WORLD_TIME.
	 */
	public static ReminderSchedule parseSchedule(final ReminderTimeMode mode, final String input) {
		final String normalized = normalize(input);
		if (normalized.isEmpty()) {
			throw new IllegalArgumentException("Time cannot be blank");
		}

		return switch (mode) {
			case MINECRAFT_TIME -> new ReminderSchedule(Reminder.Kind.WORLD_TIME, parseMinecraftTicks(normalized));
			case REAL_WORLD_TIME -> parseAbsoluteTime(normalized);
			case IN_TIME -> new ReminderSchedule(Reminder.Kind.REAL_TIME, Instant.now().plus(parseDurationInput(normalized)).toEpochMilli());
		};
	}

	/**
	 * Tries time prefixes from longest to shortest, always leaving at least one token for the
	 * message, and returns the first prefix parseSchedule accepts. For "in 10 mins feed cat", the
	 * four-token prefix fails and "in 10 mins" succeeds with message "feed cat". For "5 apples",
	 * the prefix "5" is taken as 5 ticks.
	 */
	public static ParsedReminderInput parseReminderInput(final String input) {
		final String normalized = normalize(input);
		if (normalized.isEmpty()) {
			throw new IllegalArgumentException("Reminder input cannot be blank");
		}

		final String[] tokens = normalized.split("\\s+");
		for (int prefixLength = tokens.length - 1; prefixLength >= 1; prefixLength--) {
			final String candidateTime = String.join(" ", Arrays.copyOfRange(tokens, 0, prefixLength));
			try {
				final ReminderSchedule schedule = parseSchedule(candidateTime);
				final String message = String.join(" ", Arrays.copyOfRange(tokens, prefixLength, tokens.length)).trim();
				if (message.isEmpty()) {
					continue;
				}
				return new ParsedReminderInput(schedule, message);
			} catch (IllegalArgumentException ignored) {
			}
		}

		// Reached when no prefix works; parsing the whole input here only decides which error
		// message to throw.
		boolean scheduleOnly = false;
		try {
			parseSchedule(normalized);
			scheduleOnly = true;
		} catch (IllegalArgumentException ignored) {
		}

		if (scheduleOnly) {
			throw new IllegalArgumentException("Reminder message cannot be blank");
		}

		throw new IllegalArgumentException("Could not parse reminder time. Use a tick value, 4am, or in 10 mins.");
	}

	public static String describeSchedule(final Reminder reminder) {
		if (reminder.isRealTime()) {
			return describeRealTime(reminder.getTriggerValue());
		}

		return describeMinecraftTime(reminder.getTriggerValue());
	}

	/**
	 * Example for a normalized value of 13500: 13 whole hours give 780 minutes and the 500-tick
	 * remainder gives 30 minutes. The hour becomes (6 + 13) mod 24 = 19, producing "13500 ticks
	 * (19:30)".
	 */
	public static String describeMinecraftTime(final long triggerTime) {
		final long normalizedTime = ReminderManager.toTimeOfDay(triggerTime);
		// 1000 ticks per in-game hour; tick 0 is 06:00
		final long totalMinutes = Math.floorDiv(normalizedTime, 1_000L) * 60L + Math.floorDiv(Math.floorMod(normalizedTime, 1_000L) * 60L, 1_000L);
		final long minecraftHour = Math.floorMod(6L + Math.floorDiv(totalMinutes, 60L), 24L);
		final long minecraftMinute = Math.floorMod(totalMinutes, 60L);
		return normalizedTime + " ticks (" + String.format("%02d:%02d", minecraftHour, minecraftMinute) + ")";
	}

	public static String describeRealTime(final long triggerEpochMillis) {
		final Instant target = Instant.ofEpochMilli(triggerEpochMillis);
		final LocalDateTime targetDateTime = LocalDateTime.ofInstant(target, LOCAL_ZONE);
		final Duration remaining = Duration.between(Instant.now(), target);
		final String when = targetDateTime.format(REAL_TIME_FORMAT);
		if (remaining.isNegative()) {
			return when + " (overdue by " + formatDuration(remaining.abs()) + ")";
		}

		return when + " (in " + formatDuration(remaining) + ")";
	}

	public static String formatMinecraftTicks(final long triggerTime) {
		return Long.toString(ReminderManager.toTimeOfDay(triggerTime));
	}

	/**
	 * Uses the same arithmetic as describeMinecraftTime but formats with Locale.ROOT. The result,
	 * e.g. "03:30" for 21500, is read back by parseMinecraftTicks as the start of the same clock
	 * minute.
	 */
	public static String formatMinecraftClockInput(final long triggerTime) {
		final long normalizedTime = ReminderManager.toTimeOfDay(triggerTime);
		final long totalMinutes = Math.floorDiv(normalizedTime, 1_000L) * 60L + Math.floorDiv(Math.floorMod(normalizedTime, 1_000L) * 60L, 1_000L);
		final long minecraftHour = Math.floorMod(6L + Math.floorDiv(totalMinutes, 60L), 24L);
		final long minecraftMinute = Math.floorMod(totalMinutes, 60L);
		return String.format(Locale.ROOT, "%02d:%02d", minecraftHour, minecraftMinute);
	}

	/**
	 * Produces text like "4:05 PM", which parseAbsoluteTime accepts because its pattern is
	 * case-insensitive and allows a space before the meridiem. The date is dropped, so parsing the
	 * text again yields the next occurrence of that time.
	 */
	public static String formatRealWorldTimeInput(final long triggerEpochMillis) {
		final Instant target = Instant.ofEpochMilli(triggerEpochMillis);
		final LocalDateTime targetDateTime = LocalDateTime.ofInstant(target, LOCAL_ZONE);
		return targetDateTime.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ROOT));
	}

	/**
	 * The sign is dropped for past triggers, so the result reads like "10 mins", which IN_TIME
	 * parsing turns back into an offset from now.
	 */
	public static String formatDurationInput(final long triggerEpochMillis) {
		Duration remaining = Duration.between(Instant.now(), Instant.ofEpochMilli(triggerEpochMillis));
		if (remaining.isNegative()) {
			remaining = remaining.abs();
		}
		return formatDuration(remaining);
	}

	/**
	 * In 12-hour input, 12am maps to hour 0, 12pm to 12, and other pm hours add 12, so "4pm"
	 * becomes 16. The target is today at that minute, moved to tomorrow when it is not strictly
	 * later than now. Asking for 16:00 at exactly 16:00 therefore schedules it 24 hours ahead.
	 */
	private static ReminderSchedule parseAbsoluteTime(final String input) {
		final String normalized = normalize(input);
		final Matcher matcher = ABSOLUTE_TIME_PATTERN.matcher(normalized);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Could not parse time of day: " + input);
		}

		int hour = Integer.parseInt(matcher.group("hour"));
		final String minuteGroup = matcher.group("minute");
		final int minute = minuteGroup == null ? 0 : Integer.parseInt(minuteGroup);
		final String meridiem = matcher.group("meridiem");

		// Catches minute values such as "4:75" that the two-digit pattern lets through.
		if (minute < 0 || minute > 59) {
			throw new IllegalArgumentException("Minute must be between 0 and 59");
		}

		if (meridiem != null) {
			if (hour < 1 || hour > 12) {
				throw new IllegalArgumentException("12-hour time must be between 1 and 12");
			}

			if (hour == 12) {
				hour = 0;
			}

			if (meridiem.equalsIgnoreCase("pm")) {
				hour += 12;
			}
		} else if (hour < 0 || hour > 23) {
			throw new IllegalArgumentException("24-hour time must be between 0 and 23");
		}

		final LocalDateTime now = LocalDateTime.now(LOCAL_ZONE);
		LocalDateTime target = now.withHour(hour).withMinute(minute).withSecond(0).withNano(0);
		if (!target.isAfter(now)) {
			target = target.plusDays(1L);
		}

		return new ReminderSchedule(Reminder.Kind.REAL_TIME, target.atZone(LOCAL_ZONE).toInstant().toEpochMilli());
	}

	/**
	 * Only decides whether parseSchedule should treat the input as a bare duration. A single token
	 * must be a compact form like "10m", while several tokens must form a full duration sequence.
	 */
	private static boolean looksLikeRelativeDuration(final String input) {
		final String[] tokens = input.split("\\s+");
		if (tokens.length == 0) {
			return false;
		}
		if (tokens.length == 1) {
			return parseDurationToken(tokens[0]) != null;
		}

		return "in".equalsIgnoreCase(tokens[0]) || parseDurationTokens(tokens) != null;
	}

	private static Duration parseDuration(final String input) {
		final String normalized = normalize(input);
		if (normalized.isEmpty()) {
			throw new IllegalArgumentException("Duration cannot be blank");
		}

		final String[] tokens = normalized.split("\\s+");
		final Duration duration = parseDurationTokens(tokens);
		if (duration == null) {
			throw new IllegalArgumentException("Could not parse duration: " + input);
		}

		return duration;
	}

	/**
	 * Strips one optional "in " or "after " keyword, so IN_TIME mode accepts both "10 mins" and
	 * "in 10 mins".
	 */
	private static Duration parseDurationInput(final String input) {
		String normalized = normalize(input);
		final String lowerCase = normalized.toLowerCase(Locale.ROOT);
		if (lowerCase.startsWith("in ")) {
			normalized = normalized.substring(3);
		} else if (lowerCase.startsWith("after ")) {
			normalized = normalized.substring(6);
		}

		return parseDuration(normalized);
	}

	/**
	 * An optional trailing " tick" or " ticks" is removed first. A digit string is then a raw tick
	 * count, and "H:MM" is a clock time converted with 06:00 as tick 0. Example "3:30": the hour
	 * offset floorMod(3 - 6, 24) = 21 gives 21000, plus 30 * 1000 / 60 = 500, so the result is
	 * 21500.
	 */
	private static long parseMinecraftTicks(final String input) {
		final String normalized = normalize(input).toLowerCase(Locale.ROOT);
		final String trimmed;
		if (normalized.endsWith(" ticks")) {
			trimmed = normalized.substring(0, normalized.length() - 6).trim();
		} else if (normalized.endsWith(" tick")) {
			trimmed = normalized.substring(0, normalized.length() - 5).trim();
		} else {
			trimmed = normalized;
		}

		if (trimmed.matches("\\d+")) {
			return Long.parseLong(trimmed);
		}

		// A clock value reaching this point contains a colon, because an hour with no minutes
		// already matched the digit check above. The minute group parsed below is therefore never
		// null.
		final Matcher matcher = MINECRAFT_CLOCK_PATTERN.matcher(trimmed);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Minecraft time must be ticks or a clock time like 10:00");
		}

		final int hour = Integer.parseInt(matcher.group("hour"));
		final int minute = Integer.parseInt(matcher.group("minute"));
		if (hour < 0 || hour > 23) {
			throw new IllegalArgumentException("Minecraft clock hour must be between 0 and 23");
		}

		if (minute < 0 || minute > 59) {
			throw new IllegalArgumentException("Minecraft clock minute must be between 0 and 59");
		}

		final int hourOffset = Math.floorMod(hour - 6, 24);
		return (hourOffset * 1_000L) + ((minute * 1_000L) / 60L);
	}

	/**
	 * Sums tokens left to right, skipping "and", and returns null as soon as a token cannot be
	 * used so callers can try another reading. A bare number is joined with the following token,
	 * so "1h and 30 mins" gives 3,600,000 + 1,800,000 = 5,400,000 ms. A list made only of "and"
	 * yields a zero duration.
	 */
	private static Duration parseDurationTokens(final String[] tokens) {
		long totalMillis = 0L;
		for (int index = 0; index < tokens.length; index++) {
			final String token = tokens[index];
			if (token.equalsIgnoreCase("and")) {
				continue;
			}

			final Duration parsed = parseDurationToken(token);
			if (parsed != null) {
				totalMillis += parsed.toMillis();
				continue;
			}

			if (!isNumber(token) || index + 1 >= tokens.length) {
				return null;
			}

			index++;
			Duration numberAndUnit = parseDurationToken(token + tokens[index]);
			if (numberAndUnit == null) {
				numberAndUnit = parseDurationToken(token + " " + tokens[index]);
			}
			if (numberAndUnit == null) {
				return null;
			}

			totalMillis += numberAndUnit.toMillis();
		}

		return Duration.ofMillis(totalMillis);
	}

	/**
	 * Returns null rather than throwing when the shape does not match, but an amount too large for
	 * a long still throws NumberFormatException.
	 */
	private static Duration parseDurationToken(final String token) {
		final Matcher matcher = COMPACT_DURATION_PATTERN.matcher(token);
		if (!matcher.matches()) {
			return null;
		}

		final long amount = Long.parseLong(matcher.group("amount"));
		// The pattern matches case-insensitively, so the unit is lowercased to hit the lowercase
		// switch cases in unitToMillis.
		final String unit = matcher.group("unit").toLowerCase(Locale.ROOT);
		return Duration.ofMillis(amount * unitToMillis(unit));
	}

	private static long unitToMillis(final String unit) {
		return switch (unit) {
			case "ms", "millisecond", "milliseconds" -> 1L;
			case "s", "sec", "secs", "second", "seconds" -> 1_000L;
			case "m", "min", "mins", "minute", "minutes" -> 60_000L;
			case "h", "hr", "hrs", "hour", "hours" -> 3_600_000L;
			case "d", "day", "days" -> 86_400_000L;
			default -> throw new IllegalArgumentException("Unknown duration unit: " + unit);
		};
	}

	/**
	 * Splits whole seconds into days, hours, minutes and seconds, dropping sub-second parts and
	 * zero fields. For example, 90061 s gives "1 day 1 hour 1 min 1 sec" and 3600 s gives "1
	 * hour". Seconds are still printed when every larger field is zero, so a zero or sub-second
	 * duration gives "0 secs".
	 */
	private static String formatDuration(final Duration duration) {
		long seconds = Math.max(0L, duration.getSeconds());
		final long days = seconds / 86_400L;
		seconds %= 86_400L;
		final long hours = seconds / 3_600L;
		seconds %= 3_600L;
		final long minutes = seconds / 60L;
		seconds %= 60L;

		final List<String> parts = new ArrayList<>();
		if (days > 0L) {
			parts.add(days + " day" + (days == 1L ? "" : "s"));
		}
		if (hours > 0L) {
			parts.add(hours + " hour" + (hours == 1L ? "" : "s"));
		}
		if (minutes > 0L) {
			parts.add(minutes + " min" + (minutes == 1L ? "" : "s"));
		}
		if (parts.isEmpty() || seconds > 0L) {
			parts.add(seconds + " sec" + (seconds == 1L ? "" : "s"));
		}

		return String.join(" ", parts);
	}

	/**
	 * Decides only whether a token may be joined with the next one as a number followed by its
	 * unit.
	 */
	private static boolean isNumber(final String token) {
		if (token.isEmpty()) {
			return false;
		}

		for (int index = 0; index < token.length(); index++) {
			if (!Character.isDigit(token.charAt(index))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Null becomes the empty string, which each public caller rejects as blank. Trimming and
	 * collapsing whitespace lets later code split on single spaces and cut fixed-length prefixes.
	 */
	private static String normalize(final String input) {
		return input == null ? "" : input.trim().replaceAll("\\s+", " ");
	}

	public record ParsedReminderInput(ReminderSchedule schedule, String message) {
	}

	/**
	 * triggerValue holds a tick count for WORLD_TIME and epoch milliseconds for REAL_TIME,
	 * matching how each parser builds it.
	 */
	public record ReminderSchedule(Reminder.Kind kind, long triggerValue) {
	}
}
