/*
 * Edits one reminder, or creates one when the reminder passed in is null, through a mode selector,
 * a time field and a message field. init builds and fills the widgets, and the mode button updates
 * timeMode and the hints through refreshHints. Save parses the typed time with ReminderTimeParser
 * before adding or updating through the global ReminderManager. On success the parent menu reloads
 * and is shown again; errors go into the hint area and the screen stays open with its input.
 */
package welvemex.remindest.screen;

import java.io.IOException;
import java.util.Arrays;

import welvemex.remindest.Reminder;
import welvemex.remindest.ReminderManager;
import welvemex.remindest.ReminderTimeMode;
import welvemex.remindest.ReminderTimeParser;
import welvemex.remindest.Remindest;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ReminderEditorScreen extends Screen {
    /**
     * Typed as ReminderMenuScreen rather than Screen because saving calls its reloadReminders
     * before returning to it.
     */
    private final ReminderMenuScreen returnScreen;
    /**
     * Null means add mode, which decides the title, whether the fields are prefilled and whether
     * Save adds or updates.
     */
    private final Reminder reminder;
    private ReminderTimeMode timeMode;
    private CycleButton<ReminderTimeMode> modeButton;
    private EditBox timeField;
    private EditBox messageField;
    private MultiLineTextWidget hintText;
    private Button saveButton;
    private Button cancelButton;

    public ReminderEditorScreen(ReminderMenuScreen returnScreen, Reminder reminder) {
        super(Component.literal(reminder == null ? "Add Reminder" : "Edit Reminder"));
        this.returnScreen = returnScreen;
        this.reminder = reminder;
        // A stored reminder opens in Minecraft time mode when isWorldTime is true and in
        // real-world mode otherwise; a new reminder starts in real-world mode.
        this.timeMode = reminder == null ? ReminderTimeMode.REAL_WORLD_TIME : reminder.isWorldTime()
            ? ReminderTimeMode.MINECRAFT_TIME : ReminderTimeMode.REAL_WORLD_TIME;
    }

    @Override
    protected void init() {
        // init can run again, for example on resize. Clearing first prevents duplicate widgets.
        // timeMode lives in a field, so the chosen mode survives the rebuild, and the typed text is
        // carried into the new fields.
        String typedTime = this.timeField == null ? null : this.timeField.getValue();
        String typedMessage = this.messageField == null ? null : this.messageField.getValue();
        this.clearWidgets();
        // Content is at least 240 pixels wide and otherwise leaves 20 pixels on each side. At
        // width 300 it is 260 wide from x 20; at width 200 it is 240 wide from x -20.
        int contentWidth = Math.max(240, this.width - 40);
        int contentX = (this.width - contentWidth) / 2;

        // Four rows matches the four lines from hintComponent; the same widget also shows status
        // text.
        this.hintText = this.addRenderableOnly(new MultiLineTextWidget(contentX, 24, hintComponent(), this.font)
            .setMaxWidth(contentWidth)
            .setMaxRows(4));

        // Changing the mode only swaps timeMode and the hints. Text already typed in the time
        // field stays and is parsed under the new mode on save.
        this.modeButton = this.addRenderableWidget(CycleButton.builder(ReminderTimeMode::displayName, this.timeMode)
            .withValues(Arrays.asList(ReminderTimeMode.values()))
            .displayOnlyValue()
            .create(contentX, 58, contentWidth, 20, Component.literal("Mode"), (button, value) -> {
                this.timeMode = value;
                this.refreshHints();
            }));

        this.timeField = this.addRenderableWidget(new EditBox(this.font, contentX, 88, contentWidth, 20, Component.literal("Time")));
        this.timeField.setHint(Component.literal(this.timeMode.example()));
        this.timeField.setMaxLength(64);

        this.messageField = this.addRenderableWidget(new EditBox(this.font, contentX, 118, contentWidth, 20, Component.literal("Message")));
        this.messageField.setHint(Component.literal("What should this reminder say?"));
        this.messageField.setMaxLength(256);

        // Must come after both fields exist, since it writes into them. The stored values fill
        // them only on the first init.
        if (typedTime != null) {
            this.timeField.setValue(typedTime);
            this.messageField.setValue(typedMessage);
        } else if (reminder != null) {
            this.populateFromReminder();
        }

        // Two 98-pixel buttons sit on either side of the center with a 4-pixel gap, 200 pixels in
        // total, 28 pixels above the bottom.
        int buttonWidth = 98;
        int leftX = this.width / 2 - 100;
        int rightX = this.width / 2 + 2;
        this.saveButton = this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> this.saveReminder())
            .bounds(leftX, this.height - 28, buttonWidth, 20)
            .build());
        this.cancelButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
            .bounds(rightX, this.height - 28, buttonWidth, 20)
            .build());

        this.setInitialFocus(this.timeField);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractMenuBackground(graphics);
    }

    /**
     * Cancel and Screen's default Escape handling both end here, returning to the menu without
     * saving. Nothing happens if the client reference is not set.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.returnScreen);
        }
    }

    /**
     * Called after a mode change. The null checks skip widgets not yet built, and any status
     * message is replaced by the mode hints.
     */
    private void refreshHints() {
        if (this.timeField != null) {
            this.timeField.setHint(Component.literal(this.timeMode.example()));
        }
        if (this.hintText != null) {
            this.hintText.setMessage(this.hintComponent());
        }
    }

    /**
     * Runs only on the first init of an edit, turning the stored trigger value back into input
     * text with the formatter for the current mode.
     */
    private void populateFromReminder() {
        this.messageField.setValue(this.reminder.getMessage());
        switch (this.timeMode) {
            case MINECRAFT_TIME -> this.timeField.setValue(ReminderTimeParser.formatMinecraftClockInput(this.reminder.getTriggerValue()));
            case REAL_WORLD_TIME -> this.timeField.setValue(ReminderTimeParser.formatRealWorldTimeInput(this.reminder.getTriggerValue()));
            case IN_TIME -> this.timeField.setValue(ReminderTimeParser.formatDurationInput(this.reminder.getTriggerValue()));
        }
    }

    /**
     * Parsing comes before any storage call, so bad time input changes nothing. A new reminder is
     * added from the schedule's kind and trigger value; an existing one is updated by id with the
     * whole schedule. The message is passed as typed. Reloading the menu before showing it makes
     * its list include the change.
     */
    private void saveReminder() {
        ReminderManager manager = Remindest.getReminderManager();
        if (manager == null) {
            // With no manager nothing can be saved, so only a generic status is shown and the
            // screen stays open.
            this.showStatus("An error has occurred.");
            return;
        }

        try {
            ReminderTimeParser.ReminderSchedule schedule = ReminderTimeParser.parseSchedule(this.timeMode, this.timeField.getValue());
            String message = this.messageField.getValue();
            if (this.reminder == null) {
                manager.addReminder(schedule.kind(), schedule.triggerValue(), message);
                this.showStatus("Reminder added.");
            } else {
                manager.updateReminder(this.reminder.getId(), schedule, message);
                this.showStatus("Reminder updated.");
            }

            this.returnScreen.reloadReminders();
            this.minecraft.setScreenAndShow(this.returnScreen);
        } catch (IllegalArgumentException exception) {
            this.showStatus(exception.getMessage());
        } catch (IOException exception) {
            this.showStatus("Could not save reminder: " + exception.getMessage());
        }
    }

    /**
     * Status text stays in the hint area until a mode change or the next init rebuilds the hints.
     */
    private void showStatus(String message) {
        if (this.hintText != null) {
            this.hintText.setMessage(Component.literal(message).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Only the first line depends on timeMode; the other three are fixed format notes.
     */
    private Component hintComponent() {
        return Component.literal("Time mode: ").withStyle(ChatFormatting.GRAY)
            .append(this.timeMode.displayName().copy().withStyle(ChatFormatting.AQUA))
            .append(CommonComponents.NEW_LINE)
            .append(Component.literal("Minecraft: ticks or 24h clock").withStyle(ChatFormatting.DARK_GRAY))
            .append(CommonComponents.NEW_LINE)
            .append(Component.literal("Real-world: 24h or 12h clock").withStyle(ChatFormatting.DARK_GRAY))
            .append(CommonComponents.NEW_LINE)
            .append(Component.literal("Relative: seconds, minutes, hours, days").withStyle(ChatFormatting.DARK_GRAY));
    }
}
