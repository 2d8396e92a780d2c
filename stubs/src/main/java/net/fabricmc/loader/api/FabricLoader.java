// Stand-in for Fabric Loader's API: the game folder, which the stand-in launcher hands over in the
// system property "fabric.gameDir" (the working folder without it), and its config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
	}

	public Path getConfigDir() {
		return this.getGameDir().resolve("config");
	}
}
