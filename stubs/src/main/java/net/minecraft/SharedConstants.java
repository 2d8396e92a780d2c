// Stand-in for Minecraft's game constants: the version of the stand-in game's data.
package net.minecraft;

public final class SharedConstants {
	private static final WorldVersion CURRENT_VERSION = new WorldVersion(new DataVersion(4772));

	private SharedConstants() {
	}

	public static WorldVersion getCurrentVersion() {
		return CURRENT_VERSION;
	}

	public record WorldVersion(DataVersion dataVersion) {
	}

	public record DataVersion(int version) {
	}
}
