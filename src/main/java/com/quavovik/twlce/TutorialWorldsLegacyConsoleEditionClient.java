/*
 * Client entry point that logs one info message at startup through a static SLF4J logger, named by
 * the mod id, which the title-screen layout code reuses.
 */
package com.quavovik.twlce;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TutorialWorldsLegacyConsoleEditionClient implements ClientModInitializer {
    public static final String MOD_ID = "tutorial_worlds_legacy_console_edition";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("Tutorial Worlds Legacy Console Edition initialized");
    }
}
