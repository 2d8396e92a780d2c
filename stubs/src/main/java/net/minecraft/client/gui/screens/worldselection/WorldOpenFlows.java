// Stand-in for Minecraft's world opening: a world under saves/ whose level.dat reads as compressed
// NBT is "opened" (said on the console, screen closed); otherwise the cancel callback runs.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

public class WorldOpenFlows {
	private final Minecraft minecraft;

	public WorldOpenFlows(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void openWorld(String levelId, Runnable onCancel) {
		Path levelDat = this.minecraft.gameDirectory.resolve("saves").resolve(levelId).resolve("level.dat");
		try (InputStream input = Files.newInputStream(levelDat)) {
			NbtIo.readCompressed(input, NbtAccounter.create(100L * 1024L * 1024L));
		} catch (IOException exception) {
			System.out.println("world could not be opened: saves/" + levelId + " (" + exception + ")");
			onCancel.run();
			return;
		}
		System.out.println("world opened: saves/" + levelId);
		this.minecraft.setScreen(null);
	}
}
