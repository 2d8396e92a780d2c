// Stand-in for Minecraft's data fix types: with no data fixes, data stays as it is.
package net.minecraft.util.datafix;

import net.minecraft.nbt.CompoundTag;

public enum DataFixTypes {
	LEVEL,
	CHUNK,
	ENTITY_CHUNK,
	POI_CHUNK;

	public CompoundTag updateToCurrentVersion(Object dataFixer, CompoundTag tag, int version) {
		return tag;
	}
}
