/*
 * Each test writes the acceptance or world archives into its game folder and runs the launcher in
 * a child process with a command script. It then checks the screen changes, the draw lines printed
 * between "> show" markers, and the files left behind. An acceptance set in this JVM reaches the
 * child because both read the same game folder's config file.
 */
package com.quavovik.twlce.screen;

import static com.quavovik.twlce.TestGame.position;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.twlce.TestGame;
import com.quavovik.twlce.config.TutorialWorldsClientConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Drives the screens through the stand-in launcher and game loop. At 854x1100 all twelve rows fit:
 * row n spans y 32 + 82n to 114 + 82n, so x 100, y 480 is TU9 and y 560 is TU12.
 */
class TutorialWorldsScreensTest extends TestGame.WithGameDir {
	private static final String TALL = "resize 854 1100";

	@Test
	void disclaimerIsWrappedAndOnlyIAgreeChangesTheAcceptance() throws Exception {
		TutorialWorldsClientConfig.setAcceptedDisclaimer(false);
		Path config = this.gameDir.resolve("config/tutorial_worlds_legacy_console_edition.properties");
		// These are raw bytes, so the later check requires the file to be left exactly as written,
		// not merely still reading false.
		byte[] declined = Files.readAllBytes(config);

		String output = TestGame.run(this.gameDir, "click Tutorial Worlds", "show", "click I Do Not Agree", "click Tutorial Worlds", "escape");

		// Declining returns to the title screen, and the second click opens the disclaimer again
		// because nothing was saved.
		assertEquals(List.of("TitleScreen", "TutorialWorldsDisclaimerScreen", "TitleScreen", "TutorialWorldsDisclaimerScreen", "TitleScreen"), TestGame.screens(output), output);
		List<String> paragraphs = output.lines().filter(line -> line.contains("color ffdadada")).toList();
		// Four paragraphs, each wrapped to the 387 px (64 character) text width of a 427 px screen.
		assertEquals(8, paragraphs.size(), output);
		assertTrue(paragraphs.getFirst().startsWith("  text \"These tutorial world maps are based on"), output);
		// Each draw line starts with two spaces, "text", a space and a quote, eight characters in
		// all, so the index of the closing quote minus 8 is the text length.
		assertTrue(paragraphs.stream().allMatch(line -> line.indexOf('"', 8) - 8 <= 64), output);
		assertArrayEquals(declined, Files.readAllBytes(config));

		// Second run in the same folder, still not accepted, so the disclaimer shows again before
		// I Agree.
		output = TestGame.run(this.gameDir, "click Tutorial Worlds", "click I Agree");

		assertEquals(List.of("TitleScreen", "TutorialWorldsDisclaimerScreen", "TutorialWorldsScreen"), TestGame.screens(output), output);
		assertTrue(TutorialWorldsClientConfig.hasAcceptedDisclaimer());
	}

	@Test
	void worldsScreenSelectsScrollsKeepsTheSelectionAndGoesBack() throws Exception {
		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);

		String output = TestGame.run(this.gameDir, TALL, "click Tutorial Worlds", "show", "click 100 480", "show", "resize 854 480",
			"scroll 500 300 -1", "show", "scroll 500 300 1", "show", "scroll 100 200 -2", "show", "click Back", "click Tutorial Worlds", "escape");

