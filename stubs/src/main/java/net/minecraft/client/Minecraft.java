// Stand-in for Minecraft's client: no window or renderer. It holds the current screen and runs a
// console game loop that reads one command a line, draws a frame after each and prints it on "show".
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
	private static Minecraft instance;

	public final Font font = new Font();
	public final Path gameDirectory;
	public Screen screen;
	private final boolean demo;
	private final TextureManager textureManager = new TextureManager();
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private int width = 427;
	private int height = 240;

	public Minecraft(Path gameDirectory, boolean demo) {
		this.gameDirectory = gameDirectory;
		this.demo = demo;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public boolean isDemo() {
		return this.demo;
	}

	public TextureManager getTextureManager() {
		return this.textureManager;
	}

	public WorldOpenFlows createWorldOpenFlows() {
		return new WorldOpenFlows(this);
	}

	/** Queues work for the client thread; the loop runs it on "tick" and "wait". */
	public void execute(Runnable task) {
		this.tasks.add(task);
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, this.width, this.height);
		}
		System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
	}

	/** The game loop: one command a line until "quit" or the end of the input, each followed by a frame. */
	public void run(BufferedReader input) throws IOException, InterruptedException {
		for (String line; (line = input.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+");
			String rest = line.trim().substring(words[0].length()).trim();
			System.out.println("> " + line.trim());
			switch (words[0]) {
				case "show" -> this.show();
				case "click" -> this.click(words, rest);
				case "scroll" -> {
					if (this.screen != null) {
						this.screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0.0D, Double.parseDouble(words[3]));
					}
				}
				case "escape" -> {
					if (this.screen != null && this.screen.shouldCloseOnEsc()) {
						this.screen.onClose();
					}
				}
				case "tick" -> {
					for (int tick = 0; tick < (words.length > 1 ? Integer.parseInt(words[1]) : 1); tick++) {
						this.runTasks();
						if (this.screen != null) {
							this.screen.tick();
						}
					}
				}
				case "wait" -> {
					Runnable task = this.tasks.poll(60, TimeUnit.SECONDS);
					if (task == null) {
						System.out.println("nothing was posted to the client thread");
					} else {
						task.run();
						this.runTasks();
					}
				}
				case "resize" -> {
					this.width = Integer.parseInt(words[1]);
					this.height = Integer.parseInt(words[2]);
					if (this.screen != null) {
						this.screen.resize(this.width, this.height);
					}
				}
				case "quit" -> {
					return;
				}
				case "" -> {
				}
				default -> System.out.println("unknown command: " + words[0]);
			}
			if (this.screen != null) {
				// The game draws a frame before it takes the next input; this one goes nowhere.
				this.screen.extractRenderState(new GuiGraphicsExtractor(new PrintStream(OutputStream.nullOutputStream())), -1, -1, 0.0F);
			}
		}
	}

	private void runTasks() {
		for (Runnable task; (task = this.tasks.poll()) != null; ) {
			task.run();
		}
	}

	private void show() {
		if (this.screen == null) {
			System.out.println("showing no screen");
			return;
		}
		System.out.println("showing " + this.screen.getClass().getSimpleName() + " \"" + this.screen.getTitle().getString() + "\" at " + this.width + "x" + this.height);
		this.screen.extractRenderState(new GuiGraphicsExtractor(System.out), -1, -1, 0.0F);
	}

	/** "click x y" clicks a point; "click label" clicks the centre of the visible widget with that label. */
	private void click(String[] words, String label) {
		if (this.screen == null) {
			return;
		}
		if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+")) {
			this.screen.mouseClicked(new MouseButtonEvent(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0), false);
			return;
		}
		for (GuiEventListener child : this.screen.children()) {
			if (child instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().equals(label)) {
				this.screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0D, widget.getY() + widget.getHeight() / 2.0D, 0), false);
				return;
			}
		}
		System.out.println("no widget labelled \"" + label + "\"");
	}
}
