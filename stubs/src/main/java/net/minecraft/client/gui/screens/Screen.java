// Stand-in for Minecraft's screen base: holds its widgets, draws them, and hands clicks and
// scrolls to the widget under the mouse. addRenderableWidget is public so that the Forge
// stand-in's ScreenEvent can add to a screen, as Forge's own hooks do.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	private final List<GuiEventListener> children = new ArrayList<>();
	private final List<AbstractWidget> renderables = new ArrayList<>();
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return this.title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.resize(width, height);
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		this.children.clear();
		this.renderables.clear();
		this.init();
	}

	protected void init() {
	}

	public void tick() {
	}

	public <T extends AbstractWidget> T addRenderableWidget(T widget) {
		this.children.add(widget);
		this.renderables.add(widget);
		return widget;
	}

	public List<GuiEventListener> children() {
		return this.children;
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		this.minecraft.setScreen(null);
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : this.renderables) {
			widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (GuiEventListener child : List.copyOf(this.children)) {
			// The screen tests isMouseOver before it passes the click on, and it sets no focus.
			// Minecraft's screen hands the click to each child in turn, and that child tests its
			// own bounds and becomes focused when it takes the click.
			if (child.isMouseOver(event.x(), event.y()) && child.mouseClicked(event, doubleClick)) {
				return true;
			}
		}
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		for (GuiEventListener child : List.copyOf(this.children)) {
			if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, horizontal, vertical)) {
				return true;
			}
		}
		return false;
	}
}
