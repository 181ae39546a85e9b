package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's ObjectSelectionList: entries in rows of the item height, centred at
 * the row width, with one selected entry. The stand-in draws every row, with no scrolling, and
 * marks the selected one with "&gt;".
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
	private final Minecraft minecraft;
	private final List<E> children = new ArrayList<>();
	private final int itemHeight;
	private E selected;

	protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
		super(0, y, width, height, Component.literal(""));
		this.minecraft = minecraft;
		this.itemHeight = itemHeight;
	}

	public List<E> children() {
		return this.children;
	}

	protected void clearEntries() {
		// A cleared list drops its selection without calling setSelected.
		this.children.clear();
		this.selected = null;
	}

	protected int addEntry(E entry) {
		this.children.add(entry);
		return this.children.size() - 1;
	}

	public E getSelected() {
		return this.selected;
	}

	public void setSelected(E entry) {
		this.selected = entry;
	}

	public int getRowWidth() {
		return 220;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		final int rowX = this.getX() + (this.getWidth() - this.getRowWidth()) / 2;
		for (int row = 0; row < this.children.size(); row++) {
			final Entry<E> entry = this.children.get(row);
			entry.x = rowX;
			entry.y = this.getY() + row * this.itemHeight;
			entry.width = this.getRowWidth();
			entry.height = this.itemHeight - 4;
			// Hovered is always passed as false here, where Minecraft passes whether the mouse is
			// over the row.
			entry.extractContent(graphics, mouseX, mouseY, false, partialTick);
			if (entry == this.selected) {
				graphics.text(this.minecraft.font, Component.literal(">"), rowX - 8, entry.getContentY() + 4, 0xFFFFFFFF);
			}
		}
	}

	public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
		private int x;
		private int y;
		private int width;
		private int height;

		public int getX() {
			return this.x;
		}

		public int getY() {
			return this.y;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}

		public int getContentX() {
			return this.x + 2;
		}

		public int getContentY() {
			return this.y + 2;
		}

		public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

		public abstract Component getNarration();
	}
}
