// Stand-in for Minecraft's GUI draw call collector: instead of rendering, it prints each text with
// its position and colour, each image by identifier and each button, leaving out what falls
// outside an active scissor. Fills are not printed.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
	private final PrintStream out;
	private final Deque<int[]> scissors = new ArrayDeque<>();

	public GuiGraphicsExtractor(PrintStream out) {
		this.out = out;
	}

	public void fill(int left, int top, int right, int bottom, int color) {
	}

	public void enableScissor(int left, int top, int right, int bottom) {
		this.scissors.push(new int[] {left, top, right, bottom});
	}

	public void disableScissor() {
		this.scissors.pop();
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		this.print(x, y, font.width(text), font.lineHeight, "text \"" + text + "\"", String.format(" color %08x", color));
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		this.text(font, text.getString(), x, y, color, shadow);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		this.text(font, text.text(), x, y, color, shadow);
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		this.print(x, y, width, height, "image " + texture, " size " + width + "x" + height);
	}

	public void button(Component message, int x, int y, int width, int height, boolean active) {
		this.print(x, y, width, height, "button [" + message.getString() + "]", " size " + width + "x" + height + (active ? "" : " inactive"));
	}

	private void print(int x, int y, int width, int height, String what, String details) {
		int[] scissor = this.scissors.peek();
		// Only the innermost scissor is tested, and an item that falls partly inside is printed
		// whole. Minecraft's scissor stack clips each new rectangle to the overlap with the one
		// below it, and clips the drawing itself.
		if (scissor != null && (x + width <= scissor[0] || x >= scissor[2] || y + height <= scissor[1] || y >= scissor[3])) {
			return;
		}
		this.out.println("  " + what + " at " + x + "," + y + details);
	}
}
