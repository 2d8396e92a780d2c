// Stand-in for Minecraft's selection list: lays out fixed-height rows, hands a click to the row
// under the mouse and selects it, scrolls, and draws the rows inside its bounds.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
	private static final int PADDING = 4;
	protected final int itemHeight;
	protected boolean centerListVertically = true;
	private final List<E> entries = new ArrayList<>();
	private E selected;
	private double scrollAmount;

	public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
		super(0, y, width, height, Component.literal(""));
		this.itemHeight = itemHeight;
	}

	public List<E> children() {
		return this.entries;
	}

	protected void clearEntries() {
		this.entries.clear();
		this.selected = null;
	}

	protected int addEntry(E entry) {
		this.entries.add(entry);
		return this.entries.size() - 1;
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

	protected int scrollBarX() {
		return this.getX() + this.getWidth() - 6;
	}

	private int maxScroll() {
		return Math.max(0, this.entries.size() * this.itemHeight + PADDING - this.getHeight());
	}

	private void layoutEntries() {
		int left = this.getX() + (this.getWidth() - this.getRowWidth()) / 2;
		int top = this.getY() + PADDING / 2 - (int) this.scrollAmount;
		if (this.centerListVertically && this.maxScroll() == 0) {
			top = this.getY() + (this.getHeight() - this.entries.size() * this.itemHeight) / 2;
		}
		for (int index = 0; index < this.entries.size(); index++) {
			Entry<E> entry = this.entries.get(index);
			entry.x = left;
			entry.y = top + index * this.itemHeight;
			entry.width = this.getRowWidth();
			entry.height = this.itemHeight;
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		if (!this.visible) {
			return;
		}
		this.layoutEntries();
		graphics.enableScissor(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight());
		// Every row is handed to extractContent and the scissor drops what lies outside. No
		// selection highlight is drawn, unlike Minecraft's list.
		for (E entry : this.entries) {
			entry.extractContent(graphics, mouseX, mouseY, this.isMouseOver(mouseX, mouseY) && entry.isMouseOver(mouseX, mouseY), partialTick);
		}
		graphics.disableScissor();
		if (this.maxScroll() > 0) {
			graphics.fill(this.scrollBarX(), this.getY(), this.scrollBarX() + 6, this.getY() + this.getHeight(), 0xFF000000);
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// The mouse button is not checked here, so each row decides for itself. Minecraft's list
		// turns away clicks that are not valid click buttons before looking for a row.
		this.layoutEntries();
		for (E entry : this.entries) {
			if (entry.isMouseOver(event.x(), event.y()) && entry.mouseClicked(event, doubleClick)) {
				this.setSelected(entry);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		this.scrollAmount = Math.max(0, Math.min(this.maxScroll(), this.scrollAmount - vertical * this.itemHeight / 2.0D));
		return true;
	}

	public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
		private int x;
		private int y;
		private int width;
		private int height;

		public abstract Component getNarration();

		public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

		@Override
		public boolean isMouseOver(double mouseX, double mouseY) {
			return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
		}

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
	}
}
