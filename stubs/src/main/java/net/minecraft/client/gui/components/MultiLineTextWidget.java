package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's MultiLineTextWidget: its text's lines, one row each, up to the
 * maximum number of rows.
 */
public class MultiLineTextWidget extends AbstractWidget {
	private final Font font;
	private int maxRows = Integer.MAX_VALUE;

	public MultiLineTextWidget(int x, int y, Component message, Font font) {
		super(x, y, 200, font.lineHeight, message);
		this.font = font;
	}

	public MultiLineTextWidget setMaxWidth(int maxWidth) {
		this.setWidth(maxWidth);
		return this;
	}

	public MultiLineTextWidget setMaxRows(int maxRows) {
		this.maxRows = maxRows;
		return this;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Lines break only at newline characters, so unlike Minecraft the text is never wrapped at
		// the width given to setMaxWidth.
		final String[] lines = this.getMessage().getString().split("\n");
		for (int row = 0; row < Math.min(lines.length, this.maxRows); row++) {
			graphics.text(this.font, Component.literal(lines[row]), this.getX(), this.getY() + row * this.font.lineHeight, 0xFFFFFFFF);
		}
	}
}
