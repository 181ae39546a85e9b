package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for Minecraft's MutableComponent.
 */
public class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting style;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	/**
	 * Each call replaces the stored formatting, where Minecraft adds the formatting to the
	 * existing style.
	 */
	public MutableComponent withStyle(ChatFormatting style) {
		this.style = style;
		return this;
	}

	@Override
	public String getString() {
		StringBuilder builder = new StringBuilder(this.text);
		for (Component sibling : this.siblings) {
			builder.append(sibling.getString());
		}
		return builder.toString();
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(this.text).withStyle(this.style);
		for (Component sibling : this.siblings) {
			copy.append(sibling.copy());
		}
		return copy;
	}
}
