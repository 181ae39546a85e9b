/*
 * Registers the client-side /remindest command tree and turns each subcommand into chat feedback
 * drawn from one ReminderManager. register links literals and an integer id argument to private
 * handlers. The list and see handlers only read reminders, while delete and clear change them and
 * report an IOException as a storage error. Each handler returns a Brigadier result count that is
 * 0 on failure or when there is nothing to show, and builds its chat lines through prefix,
 * helpLine and formatReminder. The manager is captured by every lambda, so each command reads its
 * contents at the moment it runs.
 */
package welvemex.remindest;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class RemindestCommands {
    private RemindestCommands() {
    }

    /**
     * Bare /remindest and /remindest see with no id both go to the list handler, while delete has
     * no executes of its own and so always needs an id. IntegerArgumentType.integer(1) makes
     * Brigadier reject ids below 1 while parsing, so /remindest see 0 never reaches showReminder
     * or deleteReminder.
     */
    public static void register(ReminderManager reminderManager) {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommands.literal("remindest")
            .executes(context -> listReminders(context, reminderManager))
            .then(ClientCommands.literal("help")
                .executes(RemindestCommands::showHelpOverview)
                .then(ClientCommands.literal("list").executes(RemindestCommands::showHelpList))
                .then(ClientCommands.literal("see").executes(RemindestCommands::showHelpSee))
                .then(ClientCommands.literal("delete").executes(RemindestCommands::showHelpDelete))
                .then(ClientCommands.literal("clear").executes(RemindestCommands::showHelpClear)))
            .then(ClientCommands.literal("list")
                .executes(context -> listReminders(context, reminderManager)))
            .then(ClientCommands.literal("see")
                .executes(context -> listReminders(context, reminderManager))
                .then(ClientCommands.argument("id", IntegerArgumentType.integer(1))
                    .suggests((context, builder) -> suggestReminderIds(reminderManager, builder))
                    .executes(context -> showReminder(context, reminderManager))))
            .then(ClientCommands.literal("delete")
                .then(ClientCommands.argument("id", IntegerArgumentType.integer(1))
                    .suggests((context, builder) -> suggestReminderIds(reminderManager, builder))
                    .executes(context -> deleteReminder(context, reminderManager))))
            .then(ClientCommands.literal("clear")
                .executes(context -> clearReminders(context, reminderManager)))));
    }

    /**
     * Sends a header and four fixed lines, then returns 1 as the result; the other help handlers
     * below do the same for one subcommand each.
     */
    private static int showHelpOverview(CommandContext<FabricClientCommandSource> context) {
        FabricClientCommandSource source = context.getSource();
        source.sendFeedback(prefix("Command reference"));
        source.sendFeedback(helpLine("Usage", "/remindest help <command>"));
        source.sendFeedback(helpLine("Purpose", "Shows syntax, aliases, and examples for each available command."));
        source.sendFeedback(helpLine("Available commands", "list, see, delete, clear"));
        source.sendFeedback(helpLine("GUI", "Use the Remindest screen to add or edit reminders. You can open the screen in Minecraft's options"));
        return 1;
    }

    private static int showHelpList(CommandContext<FabricClientCommandSource> context) {
        FabricClientCommandSource source = context.getSource();
        source.sendFeedback(prefix("Command: list"));
        source.sendFeedback(helpLine("Usage", "/remindest list"));
        source.sendFeedback(helpLine("Purpose", "Lists every saved reminder with its id, type, schedule, and message."));
        return 1;
    }

    private static int showHelpSee(CommandContext<FabricClientCommandSource> context) {
        FabricClientCommandSource source = context.getSource();
        source.sendFeedback(prefix("Command: see"));
        source.sendFeedback(helpLine("Usage", "/remindest see <id>"));
        source.sendFeedback(helpLine("Purpose", "Shows one reminder in full detail."));
        source.sendFeedback(helpLine("Tip", "Use /remindest list first if you need the id."));
        return 1;
    }

    private static int showHelpDelete(CommandContext<FabricClientCommandSource> context) {
        FabricClientCommandSource source = context.getSource();
        source.sendFeedback(prefix("Command: delete"));
        source.sendFeedback(helpLine("Usage", "/remindest delete <id>"));
        source.sendFeedback(helpLine("Purpose", "Deletes one saved reminder by id."));
        return 1;
    }

    private static int showHelpClear(CommandContext<FabricClientCommandSource> context) {
        FabricClientCommandSource source = context.getSource();
        source.sendFeedback(prefix("Command: clear"));
        source.sendFeedback(helpLine("Usage", "/remindest clear"));
        source.sendFeedback(helpLine("Purpose", "Deletes every saved reminder."));
        return 1;
    }

    /**
     * Sends a header and then one formatted line per reminder, in the order getReminders gives
     * them, and uses the count as the result. With three reminders that is four chat lines and a
     * result of 3. An empty list gives a single notice and 0 instead of a bare header.
     */
    private static int listReminders(CommandContext<FabricClientCommandSource> context, ReminderManager reminderManager) {
        List<Reminder> reminders = reminderManager.getReminders();
        if (reminders.isEmpty()) {
            context.getSource().sendFeedback(prefix("No reminders saved."));
            return 0;
        }

        context.getSource().sendFeedback(prefix("Saved reminders:"));
        for (Reminder reminder : reminders) {
            context.getSource().sendFeedback(formatReminder(reminder));
        }
        return reminders.size();
    }

    /**
     * Reads the id already parsed by the argument node. An empty Optional becomes a red not-found
     * error with result 0; otherwise the reminder is sent as one formatted line.
     */
    private static int showReminder(CommandContext<FabricClientCommandSource> context, ReminderManager reminderManager) {
        int id = IntegerArgumentType.getInteger(context, "id");
        Optional<Reminder> reminder = reminderManager.getReminder(id);
        if (reminder.isEmpty()) {
            sendMissingReminder(context.getSource(), id);
            return 0;
        }

        context.getSource().sendFeedback(formatReminder(reminder.get()));
        return 1;
    }

    /**
     * A false return from deleteReminder is treated as no reminder having that id, and an
     * IOException as a storage failure. Both end with result 0 and no success line, so the user
     * sees exactly one message either way.
     */
    private static int deleteReminder(CommandContext<FabricClientCommandSource> context, ReminderManager reminderManager) {
        int id = IntegerArgumentType.getInteger(context, "id");
        try {
            if (!reminderManager.deleteReminder(id)) {
                sendMissingReminder(context.getSource(), id);
                return 0;
            }

            context.getSource().sendFeedback(prefix("Deleted reminder #" + id + "."));
            return 1;
        } catch (IOException exception) {
            sendStorageError(context.getSource(), exception);
            return 0;
        }
    }

    /**
     * The count returned by clearReminders is both reported and used as the result, so clearing an
     * empty store says Cleared 0 reminder(s). and returns 0. An IOException replaces that line
     * with the storage error.
     */
    private static int clearReminders(CommandContext<FabricClientCommandSource> context, ReminderManager reminderManager) {
        try {
            int removed = reminderManager.clearReminders();
            context.getSource().sendFeedback(prefix("Cleared " + removed + " reminder(s)."));
            return removed;
        } catch (IOException exception) {
            sendStorageError(context.getSource(), exception);
            return 0;
        }
    }

    /**
     * Suggestions are built from the reminders present when the client asks, so ids added or
     * deleted during the session appear without re-registering. SharedSuggestionProvider narrows
     * them against the text already typed for the argument.
     */
    private static CompletableFuture<Suggestions> suggestReminderIds(ReminderManager reminderManager, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(reminderManager.getReminders().stream().map(reminder -> Integer.toString(reminder.getId())), builder);
    }

    /**
     * Produces one line such as #3 [real] at <schedule>: <message>, with the schedule text taken
     * from ReminderTimeParser. Any reminder whose isRealTime is false is labelled minecraft.
     */
    private static Component formatReminder(Reminder reminder) {
        return Component.literal("#" + reminder.getId()).withStyle(ChatFormatting.YELLOW)
            .append(Component.literal(" [").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(reminder.isRealTime() ? "real" : "minecraft").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("]").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(" at ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(ReminderTimeParser.describeSchedule(reminder)).withStyle(ChatFormatting.AQUA))
            .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(reminder.getMessage()).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Returned as a MutableComponent, unlike the other builders, so the error senders can apply
     * one more style to the whole line.
     */
    private static MutableComponent prefix(String message) {
        return Component.literal("[Remindest] ").withStyle(ChatFormatting.GREEN)
            .append(Component.literal(message).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Indents each line by two spaces. A label that is exactly one space drops the label and
     * colon, so helpLine(" ", "more") shows two spaces and then more.
     */
    private static Component helpLine(String label, String message) {
        MutableComponent line = Component.literal("  " + label + ": ").withStyle(ChatFormatting.GRAY);
        if (" ".equals(label)) {
            line = Component.literal("  ").withStyle(ChatFormatting.GRAY);
        }
        return line.append(Component.literal(message).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Shared by see and delete, so both report a missing id with the same wording.
     */
    private static void sendMissingReminder(FabricClientCommandSource source, int id) {
        source.sendError(prefix("No reminder found with id #" + id + ".").withStyle(ChatFormatting.RED));
    }

    /**
     * Covers any IOException from delete or clear; the exception's own message is appended after
     * the fixed text.
     */
    private static void sendStorageError(FabricClientCommandSource source, IOException exception) {
        source.sendError(prefix("Could not save reminders: " + exception.getMessage()).withStyle(ChatFormatting.RED));
    }
}
