package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: records the fills and texts of one extract pass
 * instead of rendering them.
 */
public class GuiGraphicsExtractor {
	private final List<Fill> fills = new ArrayList<>();
	private final List<Text> texts = new ArrayList<>();

	public void fill(int minX, int minY, int maxX, int maxY, int color) {
		this.fills.add(new Fill(minX, minY, maxX, maxY, color));
	}

	public void text(Font font, Component text, int x, int y, int color) {
		this.texts.add(new Text(x, y, text.getString()));
	}

	public List<Fill> fills() {
		return this.fills;
	}

	public List<Text> texts() {
		return this.texts;
	}

	public record Fill(int minX, int minY, int maxX, int maxY, int color) {
	}

	public record Text(int x, int y, String text) {
	}
}
