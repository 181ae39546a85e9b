package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Brigadier's SuggestionsBuilder, holding the part of the word typed so far.
 */
public class SuggestionsBuilder {
	private final String remaining;
	private final List<String> texts = new ArrayList<>();

	public SuggestionsBuilder(String remaining) {
		this.remaining = remaining;
	}

	public String getRemaining() {
		return this.remaining;
	}

	public SuggestionsBuilder suggest(String text) {
		// Brigadier skips text equal to what remains; this stub keeps it.
		this.texts.add(text);
		return this;
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(new Suggestions(List.copyOf(this.texts)));
	}
}
