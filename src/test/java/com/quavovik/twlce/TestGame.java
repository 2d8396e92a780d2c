package com.quavovik.twlce;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test helpers: starts the stand-in launcher as the README does (with the test class path, which
 * holds the mod's fabric.mod.json), feeds it commands, and writes world archives.
 */
public final class TestGame {
	private static final Pattern POSITION = Pattern.compile(" at (-?\\d+),(-?\\d+)");

	private TestGame() {
	}

	/** A temporary game folder per test, which is also FabricLoader's game dir inside the test JVM. */
	public abstract static class WithGameDir {
		@TempDir
		protected Path gameDir;

		@BeforeEach
		protected void useGameDir() {
			System.setProperty("fabric.gameDir", this.gameDir.toString());
		}
	}

	public static String run(Path gameDir, List<String> options, String... commands) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(
			Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"),
			"net.fabricmc.loader.launch.Launcher", "--gameDir", gameDir.toString()
		));
		command.addAll(options);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (OutputStream input = process.getOutputStream()) {
			input.write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
		}
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
		return output;
	}

	public static String run(Path gameDir, String... commands) throws IOException, InterruptedException {
		return run(gameDir, List.of(), commands);
	}

	/** The printed position of the last drawn line that starts with the given text, or null. */
	public static int[] position(String output, String drawn) {
		int[] position = null;
		for (String line : output.lines().map(String::trim).toList()) {
			Matcher matcher = POSITION.matcher(line);
			if (line.startsWith(drawn) && matcher.find()) {
				position = new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
			}
		}
		return position;
	}

	/** The screens the game changed to, by class name ("none" for no screen), in order. */
	public static List<String> screens(String output) {
		return output.lines().filter(line -> line.startsWith("screen: ")).map(line -> line.substring(8).split(" ")[0]).toList();
	}

	public static void zip(Path file, Map<String, byte[]> entries) throws IOException {
		Files.createDirectories(file.getParent());
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
	}

	/** A gzip-compressed NBT file holding an empty root compound: tag id 10, empty name, end tag. */
	public static byte[] levelDat() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(new byte[] {10, 0, 0, 0});
		}
		return bytes.toByteArray();
	}
}
