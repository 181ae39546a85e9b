/*
 * Each press moves forward through a copied list of values, wrapping at its end, and the message
 * is the caption, a colon and the value, or the value alone.
 */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's CycleButton: each press moves to the next value, wrapping, and tells
 * the listener.
 */
public class CycleButton<T> extends Button {
	private final List<T> values;
	private final Function<T, Component> valueText;
	private final Component caption;
	private final boolean displayOnlyValue;
	private final OnValueChange<T> listener;
	private int index;

	@SuppressWarnings("unchecked")
	private CycleButton(Builder<T> builder, int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
		super(x, y, width, height, caption, button -> ((CycleButton<T>) button).cycle());
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.caption = caption;
		this.displayOnlyValue = builder.displayOnlyValue;
		this.listener = listener;
		// An initial value that is not in the list falls back to the first value.
		this.index = Math.max(0, this.values.indexOf(builder.initialValue));
		this.updateMessage();
	}

	public static <T> Builder<T> builder(Function<T, Component> valueText, T initialValue) {
		return new Builder<>(valueText, initialValue);
	}

	public T getValue() {
		return this.values.get(this.index);
	}

	private void cycle() {
		this.index = (this.index + 1) % this.values.size();
		this.updateMessage();
		this.listener.onValueChange(this, this.getValue());
	}

	private void updateMessage() {
		final Component value = this.valueText.apply(this.getValue());
		this.setMessage(this.displayOnlyValue ? value : this.caption.copy().append(Component.literal(": ")).append(value));
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static class Builder<T> {
		private final Function<T, Component> valueText;
		private final T initialValue;
		private List<T> values = List.of();
		private boolean displayOnlyValue;

		private Builder(Function<T, Component> valueText, T initialValue) {
			this.valueText = valueText;
			this.initialValue = initialValue;
		}

		public Builder<T> withValues(List<T> values) {
			this.values = List.copyOf(values);
			return this;
		}

		public Builder<T> displayOnlyValue() {
			this.displayOnlyValue = true;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
			return new CycleButton<>(this, x, y, width, height, caption, listener);
		}
	}
}
