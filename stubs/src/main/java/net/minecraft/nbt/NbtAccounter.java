// Stand-in for Minecraft's NBT size budget: the most bytes one read may take.
package net.minecraft.nbt;

public record NbtAccounter(long quota) {
	public static NbtAccounter create(long quota) {
		return new NbtAccounter(quota);
	}
}
