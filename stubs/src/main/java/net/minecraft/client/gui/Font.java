// Stand-in for Minecraft's font: every character is 6 px wide and 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * 6;
	}

	public int width(Component text) {
		return this.width(text.getString());
	}

	/** Splits at spaces into lines no wider than maxWidth; a longer word stands on a line of its own. */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && this.width(line + " " + word) > maxWidth) {
				lines.add(new FormattedCharSequence(line));
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		lines.add(new FormattedCharSequence(line));
		return lines;
	}
}
