// Stand-in for Minecraft's formatted text line: one plain line of text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
