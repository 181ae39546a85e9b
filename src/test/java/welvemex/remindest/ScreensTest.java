/*
 * Drives the list and editor screens through their widgets. Before every test the reminders are
 * reset to one world-time reminder at 100 ticks, and Mod Menu's screen is shown with
 * ModMenuApiImpl registered under Remindest. Its configure button then opens the list. The helpers
 * find buttons by label and text fields by name among the current screen's children and press or
 * fill them. They read the screen back by rendering it into a GuiGraphicsExtractor and joining the
 * captured texts, one per line.
 */
package welvemex.remindest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import welvemex.remindest.screen.ModMenuApiImpl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The list and editor screens, opened by Mod Menu's config button as the player would.
 */
class ScreensTest {
	@TempDir
	static Path gameDir;
	private static ReminderManager manager;
	private final Minecraft client = Minecraft.getInstance();
	/**
	 * A new ModsScreen is made for each test, and the Back check compares against this exact
	 * instance.
	 */
	private final Screen modMenu = new ModsScreen(null, Map.of("Remindest", new ModMenuApiImpl()));
	private Reminder reminder;

	@BeforeAll
	static void start() {
		manager = TestClient.start(gameDir);
	}

	@BeforeEach
	void openTheList() throws IOException {
		manager.clearReminders();
		this.reminder = manager.addReminder(100L, "Feed the cats");
		this.client.setScreenAndShow(this.modMenu);
		this.click("Configure Remindest");
	}

	@Test
	void modMenuOpensTheListAndBackReturnsToIt() {
		assertEquals("Remindest", this.client.screen.getTitle().getString());
		this.click("Back");
		assertSame(this.modMenu, this.client.screen);
	}

	@Test
	void listSelectsRemovesAndReloads() throws IOException {
		assertTrue(this.shown().contains("#" + this.reminder.getId() + " [minecraft] 100 ticks (06:06)  Feed the cats"));
		// Remove stays inactive until a row is selected; rows are counted from 1.
		assertFalse(this.button("Remove").active);
		this.select(1);
		assertTrue(this.shown().contains("#" + this.reminder.getId() + " [minecraft] Feed the cats\nType: Minecraft time"));
		this.click("Remove");
		assertTrue(this.shown().contains("Deleted reminder #" + this.reminder.getId() + "."));
		assertTrue(manager.getReminders().isEmpty());

		// The hand-written file holds one entry, so Reload reports one reminder. The empty file
		// after it cannot be read and gives the failure message.
		Files.writeString(gameDir.resolve("config/remindest/reminders.json"), "{\"reminders\": [{\"id\": 9, \"triggerTime\": 5, \"message\": \"m\"}]}");
		this.click("Reload");
		assertTrue(this.shown().contains("Reloaded 1 reminder(s)."));
		Files.writeString(gameDir.resolve("config/remindest/reminders.json"), "");
		this.click("Reload");
		assertTrue(this.shown().contains("Reload failed: "));
	}

	@Test
	void addSavesInEachModeAndReturnsToTheList() {
		// The mode button is labelled with the current mode, and each press moves to the next. No
		// press keeps Real-world time, one gives In x time and two give Minecraft time.
		this.add(0, "4pm", "Real");
		this.add(1, "10m", "Relative");
		this.add(2, "12:00", "World");
		assertEquals("Remindest", this.client.screen.getTitle().getString());
		final long inTenMinutes = System.currentTimeMillis() + 600_000L;
		final Map<String, Reminder> added = manager.getReminders().stream().collect(Collectors.toMap(Reminder::getMessage, r -> r));
		assertTrue(added.get("Real").isRealTime());
		assertTrue(Math.abs(added.get("Relative").getTriggerValue() - inTenMinutes) < 5_000L);
		// 12:00 in Minecraft time is six hours after 06:00, which is 6000 ticks.
		assertEquals(6000L, added.get("World").getTriggerValue());
		assertTrue(this.shown().contains("6000 ticks (12:00)  World"));
	}

