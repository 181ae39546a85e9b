/*
 * Splits input on single spaces, with no quoting or cursor handling, and walks a tree of argument
 * builders. Brigadier's dispatcher instead reads with a StringReader over built command nodes.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: parses space-separated words down the registered
 * tree, trying literals before arguments, and runs the command of the node reached.
 */
public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) {
		this.root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		final String[] words = input.split(" ");
		final Map<String, Object> arguments = new HashMap<>();
		final ArgumentBuilder<S, ?> node = this.parse(words, words.length, arguments);
		if (node.getCommand() == null)
			throw new CommandSyntaxException("Unknown or incomplete command");
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}

	/**
	 * Suggests for the last, partly typed word of the input. Input that does not parse up to that
	 * word gets no suggestions.
	 */
	@SuppressWarnings("unchecked")
	public Suggestions getCompletionSuggestions(String input, S source) {
		final String[] words = input.split(" ", -1);
		final Map<String, Object> arguments = new HashMap<>();
		final ArgumentBuilder<S, ?> node;
		try {
			node = this.parse(words, words.length - 1, arguments);
		} catch (CommandSyntaxException exception) {
			return new Suggestions(List.of());
		}

		final SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(builder.getRemaining())) {
				builder.suggest(literal.getLiteral());
			} else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
				((SuggestionProvider<S>) argument.getSuggestionsProvider()).getSuggestions(new CommandContext<>(source, arguments), builder);
			}
		}
		// Returns the suggestions at once from a raw string, whereas Brigadier's
		// getCompletionSuggestions takes ParseResults and returns a CompletableFuture.
		return builder.buildFuture().join();
	}

	private ArgumentBuilder<S, ?> parse(String[] words, int count, Map<String, Object> arguments) throws CommandSyntaxException {
		ArgumentBuilder<S, ?> node = this.root;
		for (int index = 0; index < count; index++) {
			node = child(node, words[index], arguments);
		}
		return node;
	}

	/**
	 * A word that fits no child fails with the last argument's own error, or as unknown.
	 */
	private static <S> ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, Map<String, Object> arguments) throws CommandSyntaxException {
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word))
				return child;
		}

		CommandSyntaxException failure = new CommandSyntaxException("Unknown or incomplete command");
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
				try {
					arguments.put(argument.getName(), argument.getType().parse(word));
					return child;
				} catch (CommandSyntaxException exception) {
					failure = exception;
				}
			}
		}
		throw failure;
	}
}
