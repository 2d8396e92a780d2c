// Stand-in for Minecraft's NBT helpers: the "DataVersion" stamp.
package net.minecraft.nbt;

public final class NbtUtils {
	private NbtUtils() {
	}

	public static int getDataVersion(CompoundTag tag, int fallback) {
		return tag.getIntOr("DataVersion", fallback);
	}

	public static void addDataVersion(CompoundTag tag, int version) {
		tag.putInt("DataVersion", version);
	}
}
