package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's StringWidget: one line of text.
 */
public class StringWidget extends AbstractWidget {
	private final Font font;

	public StringWidget(int x, int y, Component message, Font font) {
		super(x, y, 200, font.lineHeight, message);
		this.font = font;
	}

	public StringWidget setMaxWidth(int maxWidth) {
		this.setWidth(maxWidth);
		return this;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Text wider than the width set by setMaxWidth is drawn in full, where Minecraft clips it.
		graphics.text(this.font, this.getMessage(), this.getX(), this.getY(), 0xFFFFFFFF);
	}
}
