package com.terraformersmc.modmenu.gui;

import java.util.Map;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Mod Menu's mod list: a config button for each mod with a "modmenu" entrypoint,
 * opening the screen that the mod's factory makes over this one, and Done.
 */
public class ModsScreen extends Screen {
	private final Screen parent;
	private final Map<String, ModMenuApi> configurableMods;

	public ModsScreen(Screen parent, Map<String, ModMenuApi> configurableMods) {
		super(Component.literal("Mods"));
		this.parent = parent;
		this.configurableMods = configurableMods;
	}

	@Override
	protected void init() {
		int y = 30;
		for (Map.Entry<String, ModMenuApi> mod : this.configurableMods.entrySet()) {
			this.addRenderableWidget(Button.builder(Component.literal("Configure " + mod.getKey()),
					button -> this.minecraft.setScreenAndShow(mod.getValue().getModConfigScreenFactory().create(this)))
					.bounds(this.width / 2 - 100, y, 200, 20)
					.build());
			y += 24;
		}
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
				.bounds(this.width / 2 - 100, this.height - 27, 200, 20)
				.build());
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(this.parent);
	}
}
