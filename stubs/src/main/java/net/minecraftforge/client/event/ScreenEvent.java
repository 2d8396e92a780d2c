// Stand-in for Forge's screen events: Init.Post is what Forge posts after a screen built its
// widgets, with the screen's widget list and a way to add to it.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {
	private final Screen screen;

	protected ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return this.screen;
	}

	public static class Init extends ScreenEvent {
		protected Init(Screen screen) {
			super(screen);
		}

		public List<GuiEventListener> getListenersList() {
			return this.getScreen().children();
		}

		public void addListener(GuiEventListener listener) {
			this.getScreen().addRenderableWidget((AbstractWidget) listener);
		}

		public static class Post extends Init {
			public Post(Screen screen) {
				super(screen);
			}
		}
	}
}
