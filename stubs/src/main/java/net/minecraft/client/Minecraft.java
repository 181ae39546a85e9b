package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the Minecraft client: one instance holding the world, the player, the current
 * screen and the chat. No rendering, networking or simulation.
 */
public class Minecraft {
	/**
	 * Marks a chat line that the game would show in red.
	 */
	public static final String ERROR_MARK = "[red] ";
	private static final Minecraft INSTANCE = new Minecraft();

	public ClientLevel level;
	public LocalPlayer player;
	public Screen screen;
	public final Font font = new Font();
	/**
	 * Chat lines in the order shown.
	 */
	public final List<String> chat = new ArrayList<>();
	// The scaled GUI size of a 1280x720 window at GUI scale 3.
	private final int guiWidth = 427;
	private final int guiHeight = 240;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes the screen current and initialises it at the GUI size; null shows no screen.
	 */
	public void setScreenAndShow(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, this.guiWidth, this.guiHeight);
		}
	}

	/**
	 * One client tick: in a world the clock advances by one, then END_CLIENT_TICK fires.
	 */
	public void tick() {
		if (this.level != null) {
			this.level.setOverworldClockTime(this.level.getOverworldClockTime() + 1L);
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