		String[] shows = output.split("> show");
		// No preview images exist, so each of the twelve rows draws Missing. The details show the
		// Pre-TU1 world, whose archive is absent, so Create World is inactive.
		assertEquals(12, shows[1].lines().filter(line -> line.startsWith("  text \"Missing\"")).count(), shows[1]);
		assertTrue(shows[1].contains("text \"Pre-TU1 Prototype Tutorial World\""), shows[1]);
		assertTrue(shows[1].contains("text \"World archive missing in mod jar.\""), shows[1]);
		assertTrue(shows[1].contains("button [Create World] at 297,1066 size 431x20 inactive"), shows[1]);
		// The click at x 100, y 480 lands in row 5 (442 to 524), which selects TU9.
		assertTrue(shows[2].contains("text \"TU9 Tutorial World\""), shows[2]);
		assertTrue(shows[2].contains("text \"The End-era console tutorial world"), shows[2]);
		// The details scroll right after the resize: the frame drawn after it measured them.
		assertEquals(position(shows[4], "text \"Release:\"")[1] - 18, position(shows[3], "text \"Release:\"")[1], shows[3]);
		assertTrue(shows[4].contains("text \"TU9 Tutorial World\""), shows[4]);
		// Two notches down at x 100, over the list, move TU5 up by exactly one 82 px row.
		assertEquals(position(shows[4], "text \"TU5\"")[1] - 82, position(shows[5], "text \"TU5\"")[1], shows[5]);
		assertEquals(List.of("TitleScreen", "TutorialWorldsScreen", "TitleScreen", "TutorialWorldsScreen", "TitleScreen"), TestGame.screens(output), output);
	}

	@Test
	void createWorldCopiesTheArchiveAndOpensTheWorld() throws Exception {
		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put("World/level.dat", TestGame.levelDat());
		entries.put("World/session.lock", new byte[] {1});
		entries.put("World/region/r.0.0.mca", "region".getBytes(StandardCharsets.UTF_8));
		// An upper-case TU9.ZIP whose entries sit under a World folder is still used, as the world
		// opened below shows.
		TestGame.zip(this.gameDir.resolve("tutorial_worlds/TU9.ZIP"), entries);
		String[] commands = {TALL, "click Tutorial Worlds", "click 100 480", "show", "click Create World", "show", "wait"};

		String output = TestGame.run(this.gameDir, commands);

		String[] shows = output.split("> show");
		assertTrue(shows[1].contains("text \"TU9 Tutorial\" at 155,456 color ffffffff"), shows[1]);
		assertTrue(shows[1].contains("button [Create World] at 297,1066 size 431x20\n"), shows[1]);
		assertTrue(shows[2].contains("text \"Creating tutorial world...\""), shows[2]);
		assertTrue(output.contains("world opened: saves/Tutorial Worlds - TU9 Tutorial World\n"), output);
		Path save = this.gameDir.resolve("saves/Tutorial Worlds - TU9 Tutorial World");
		// level.dat is copied byte for byte from under World to the save root, while session.lock
		// is left out.
		assertArrayEquals(TestGame.levelDat(), Files.readAllBytes(save.resolve("level.dat")));
		assertTrue(Files.isRegularFile(save.resolve("region/r.0.0.mca")));
		assertFalse(Files.exists(save.resolve("session.lock")));

		// A second run into the same folder finds the save name taken and adds (2).
		assertTrue(TestGame.run(this.gameDir, commands).contains("world opened: saves/Tutorial Worlds - TU9 Tutorial World (2)"));
	}

	@Test
	void copyFailureShowsTheInstallersMessageAndLeavesNoFolder() throws Exception {
		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);
		TestGame.zip(this.gameDir.resolve("tutorial_worlds/tu9.zip"), Map.of("level.dat", "not nbt".getBytes(StandardCharsets.UTF_8)));
		// The two failures are a level.dat that is not NBT and an archive with no level.dat at
		// all. The click at x 100, y 560 in row 6 selects TU12.
		TestGame.zip(this.gameDir.resolve("tutorial_worlds/tu12.zip"), Map.of("World/region/r.0.0.mca", new byte[] {1}));

		String output = TestGame.run(this.gameDir, TALL, "click Tutorial Worlds", "click 100 480", "click Create World", "wait", "show",
			"click Back to Tutorial Worlds", "click 100 560", "click Create World", "wait", "show");

		assertEquals(
			List.of("TitleScreen", "TutorialWorldsScreen", "TutorialWorldErrorScreen", "TutorialWorldsScreen", "TutorialWorldErrorScreen"),
			TestGame.screens(output),
			output
		);
		String[] shows = output.split("> show");
		assertTrue(shows[1].contains("text \"Copied tutorial world has unreadable level.dat: tu9\""), shows[1]);
		assertTrue(shows[2].contains("text \"Bundled world archive does not contain level.dat\""), shows[2]);
		assertTrue(shows[2].contains("button [Back to Tutorial Worlds]"), shows[2]);
		// listFiles gives null for a missing folder, so this also requires saves to exist yet be
		// empty after both failures.
		assertArrayEquals(new File[0], this.gameDir.resolve("saves").toFile().listFiles());
	}

	@Test
	void previewsFromTheClassPathAreRegisteredAndDrawnScaledToFit() throws Exception {
		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);
		Map<String, byte[]> previews = new LinkedHashMap<>();
		previews.put("assets/tutorial_worlds_legacy_console_edition/textures/gui/previews/pre_tu1.png", png(320, 180));
		// Both images sit in a jar in mods, which the launcher adds to its class loader. tu1 lives
		// under another asset namespace but is still registered under the mod's own.
		previews.put("assets/tutorialworlds/textures/gui/previews/tu1.png", png(64, 64));
		TestGame.zip(this.gameDir.resolve("mods/previews.jar"), previews);

		String output = TestGame.run(this.gameDir, TALL, "click Tutorial Worlds", "show");

		String preTu1 = "image tutorial_worlds_legacy_console_edition:dynamic/previews/pre_tu1";
		// The 320x180 image is scaled by one factor into the details: a width of 539 gives 539 *
		// 180 / 320 = 303.2, drawn 303 high.
		assertNotNull(position(output, preTu1 + " at 297,34 size 539x303"), output);
		assertNotNull(position(output, preTu1 + " at 37,42 size 108x61"), output);
		// Thumbnails sit 10 px below their row's top (32 + 10 and 114 + 10). The 16:9 one is 108 *
		// 180 / 320 = 60.75, drawn 61 high, and the square one gets the same 61 px height and is
		// centred: 37 + (108 - 61) / 2 = 60.5, drawn at 60.
		assertNotNull(position(output, "image tutorial_worlds_legacy_console_edition:dynamic/previews/tu1 at 60,124 size 61x61"), output);
		assertEquals(10, output.lines().filter(line -> line.startsWith("  text \"Missing\"")).count(), output);
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}
}
