// Stand-in for Fabric Loader's launcher: "--gameDir DIR [--demo]". It takes the mods from
// DIR/mods/*.jar and from the class-path entries that hold a fabric.mod.json, loads game and mod
// classes through a class loader that passes them through the real Mixin transformer, applies each
// mod's mixin configs for the client side, calls the "client" entrypoints and starts the stand-in
// game on the title screen.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		List<String> arguments = List.of(args);
		int gameDirIndex = arguments.indexOf("--gameDir");
		Path gameDir = Path.of(gameDirIndex >= 0 ? arguments.get(gameDirIndex + 1) : ".");
		System.setProperty("fabric.gameDir", gameDir.toString());

		List<URL> modJars = new ArrayList<>();
		if (Files.isDirectory(gameDir.resolve("mods"))) {
			try (Stream<Path> files = Files.list(gameDir.resolve("mods"))) {
				for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
					modJars.add(jar.toUri().toURL());
				}
			}
		}
		GameClassLoader loader = new GameClassLoader(modJars.toArray(URL[]::new), Launcher.class.getClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		LauncherMixinService.gameClassLoader = loader;

		System.setProperty("mixin.service", LauncherMixinService.class.getName());
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);

		List<JsonObject> mods = new ArrayList<>();
		for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				mods.add(mod);
				if (mod.has("mixins")) {
					for (JsonElement config : mod.getAsJsonArray("mixins")) {
						Mixins.addConfiguration(config.getAsString());
					}
				}
			}
		}
		LauncherMixinService service = (LauncherMixinService) MixinService.getService();
		service.enterDefaultPhase();
		loader.transformer = service.createTransformer();

		for (JsonObject mod : mods) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints != null && entrypoints.has("client")) {
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
					Class<?> initializer = Class.forName(entrypoint.getAsString(), true, loader);
					((ClientModInitializer) initializer.getDeclaredConstructor().newInstance()).onInitializeClient();
				}
			}
		}

		Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
	}
}