	@Test
	void aBadTimeOrABlankMessageKeepsTheEditorOpenAndCancelChangesNothing() throws IOException {
		final String file = Files.readString(gameDir.resolve("config/remindest/reminders.json"));
		this.add(0, "25:00", "Late");
		// 25:00 is refused and the editor stays open, so the next lines type into the same screen.
		assertTrue(this.shown().contains("24-hour time must be between 0 and 23"));
		this.type("Time", "4pm");
		this.type("Message", "  ");
		this.click("Save");
		assertTrue(this.shown().contains("message must not be blank"));
		assertEquals("Add Reminder", this.client.screen.getTitle().getString());
		this.click("Cancel");
		assertEquals("Remindest", this.client.screen.getTitle().getString());
		assertEquals(1, manager.getReminders().size());
		// Cancel after the failed saves leaves both the manager and the file exactly as they were.
		assertEquals(file, Files.readString(gameDir.resolve("config/remindest/reminders.json")));
	}

	@Test
	void editFillsTheFieldsAndSavesTheChange() throws IOException {
		this.select(1);
		this.click("Edit");
		assertEquals("Edit Reminder", this.client.screen.getTitle().getString());
		// The Time field is filled in clock form, with 100 ticks shown as 06:06.
		assertTrue(this.shown().contains("Time: 06:06\nMessage: Feed the cats"));
		this.type("Time", "12:00");
		this.type("Message", "Lunch");
		this.click("Save");
		// The edit changes the reminder object held since reset, rather than a new copy, and it
		// rewrites the file.
		assertEquals(6000L, this.reminder.getTriggerValue());
		assertEquals("Lunch", this.reminder.getMessage());
		assertTrue(Files.readString(gameDir.resolve("config/remindest/reminders.json")).contains("\"triggerTime\": 6000"));
	}

	/**
	 * Opens Add, presses the mode button the given number of times, fills both fields and saves.
	 */
	private void add(int modePresses, String time, String message) {
		this.click("Add");
		for (int press = 0; press < modePresses; press++) {
			this.click(press == 0 ? "Real-world time" : press == 1 ? "In x time" : "Minecraft time");
		}
		this.type("Time", time);
		this.type("Message", message);
		this.click("Save");
	}

	/**
	 * Takes the first Button child whose label equals text; if there is none, the test fails with
	 * NoSuchElementException.
	 */
	private Button button(String text) {
		return this.client.screen.children().stream()
				.filter(child -> child instanceof Button button && button.getMessage().getString().equals(text))
				.map(Button.class::cast).findFirst().orElseThrow();
	}

	private void click(String text) {
		this.button(text).onPress();
	}

	/**
	 * Matches an EditBox by its message, which is the field's name, and replaces its content.
	 */
	private void type(String name, String value) {
		this.client.screen.children().stream()
				.filter(child -> child instanceof EditBox field && field.getMessage().getString().equals(name))
				.map(EditBox.class::cast).findFirst().orElseThrow().setValue(value);
	}

	private void select(int row) {
		selectRow((ObjectSelectionList<?>) this.client.screen.children().stream()
				.filter(child -> child instanceof ObjectSelectionList<?>).findFirst().orElseThrow(), row);
	}

	/**
	 * The type parameter ties the entry to the list so that setSelected accepts it; row is
	 * 1-based.
	 */
	private static <E extends ObjectSelectionList.Entry<E>> void selectRow(ObjectSelectionList<E> list, int row) {
		list.setSelected(list.children().get(row - 1));
	}

	private String shown() {
		// Renders with the mouse at 0,0 and partial tick 0, then joins every captured text with
		// newlines so that tests can search for fragments spanning several lines.
		final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		this.client.screen.extractRenderState(graphics, 0, 0, 0.0F);
		return graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).collect(Collectors.joining("\n"));
	}
}
