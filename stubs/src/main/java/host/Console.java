package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;

/**
 * Stand-in for the game around the mod: runs the mod's entrypoints as Fabric Loader would, then
 * takes one player action per line of standard input and prints the chat and the screen.
 */
public final class Console {
	private static final String HELP = """
			Actions, one a line:
			  /<command>          type a command into chat
			  complete <text>     list the completions of a partly typed command
			  join | leave        join a world (clock at 0) or leave it
			  tick <n>            run n client ticks, 20 a second
			  time <t>            jump the world clock to t
			  options | modmenu   open the Options screen or Mod Menu's mod list
			  show                print the current screen
			  click <text>        click the button with that text
			  type <field> <text> type text into the field with that name
			  select <n>          select row n of the screen's list
			  esc                 press Escape
			  quit""";

	private final Minecraft minecraft = Minecraft.getInstance();
	private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
	private final FabricClientCommandSource source = new FabricClientCommandSource();
	private final Map<String, ModMenuApi> configurableMods = new LinkedHashMap<>();
	private final PrintStream out = System.out;
	private int chatShown;
	private Screen screenShown;

	private Console() {
	}

	public static void run(Path gameDir, JsonObject mod) throws Exception {
		// Set before any entrypoint exists, since the mod reads its config dir on creation.
		FabricLoader.getInstance().setGameDir(gameDir);
		final Console console = new Console();
		final JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		// Only the client entrypoint kind runs here, while Fabric Loader runs the main entrypoints
		// before the client ones.
		for (Object entrypoint : newEntrypoints(entrypoints, "client")) {
			((ClientModInitializer) entrypoint).onInitializeClient();
		}
		// Fired once at startup into one dispatcher kept for the whole run, so commands work with
		// no world; Fabric API fires it with a fresh dispatcher each time the client joins a
		// world.
		ClientCommandRegistrationCallback.EVENT.invoker().register(console.dispatcher, new CommandBuildContext() {
		});
		for (Object entrypoint : newEntrypoints(entrypoints, "modmenu")) {
			console.configurableMods.put(mod.get("name").getAsString(), (ModMenuApi) entrypoint);
		}

		console.out.println("Stand-in client started with no world; type help for the actions.");
		final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null && !line.strip().equals("quit")) {
			try {
				console.act(line);
			} catch (RuntimeException exception) {
				console.out.println("Could not do that: " + exception);
			}
			console.report();
		}
	}

	private static List<Object> newEntrypoints(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
		final List<Object> instances = new ArrayList<>();
		if (entrypoints != null && entrypoints.has(kind)) {
			for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
				// Only a class name with a public no-argument constructor works here, while Fabric
				// Loader also accepts a Class::member reference to a static field or method.
				instances.add(Class.forName(name.getAsString()).getConstructor().newInstance());
			}
		}
		return instances;
	}

	private void act(String line) throws InterruptedException {
		if (line.startsWith("/")) {
			try {
				this.dispatcher.execute(line.substring(1), this.source);
			} catch (CommandSyntaxException exception) {
				this.minecraft.chat.add(Minecraft.ERROR_MARK + exception.getMessage());
			}
			return;
		}

		final String[] words = line.stripLeading().split(" ", 2);
		final String argument = words.length > 1 ? words[1] : "";
		final Screen screen = this.minecraft.screen;
		switch (words[0]) {
			case "complete" -> this.out.println("Suggestions: " + String.join(", ",
					this.dispatcher.getCompletionSuggestions(argument.replaceFirst("^/", ""), this.source).texts()));
			case "join" -> {
				this.minecraft.level = new ClientLevel();
				this.minecraft.player = new LocalPlayer();
			}
			case "leave" -> {
				this.minecraft.level = null;
				this.minecraft.player = null;
			}
			case "tick" -> this.tick(Integer.parseInt(argument.strip()));
			case "time" -> this.minecraft.level.setOverworldClockTime(Long.parseLong(argument.strip()));
			case "options" -> this.minecraft.setScreenAndShow(new OptionsScreen(screen));
			case "modmenu" -> this.minecraft.setScreenAndShow(new ModsScreen(screen, this.configurableMods));
			// With no screen shown this throws, and the error is printed, where the game's Escape
			// opens the pause menu.
			case "esc" -> screen.onClose();
			case "show" -> this.show(screen);
			case "click" -> this.click(screen, argument);
			case "type" -> this.type(screen, argument);
			case "select" -> this.select(screen, Integer.parseInt(argument.strip()));
			case "help" -> this.out.println(HELP);
			default -> this.out.println("Unknown action '" + words[0] + "'; type help for the actions.");
		}
	}

	private void tick(int count) throws InterruptedException {
		for (int tick = 0; tick < count; tick++) {
			Thread.sleep(50L);
			this.minecraft.tick();
			this.report();
		}
	}

	/**
	 * Prints the chat lines added since the last report, and the screen when it has changed.
	 */
	private void report() {
		while (this.chatShown < this.minecraft.chat.size()) {
			this.out.println("[chat] " + this.minecraft.chat.get(this.chatShown++));
		}
		if (this.minecraft.screen != this.screenShown) {
			this.screenShown = this.minecraft.screen;
			this.out.println("Screen: " + (this.screenShown == null ? "none" : this.screenShown.getTitle().getString()));
		}
	}

	/**
	 * Prints the texts of one extract pass top to bottom, those at one height on one line.
	 */
	private void show(Screen screen) {
		final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen.extractRenderState(graphics, 0, 0, 0.0F);
		this.out.println("== " + screen.getTitle().getString() + " ==");
		final StringBuilder row = new StringBuilder();
		int rowY = Integer.MIN_VALUE;
		for (GuiGraphicsExtractor.Text text : graphics.texts().stream()
				.sorted(Comparator.comparingInt(GuiGraphicsExtractor.Text::y).thenComparingInt(GuiGraphicsExtractor.Text::x)).toList()) {
			if (text.y() != rowY && !row.isEmpty()) {
				this.out.println(row);
				row.setLength(0);
			}
			row.append(row.isEmpty() ? "  " : "   ").append(text.text());
			rowY = text.y();
		}
		this.out.println(row);
	}

	private void click(Screen screen, String text) {
		for (GuiEventListener child : screen.children()) {
			if (child instanceof Button button && button.getMessage().getString().equals(text)) {
				if (!button.active) {
					this.out.println("'" + text + "' is inactive.");
				}
				// The button is pressed even when inactive, after the warning, while the game
				// ignores clicks on an inactive widget.
				button.onPress();
				return;
			}
		}
		this.out.println("No button '" + text + "' on this screen.");
	}

	private void type(Screen screen, String argument) {
		final String[] words = argument.split(" ", 2);
		for (GuiEventListener child : screen.children()) {
			if (child instanceof EditBox field && field.getMessage().getString().equals(words[0])) {
				field.setValue(words.length > 1 ? words[1] : "");
				return;
			}
		}
		this.out.println("No field '" + words[0] + "' on this screen.");
	}

	private void select(Screen screen, int row) {
		for (GuiEventListener child : screen.children()) {
			if (child instanceof ObjectSelectionList<?> list) {
				selectRow(list, row);
				return;
			}
		}
		this.out.println("No list on this screen.");
	}

	private static <E extends ObjectSelectionList.Entry<E>> void selectRow(ObjectSelectionList<E> list, int row) {
		list.setSelected(list.children().get(row - 1));
	}
}
