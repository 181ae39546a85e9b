package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's EditBox: a value cut to the maximum length, and a hint shown while
 * the value is empty. It is drawn after its name, which the stand-in host types into it by.
 */
public class EditBox extends AbstractWidget {
	private String value = "";
	private Component hint;
	private int maxLength = 32;

	public EditBox(Font font, int x, int y, int width, int height, Component name) {
		super(x, y, width, height, name);
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		this.setValue(this.value);
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		final String shown = this.value.isEmpty() && this.hint != null ? "(" + this.hint.getString() + ")" : this.value;
		graphics.text(Minecraft.getInstance().font, Component.literal(this.getMessage().getString() + ": " + shown), this.getX(), this.getY(), 0xFFFFFFFF);
	}
}
