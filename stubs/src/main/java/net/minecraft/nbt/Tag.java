// Stand-in for Minecraft's NBT tag: a wrapper of an adventure-nbt tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public interface Tag {
	BinaryTag binaryTag();

	static Tag of(BinaryTag tag) {
		if (tag instanceof CompoundBinaryTag compound) {
			return new CompoundTag(compound);
		}
		if (tag instanceof ListBinaryTag list) {
			return new ListTag(list);
		}
		return () -> tag;
	}
}
