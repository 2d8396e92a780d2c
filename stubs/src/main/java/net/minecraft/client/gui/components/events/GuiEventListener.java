// Stand-in for Minecraft's GUI input listener: what screens hand clicks and scrolls to.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
	default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return false;
	}

	default boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		return false;
	}

	default boolean isMouseOver(double mouseX, double mouseY) {
		return false;
	}
}
