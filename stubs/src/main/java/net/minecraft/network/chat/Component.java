package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's chat Component: plain text with appended siblings.
 */
public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	/**
	 * The component's own text followed by the text of everything appended to it.
	 */
	String getString();

	MutableComponent copy();
}
