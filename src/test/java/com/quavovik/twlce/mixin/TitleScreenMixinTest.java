/*
 * Starts the launcher in a child JVM and reads its printed draw lines. It checks where the mixin
 * puts the button, that demo mode has no button, and which screens a sequence of clicks passes
 * through.
 */
package com.quavovik.twlce.mixin;

import static com.quavovik.twlce.TestGame.position;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.twlce.TestGame;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Through the stand-in launcher, which applies the mixin with the real Mixin library. */
class TitleScreenMixinTest extends TestGame.WithGameDir {
	@Test
	void modLoadsAndPutsTheButtonBelowRealmsClearOfTheBottomRow() throws Exception {
		String output = TestGame.run(this.gameDir, "tick", "show");

		assertTrue(output.contains("Tutorial Worlds Legacy Console Edition initialized"), output);
		int[] realms = position(output, "button [Minecraft Realms]");
		// position() matches by prefix, so putting the expected x, y and size in the text makes a
		// non-null result an exact match 24 px below Realms.
		int[] tutorial = position(output, "button [Tutorial Worlds] at " + realms[0] + "," + (realms[1] + 24) + " size 200x20");
		assertNotNull(tutorial, output);
		// On the 240 px high screen the column moves up a row so the button ends above Options/Quit.
		assertTrue(tutorial[1] + 20 <= position(output, "button [Options...]")[1], output);
	}

	@Test
	void demoModeHasNoButton() throws Exception {
		String output = TestGame.run(this.gameDir, List.of("--demo"), "show");

		// Finding Realms proves the title screen was drawn, so the null below means there is no
		// button, not that no frame was drawn.
		assertNotNull(position(output, "button [Minecraft Realms]"), output);
		assertNull(position(output, "button [Tutorial Worlds]"), output);
	}

	@Test
	void buttonOpensTheDisclaimerUntilItIsAccepted() throws Exception {
		String output = TestGame.run(this.gameDir, "click Tutorial Worlds", "click I Agree", "click Back", "click Tutorial Worlds");

		// The last click skips the disclaimer because I Agree was saved to this game folder
		// earlier in the same run.
		assertEquals(
			List.of("TitleScreen", "TutorialWorldsDisclaimerScreen", "TutorialWorldsScreen", "TitleScreen", "TutorialWorldsScreen"),
			TestGame.screens(output),
			output
		);
	}
}
