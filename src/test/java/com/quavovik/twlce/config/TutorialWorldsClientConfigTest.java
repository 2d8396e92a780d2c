package com.quavovik.twlce.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.twlce.TestGame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutorialWorldsClientConfigTest {
	@Test
	void acceptanceIsOffUntilSetAndStaysInTheConfigFolder(@TempDir Path gameDir) {
		TestGame.useGameDir(gameDir);
		assertFalse(TutorialWorldsClientConfig.hasAcceptedDisclaimer());

		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);

		// Every call reads the file again, so this is what a restarted game sees.
		assertTrue(TutorialWorldsClientConfig.hasAcceptedDisclaimer());
		assertTrue(gameDir.resolve("config/tutorial_worlds_legacy_console_edition.properties").toFile().isFile());
	}
}
