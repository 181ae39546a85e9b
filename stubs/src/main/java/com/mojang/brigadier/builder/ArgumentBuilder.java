package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Brigadier's ArgumentBuilder. The stand-in dispatcher walks the builders
 * themselves as its command tree.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Command<S> command;

	public T then(ArgumentBuilder<S, ?> child) {
		this.children.add(child);
		return this.getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return this.getThis();
	}

	public List<ArgumentBuilder<S, ?>> getChildren() {
		return this.children;
	}

	public Command<S> getCommand() {
		return this.command;
	}

	protected abstract T getThis();
}
