/*
 * Displays the reminder manager's reminders in a scrolling list, with a header and a details area
 * for the selected reminder and buttons to add, edit, delete, reload from storage and go back.
 * Selection state is held in selectedReminderId on the screen. The nested list widget writes it on
 * every selection change and calls updateSelection, which refreshes the header, the details and
 * whether Edit and Delete are active. reloadReminders rebuilds the entries from the manager and
 * keeps the selection only if that id still exists. init must build the widgets before it calls
 * reloadReminders, because updateSelection uses the buttons and text widgets directly.
 */
package welvemex.remindest.screen;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import welvemex.remindest.Reminder;
import welvemex.remindest.ReminderManager;
import welvemex.remindest.ReminderTimeParser;
import welvemex.remindest.Remindest;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ReminderMenuScreen extends Screen {
	/**
	 * LIST_TOP is the list's y position, while LIST_BOTTOM is the vertical space kept free below
	 * it; for a height of 300 the list gets max(96, 300 - 120 - 62) = 118 pixels, and for 240 the
	 * floor of 96 applies.
	 */
	private static final int LIST_TOP = 62;
	private static final int LIST_BOTTOM = 120;
	private static final int LIST_ROW_HEIGHT = 24;

	private final Screen parent;

	private ReminderListWidget listWidget;
	private StringWidget selectedHeader;
	private MultiLineTextWidget selectedDetails;
	private Button addButton;
	private Button editButton;
	private Button deleteButton;
	private Button reloadButton;
	private Button backButton;
	/**
	 * Id of the selected reminder, or null when none is selected; the list's setSelected and
	 * reloadReminders write it, and entry rendering reads it to highlight the matching row.
	 */
	private Integer selectedReminderId;

	public ReminderMenuScreen(Screen parent) {
		super(Component.literal("Remindest"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// Removes widgets from any earlier layout so a repeated init does not add them a second
		// time.
		clearWidgets();

		// Content is at least 240 wide, otherwise the screen width minus 20 on each side; on a
		// 200-wide screen contentX becomes -20, so the content overflows both edges equally.
		final var contentWidth = Math.max(240, this.width - 40);
		final var contentX = (this.width - contentWidth) / 2;
		final var listHeight = Math.max(96, this.height - LIST_BOTTOM - LIST_TOP);
		final var actionY = this.height - 52;
		final var navigationY = this.height - 28;
		final var actionWidth = 64;
		final var bodyWidth = 98;
		// Three 64-wide action buttons at a spacing of 66 span 196 pixels, so starting 98 left of
		// centre keeps the row centred; the two 98-wide navigation buttons at -100 and +2 are
		// centred with a 4-pixel gap.
		final var actionStartX = this.width / 2 - bodyWidth;
		final var actionSpacing = 66;

		// The header and details are render-only, so they cannot take focus or clicks.
		this.selectedHeader = this.addRenderableOnly(new StringWidget(contentX, 24, noSelectionTitle(), this.font)
				.setMaxWidth(contentWidth));
		this.selectedDetails = this.addRenderableOnly(new MultiLineTextWidget(contentX, 38, noSelectionDetails(), this.font)
				.setMaxWidth(contentWidth)
				.setMaxRows(2));

		// The list is created with zero size and then given its position and size from the
		// computed layout.
		this.listWidget = new ReminderListWidget(this.minecraft, this, this.font);
		this.listWidget.setX(contentX);
		this.listWidget.setY(LIST_TOP);
		this.listWidget.setWidth(contentWidth);
		this.listWidget.setHeight(listHeight);
		this.addRenderableWidget(this.listWidget);

		this.addButton = this.addRenderableWidget(Button.builder(Component.literal("Add"), button -> this.openEditor(null))
				.bounds(actionStartX, actionY, actionWidth, 20)
				.build());
		// Edit is inactive without a selection; if the stored id no longer resolves, null is
		// passed to the editor, the same as Add.
		this.editButton = this.addRenderableWidget(Button.builder(Component.literal("Edit"), button -> this.openEditor(this.getSelectedReminder().orElse(null)))
				.bounds(actionStartX + actionSpacing, actionY, actionWidth, 20)
				.build());
		this.deleteButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_REMOVE, button -> this.deleteSelected())
				.bounds(actionStartX + actionSpacing * 2, actionY, actionWidth, 20)
				.build());
		this.reloadButton = this.addRenderableWidget(Button.builder(Component.literal("Reload"), button -> this.reloadFromDisk())
				.bounds(this.width / 2 - 100, navigationY, bodyWidth, 20)
				.build());
		this.backButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose())
				.bounds(this.width / 2 + 2, navigationY, bodyWidth, 20)
				.build());

		this.reloadReminders();
		// Covers the case where reloadReminders returns early because there is no manager, which
		// leaves Edit and Delete inactive and shows the no-selection text.
		this.updateSelection(this.getSelectedReminder().orElse(null));
		this.setInitialFocus(this.listWidget);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractMenuBackground(graphics);
	}

	public void reloadReminders() {
		final var reminderManager = Remindest.getReminderManager();
		// Returns quietly when there is no manager or when called before init has built the list.
		if (reminderManager == null || this.listWidget == null) {
			return;
		}

		final var selected = this.getSelectedReminder();
		// The id is captured before the entries are rebuilt, so it remains available even if
		// rebuilding changes the selection.
		this.selectedReminderId = selected.map(Reminder::getId).orElse(null);
		this.listWidget.setReminders(reminderManager.getReminders());
		// Drops the id when the manager no longer has that reminder; for example, after reminder
		// #3 is deleted the selection becomes null.
		this.selectedReminderId = this.selectedReminderId != null && reminderManager.getReminder(this.selectedReminderId).isPresent()
				? this.selectedReminderId
				: null;
		// Goes through the overridden setSelected, which rewrites selectedReminderId; the
		// following updateSelection then shows the reminder as looked up from the manager.
		this.listWidget.selectReminder(this.selectedReminderId);
		this.updateSelection(this.getSelectedReminder().orElse(null));
	}

	@Override
	public void onClose() {
		if (this.minecraft != null) {
			this.minecraft.setScreenAndShow(this.parent);
		}
	}

	private void openEditor(Reminder reminder) {
		if (this.minecraft != null) {
			// Passes this screen to the editor along with the reminder to edit, or null when it
			// comes from Add.
			this.minecraft.setScreenAndShow(new ReminderEditorScreen(this, reminder));
		}
	}

	private void deleteSelected() {
		final var selected = this.getSelectedReminder().orElse(null);
		if (selected == null) {
			this.updateStatus("Select a reminder first.");
			return;
		}

		final var reminderManager = Remindest.getReminderManager();
		if (reminderManager == null) {
			this.updateStatus("An error has occurred.");
			return;
		}

		try {
			// A false result means the manager had no reminder with that id; storage errors arrive
			// as IOException and are shown as status text.
			if (!reminderManager.deleteReminder(selected.getId())) {
				this.updateStatus("That reminder does not exist.");
				return;
			}

			// Reloading comes before the status because reloadReminders rewrites the details
			// widget, and the status would otherwise be overwritten at once.
			this.reloadReminders();
			this.updateStatus("Deleted reminder #" + selected.getId() + ".");
		} catch (IOException exception) {
			this.updateStatus("Delete failed: " + exception.getMessage());
		}
	}

	private void reloadFromDisk() {
		final var reminderManager = Remindest.getReminderManager();
		if (reminderManager == null) {
			this.updateStatus("An error has occurred.");
			return;
		}

		// The result reports success, an error message and how many reminders were loaded.
		final var result = reminderManager.loadFromStorage();
		if (!result.success()) {
			this.updateStatus("Reload failed: " + result.message());
			return;
		}

		this.reloadReminders();
		this.updateStatus("Reloaded " + result.loadedCount() + " reminder(s).");
	}

	/**
	 * The single place that turns a reminder, or null, into header text, details text and button
	 * states.
	 */
	private void updateSelection(Reminder reminder) {
		final var hasSelection = reminder != null;
		this.editButton.active = hasSelection;
		this.deleteButton.active = hasSelection;

		if (reminder == null) {
			this.selectedHeader.setMessage(Component.literal("No reminder selected").withStyle(ChatFormatting.GRAY));
			this.selectedDetails.setMessage(Component.literal("Select a reminder to edit or delete.").withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		this.selectedHeader.setMessage(formatHeader(reminder));
		this.selectedDetails.setMessage(formatDetails(reminder));
	}

	/**
	 * Status text reuses the details widget, so the next selection change replaces it.
	 */
	private void updateStatus(String message) {
		this.selectedDetails.setMessage(Component.literal(message).withStyle(ChatFormatting.GRAY));
	}

	/**
	 * Resolves the id through the manager on every call, so callers see current data; returns
	 * empty when no id is stored, no manager exists or the id is unknown.
	 */
	private Optional<Reminder> getSelectedReminder() {
		if (this.selectedReminderId == null) {
			return Optional.empty();
		}

		final var reminderManager = Remindest.getReminderManager();
		if (reminderManager == null) {
			return Optional.empty();
		}

		return reminderManager.getReminder(this.selectedReminderId);
	}

	private static Component noSelectionTitle() {
		return Component.literal("No reminder selected").withStyle(ChatFormatting.GRAY);
	}

	private static Component noSelectionDetails() {
		return Component.literal("Select a reminder to edit or delete.").withStyle(ChatFormatting.DARK_GRAY);
	}

	/**
	 * Produces a line such as "#5 [real] <message>", with the id in yellow and the time kind in
	 * aqua.
	 */
	private static Component formatHeader(Reminder reminder) {
		return Component.literal("#" + reminder.getId()).withStyle(ChatFormatting.YELLOW)
				.append(Component.literal(" [").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(reminder.isRealTime() ? "real" : "minecraft").withStyle(ChatFormatting.AQUA))
				.append(Component.literal("] ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(reminder.getMessage()).withStyle(ChatFormatting.WHITE));
	}

	/**
	 * Three lines: the time kind, the schedule text from ReminderTimeParser, and the message.
	 */
	private static Component formatDetails(Reminder reminder) {
		return Component.literal("Type: ").withStyle(ChatFormatting.GRAY)
				.append(Component.literal(reminder.isRealTime() ? "Real-world time" : "Minecraft time").withStyle(ChatFormatting.WHITE))
				.append(CommonComponents.NEW_LINE)
				.append(Component.literal("Time: ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(ReminderTimeParser.describeSchedule(reminder)).withStyle(ChatFormatting.WHITE))
				.append(CommonComponents.NEW_LINE)
				.append(Component.literal("Message: ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(reminder.getMessage()).withStyle(ChatFormatting.WHITE));
	}

	/**
	 * An inner class that keeps its own reference to the screen so that selection changes can
	 * update the screen's state.
	 */
	private class ReminderListWidget extends ObjectSelectionList<ReminderListWidget.Entry> {
		private final ReminderMenuScreen screen;
		private final Font font;

		ReminderListWidget(Minecraft minecraft, ReminderMenuScreen screen, Font font) {
			// Width, height and y are set to zero here and replaced by init's setX, setY, setWidth
			// and setHeight; each row is LIST_ROW_HEIGHT (24) pixels tall.
			super(minecraft, 0, 0, 0, LIST_ROW_HEIGHT);
			this.screen = screen;
			this.font = font;
		}

		/**
		 * Replaces all entries, one per reminder, in the order the manager returns them.
		 */
		void setReminders(List<Reminder> reminders) {
			this.clearEntries();
			for (final var reminder : reminders) {
				this.addEntry(new Entry(reminder));
			}
		}

		/**
		 * A null id, or an id that matches no entry, clears the selection.
		 */
		void selectReminder(Integer reminderId) {
			if (reminderId == null) {
				this.setSelected(null);
				return;
			}

			for (final var entry : this.children()) {
				if (entry.reminder.getId() == reminderId) {
					this.setSelected(entry);
					return;
				}
			}

			this.setSelected(null);
		}

		/**
		 * Every selection change, whether from a click or from code, passes through here so the
		 * screen's id and texts stay in step with the list.
		 */
		@Override
		public void setSelected(Entry entry) {
			super.setSelected(entry);
			this.screen.selectedReminderId = entry == null ? null : entry.reminder.getId();
			this.screen.updateSelection(entry == null ? null : entry.reminder);
		}

		@Override
		public int getRowWidth() {
			// Rows are at least 200 wide, otherwise 24 narrower than the list; a 400-wide list
			// gives rows 376 wide.
			return Math.max(200, this.getWidth() - 24);
		}

		private class Entry extends ObjectSelectionList.Entry<Entry> {
			private final Reminder reminder;

			private Entry(Reminder reminder) {
				this.reminder = reminder;
			}

			@Override
			public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
				final var selectedId = ReminderListWidget.this.screen.selectedReminderId;
				// ARGB fill colours: translucent white for a hovered or selected row, faint black
				// otherwise; the selection test compares against the screen's stored id, not the
				// list's own selection.
				final var background = hovered || (selectedId != null && selectedId == this.reminder.getId())
						? 0x40FFFFFF
						: 0x20000000;
				graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), background);
				// Draws the summary in opaque white, 4 pixels below the top of the row's content
				// area.
				graphics.text(ReminderListWidget.this.font, this.summary(), this.getContentX(), this.getContentY() + 4, 0xFFFFFFFF);
			}

			@Override
			public Component getNarration() {
				// Screen-reader narration uses the same text as the visible row.
				return this.summary();
			}

			/**
			 * Unlike the header, includes the schedule, as in "#5 [minecraft] <schedule>
			 * <message>".
			 */
			private Component summary() {
				return Component.literal("#" + this.reminder.getId()).withStyle(ChatFormatting.YELLOW)
						.append(Component.literal(" [").withStyle(ChatFormatting.GRAY))
						.append(Component.literal(this.reminder.isRealTime() ? "real" : "minecraft").withStyle(ChatFormatting.AQUA))
						.append(Component.literal("] ").withStyle(ChatFormatting.GRAY))
						.append(Component.literal(ReminderTimeParser.describeSchedule(this.reminder)).withStyle(ChatFormatting.AQUA))
						.append(Component.literal("  ").withStyle(ChatFormatting.GRAY))
						.append(Component.literal(this.reminder.getMessage()).withStyle(ChatFormatting.WHITE));
			}
		}
	}
}
