/*
 * Starts host.boot.Launcher in a separate JVM on this test's classpath and feeds it console lines
 * on standard input. It then searches the merged output for the Remindest entry in Options, the
 * screens passed through and the printed default reminder.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the README's start as a player would: the launcher applies the mixins with Mixin, so the
 * Options button exists only here.
 */
class LauncherTest {
	@Test
	void optionsButtonOpensTheListAndAChatCommandPrintsItsOutput(@TempDir Path gameDir) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "host.boot.Launcher", gameDir.toString())
				.redirectErrorStream(true)
				.start();
		process.getOutputStream().write("options\nshow\nclick Remindest\nclick Back\n/remindest see 2\nquit\n".getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().close();
		// The output is read to the end before waitFor, since a child whose output pipe fills up
		// would block and never exit.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();

		assertTrue(output.contains("  [Remindest]\n"), output);
		assertTrue(output.contains("Screen: Remindest\nScreen: Options\n"), output);
		assertTrue(output.contains("[chat] #2 [minecraft] at 10 ticks (06:00): Good Morning Sunshine!"), output);
	}
}
