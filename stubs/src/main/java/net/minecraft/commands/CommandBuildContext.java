package net.minecraft.commands;

/**
 * Stand-in for Minecraft's CommandBuildContext, which the command registration callback hands
 * on. Remindest's commands take no registry arguments, so it holds nothing.
 */
public interface CommandBuildContext {
}
