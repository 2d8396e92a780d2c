// Stand-in for Minecraft's widget base: bounds, label, visible and active flags.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
	public boolean visible = true;
	public boolean active = true;
	/**
	 * Final in this stub with no setter, unlike Minecraft's widget, which can be relabelled
	 * through setMessage.
	 */
	private final Component message;
	private int x;
	private int y;
	private int width;
	private int height;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

	@Override
	public boolean isMouseOver(double mouseX, double mouseY) {
		// Unlike Minecraft, this ignores active, so a visible but inactive widget still counts as
		// under the mouse.
		return this.visible && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
	}

	public Component getMessage() {
		return this.message;
	}

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return this.y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
