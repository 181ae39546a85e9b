package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Stand-in for Brigadier's Suggestions: the texts offered for the word being typed.
 */
public record Suggestions(List<String> texts) {
}
