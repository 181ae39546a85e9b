package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Options screen: its title and a Done button back to the screen it was
 * opened from. Mixins inject into its own init.
 */
public class OptionsScreen extends Screen {
	private final Screen lastScreen;

	public OptionsScreen(Screen lastScreen) {
		super(Component.literal("Options"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		this.addRenderableOnly(new StringWidget(this.width / 2 - 20, 15, this.title, this.font));
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
				.bounds(this.width / 2 - 100, this.height - 27, 200, 20)
				.build());
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(this.lastScreen);
	}
}
