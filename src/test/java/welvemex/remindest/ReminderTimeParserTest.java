/*
 * Calls ReminderTimeParser's static methods directly: parseSchedule with and without a
 * ReminderTimeMode, parseReminderInput, and the describe and format helpers behind the screens and
 * commands. Real-time results move with the clock and zone. assertInMillis therefore allows two
 * seconds of drift from now, and hourOf checks only the hour in the system zone.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ReminderTimeParserTest {
	@Test
	void parseScheduleReadsEachForm() {
		// Without a mode a bare number is world time in ticks; in REAL_WORLD_TIME mode the same
		// "4" means hour 4.
		assertEquals(new ReminderTimeParser.ReminderSchedule(Reminder.Kind.WORLD_TIME, 4L), ReminderTimeParser.parseSchedule("4"));
		assertInMillis(600_000L, ReminderTimeParser.parseSchedule("in 10 mins"));
		assertInMillis(3_600_000L, ReminderTimeParser.parseSchedule("after 1h"));
		// 1 hour and 30 minutes is 90 minutes, which is 5,400,000 ms.
		assertInMillis(5_400_000L, ReminderTimeParser.parseSchedule("1 h and 30 m"));
		assertInMillis(600_000L, ReminderTimeParser.parseSchedule("10m"));
		assertEquals(16, hourOf(ReminderTimeParser.parseSchedule("at 4pm")));
		assertEquals(16, hourOf(ReminderTimeParser.parseSchedule("16:30")));
	}

	@Test
	void twelveHourEdgesAndRangesAreChecked() {
		assertEquals(0, hourOf(ReminderTimeParser.parseSchedule("12am")));
		assertEquals(12, hourOf(ReminderTimeParser.parseSchedule("12pm")));
		// 12-hour times run from 1 to 12 and 24-hour times from 0:00 to 23:59, so each of these is
		// refused, as are empty and unknown text.
		for (String bad : new String[] {"13pm", "0am", "24:00", "10:60", "", "soon"}) {
			assertThrows(IllegalArgumentException.class, () -> ReminderTimeParser.parseSchedule(bad), bad);
		}
	}

	@Test
	void theModePicksTheParser() {
		// Minecraft clock times count from 06:00 at tick 0, at 1000 ticks an hour. 10:30 is 4.5
		// hours on, which is 4500, and 00:00 is 18 hours on, which is 18000.
		assertEquals(4500L, ReminderTimeParser.parseSchedule(ReminderTimeMode.MINECRAFT_TIME, "10:30").triggerValue());
		assertEquals(18000L, ReminderTimeParser.parseSchedule(ReminderTimeMode.MINECRAFT_TIME, "00:00").triggerValue());
		assertEquals(250L, ReminderTimeParser.parseSchedule(ReminderTimeMode.MINECRAFT_TIME, "250 ticks").triggerValue());
		assertEquals(4, hourOf(ReminderTimeParser.parseSchedule(ReminderTimeMode.REAL_WORLD_TIME, "4")));
		assertInMillis(5_000L, ReminderTimeParser.parseSchedule(ReminderTimeMode.IN_TIME, "in 5s"));
		assertThrows(IllegalArgumentException.class, () -> ReminderTimeParser.parseSchedule(ReminderTimeMode.MINECRAFT_TIME, "4pm"));
	}

	@Test
	void parseReminderInputTakesTheLongestTimePrefix() {
		final ReminderTimeParser.ParsedReminderInput input = ReminderTimeParser.parseReminderInput("4pm feed cats");
		assertEquals(16, hourOf(input.schedule()));
		assertEquals("feed cats", input.message());
		// Taking only "in 1 h" would leave "30 m stretch" as the message; the longest prefix
		// leaves "stretch".
		final ReminderTimeParser.ParsedReminderInput duration = ReminderTimeParser.parseReminderInput("in 1 h 30 m stretch");
		assertInMillis(5_400_000L, duration.schedule());
		assertEquals("stretch", duration.message());
		assertEquals("Reminder message cannot be blank",
				assertThrows(IllegalArgumentException.class, () -> ReminderTimeParser.parseReminderInput("4pm")).getMessage());
	}

	@Test
	void describeAndFormatShowWhatTheScreensAndCommandsPrint() {
		assertEquals("12523 ticks (18:31)", ReminderTimeParser.describeMinecraftTime(12523L));
		// -6000 wraps to 18000, which is 00:00.
		assertEquals("18000 ticks (00:00)", ReminderTimeParser.describeMinecraftTime(-6000L));
		assertEquals("06:01", ReminderTimeParser.formatMinecraftClockInput(17L));
		// 24017 is reduced into one day, giving 17.
		assertEquals("17", ReminderTimeParser.formatMinecraftTicks(24017L));
		// The extra 900 ms keeps the time left at an hour or more while the calls below run. Two
		// hours earlier, the same value is 3,599,100 ms overdue, which shows as 59 mins 59 secs.
		final long inOneHour = System.currentTimeMillis() + 3_600_900L;
		assertEquals("1 hour", ReminderTimeParser.formatDurationInput(inOneHour));
		assertTrue(ReminderTimeParser.describeRealTime(inOneHour).endsWith(" (in 1 hour)"));
		assertTrue(ReminderTimeParser.describeRealTime(inOneHour - 7_200_000L).endsWith(" (overdue by 59 mins 59 secs)"));
		assertEquals(16, hourOf(ReminderTimeParser.parseSchedule(ReminderTimeMode.REAL_WORLD_TIME,
				ReminderTimeParser.formatRealWorldTimeInput(ReminderTimeParser.parseSchedule("4:05pm").triggerValue()))));
	}

	@Test
	void editorInputParsesBackUnderANonEnglishLocale() {
		final Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar"));
		try {
			// The editor text keeps only whole minutes: 1017 ticks shows as 07:01, which reads
			// back as 1016.
			assertEquals(1016L, ReminderTimeParser.parseSchedule(ReminderTimeMode.MINECRAFT_TIME, ReminderTimeParser.formatMinecraftClockInput(1017L)).triggerValue());
			assertEquals(16, hourOf(ReminderTimeParser.parseSchedule(ReminderTimeMode.REAL_WORLD_TIME,
					ReminderTimeParser.formatRealWorldTimeInput(ReminderTimeParser.parseSchedule("4:05pm").triggerValue()))));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static void assertInMillis(long millis, ReminderTimeParser.ReminderSchedule schedule) {
		assertEquals(Reminder.Kind.REAL_TIME, schedule.kind());
		assertTrue(Math.abs(schedule.triggerValue() - System.currentTimeMillis() - millis) < 2_000L, schedule.toString());
	}

	private static int hourOf(ReminderTimeParser.ReminderSchedule schedule) {
		assertEquals(Reminder.Kind.REAL_TIME, schedule.kind());
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(schedule.triggerValue()), ZoneId.systemDefault()).getHour();
	}
}
