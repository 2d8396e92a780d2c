// Stand-in for Minecraft's client entry point: starts the stand-in game on the title screen.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		List<String> arguments = List.of(args);
		int gameDir = arguments.indexOf("--gameDir");
		Minecraft minecraft = new Minecraft(Path.of(gameDir >= 0 ? arguments.get(gameDir + 1) : "."), arguments.contains("--demo"));
		minecraft.setScreen(new TitleScreen());
		// Unlike Minecraft, which opens a window, this stub reads commands from standard input.
		minecraft.run(new BufferedReader(new InputStreamReader(System.in)));
	}
}
