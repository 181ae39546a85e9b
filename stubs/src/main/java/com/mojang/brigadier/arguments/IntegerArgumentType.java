/*
 * Parses a whole word with Integer.parseInt, whereas Brigadier's IntegerArgumentType reads from a
 * StringReader.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Brigadier's IntegerArgumentType: an integer with a minimum checked at parse time.
 */
public final class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum;

	private IntegerArgumentType(int minimum) {
		this.minimum = minimum;
	}

	public static IntegerArgumentType integer(int minimum) {
		return new IntegerArgumentType(minimum);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(String word) throws CommandSyntaxException {
		final int value;
		try {
			value = Integer.parseInt(word);
		} catch (NumberFormatException exception) {
			throw new CommandSyntaxException("Invalid integer '" + word + "'");
		}
		if (value < this.minimum) {
			throw new CommandSyntaxException("Integer must not be less than " + this.minimum + ", found " + value);
		}
		return value;
	}
}
