/*
 * Persists one boolean under the key acceptedDisclaimer in a properties file resolved from the
 * loader's config folder and holds nothing in memory, so a value set is what the next read sees.
 * IOExceptions from reads and writes are logged as warnings instead of thrown, and a failed read
 * counts as false.
 */
package com.quavovik.twlce.config;

import com.quavovik.twlce.TutorialWorldsLegacyConsoleEditionClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps the disclaimer acceptance in a properties file in the game's config folder. The file is
 * read on every call, and no file means not accepted.
 */
public final class TutorialWorldsClientConfig {
	private static final String ACCEPTED_DISCLAIMER = "acceptedDisclaimer";

	private TutorialWorldsClientConfig() {
	}

	public static boolean hasAcceptedDisclaimer() {
		Path file = configFile();
		if (!Files.isRegularFile(file)) {
			return false;
		}

		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(file)) {
			properties.load(input);
		} catch (IOException exception) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not read tutorial worlds config {}", file, exception);
			return false;
		}
		// A missing key gives null, and parseBoolean reads null or anything but "true" (in any
		// case) as false.
		return Boolean.parseBoolean(properties.getProperty(ACCEPTED_DISCLAIMER));
	}

	public static void setAcceptedDisclaimer(boolean accepted) {
		Path file = configFile();
		// A fresh Properties object and a truncating output stream mean each save replaces the
		// whole file with just this key.
		Properties properties = new Properties();
		properties.setProperty(ACCEPTED_DISCLAIMER, Boolean.toString(accepted));
		try {
			Files.createDirectories(file.getParent());
			try (OutputStream output = Files.newOutputStream(file)) {
				properties.store(output, "Tutorial Worlds Legacy Console Edition");
			}
		} catch (IOException exception) {
			// Callers are not told of the failure, and later reads see the old file or none.
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not save tutorial worlds config {}", file, exception);
		}
	}

	private static Path configFile() {
		return FabricLoader.getInstance().getConfigDir().resolve(TutorialWorldsLegacyConsoleEditionClient.MOD_ID + ".properties");
	}
}
