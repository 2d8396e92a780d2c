package com.quavovik.twlce.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.twlce.TestGame;

import org.junit.jupiter.api.Test;

class TutorialWorldsClientConfigTest extends TestGame.WithGameDir {
	@Test
	void acceptanceIsOffUntilSetAndStaysInTheConfigFolder() {
		assertFalse(TutorialWorldsClientConfig.hasAcceptedDisclaimer());

		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);

		// Every call reads the file again, so this is what a restarted game sees.
		assertTrue(TutorialWorldsClientConfig.hasAcceptedDisclaimer());
		assertTrue(this.gameDir.resolve("config/tutorial_worlds_legacy_console_edition.properties").toFile().isFile());
	}
}
