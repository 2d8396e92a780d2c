// Stand-in for Minecraft's level data: the stamps it writes into level.dat's Data tag.
package net.minecraft.world.level.storage;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;

public final class PrimaryLevelData {
	private PrimaryLevelData() {
	}

	public static void writeLastPlayed(CompoundTag data) {
		data.putInt("LastPlayed", (int) (System.currentTimeMillis() / 1000L));
	}

	public static void writeVersionTag(CompoundTag data) {
		CompoundTag version = new CompoundTag();
		version.putInt("Id", SharedConstants.getCurrentVersion().dataVersion().version());
		data.put("Version", version);
	}
}
