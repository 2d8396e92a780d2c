/*
 * Looks up a preview texture for a tutorial world and caches it as a registered dynamic texture.
 * resolve first checks a static map keyed by world id. On a miss it tries each of the world's
 * preview texture identifiers in order and reads the image from the classpath. The first image
 * that loads is registered with the texture manager and cached. Failures are not cached, so later
 * calls retry, while two sets make sure each missing world or failing path is warned about only
 * once.
 */
package com.quavovik.twlce.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.quavovik.twlce.TutorialWorldsLegacyConsoleEditionClient;
import com.quavovik.twlce.world.TutorialWorld;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** Loads world preview images from the mod jar and caches them as dynamic textures. */
final class TutorialWorldPreviewTextureCache {
	/**
	 * Holds successful loads only, keyed by world id, so a hit skips both the jar lookup and a
	 * second texture registration.
	 */
	private static final Map<String, PreviewTexture> TEXTURES = new HashMap<>();
	/**
	 * World ids whose missing-image warning was already logged; Set.add returns true only on first
	 * insertion, which gates the warning.
	 */
	private static final Set<String> LOGGED_MISSING = new HashSet<>();
	/**
	 * Resource paths whose load-failure warning was already logged, gated the same way as
	 * LOGGED_MISSING.
	 */
	private static final Set<String> LOGGED_FAILURES = new HashSet<>();

	private TutorialWorldPreviewTextureCache() {
	}

	static Optional<PreviewTexture> resolve(Minecraft minecraft, TutorialWorld world) {
		PreviewTexture cachedTexture = TEXTURES.get(world.id());

		if (cachedTexture != null) {
			return Optional.of(cachedTexture);
		}

		for (Identifier previewTexture : world.previewTextures()) {
			// Maps an identifier to its classpath location, e.g. namespace "ns" and path
			// "textures/p.png" become "assets/ns/textures/p.png".
			String resourcePath = "assets/" + previewTexture.getNamespace() + "/" + previewTexture.getPath();
			Optional<PreviewTexture> loadedTexture = loadFromJar(minecraft, world, resourcePath);

			if (loadedTexture.isPresent()) {
				return loadedTexture;
			}
		}

		// Reached only when no candidate loaded; the warning names both the primary and the
		// fallback identifiers.
		if (LOGGED_MISSING.add(world.id())) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn(
				"Missing tutorial world preview image in mod jar for {}. Checked primary path assets/{}/{} and fallback path assets/{}/{}",
				world.worldName(),
				world.previewTexture().getNamespace(),
				world.previewTexture().getPath(),
				world.fallbackPreviewTexture().getNamespace(),
				world.fallbackPreviewTexture().getPath()
			);
		}

		return Optional.empty();
	}

	private static Optional<PreviewTexture> loadFromJar(Minecraft minecraft, TutorialWorld world, String resourcePath) {
		// try-with-resources closes the stream on every exit; a null stream means the resource was
		// not found and yields empty without logging.
		try (InputStream inputStream = openResource(resourcePath)) {
			if (inputStream == null) {
				return Optional.empty();
			}

			NativeImage image = NativeImage.read(inputStream);
			// The id depends only on the world id, so a world gets the same texture id whichever
			// candidate path succeeded.
			Identifier textureId = Identifier.fromNamespaceAndPath("tutorial_worlds_legacy_console_edition", "dynamic/previews/" + world.id());
			DynamicTexture texture = new DynamicTexture(() -> "Tutorial Worlds preview " + world.id(), image);

			minecraft.getTextureManager().register(textureId, texture);

			PreviewTexture previewTexture = new PreviewTexture(textureId, image.getWidth(), image.getHeight());
			TEXTURES.put(world.id(), previewTexture);
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug(
				"Loaded tutorial world preview {} from {} as {} ({}x{})",
				world.id(),
				resourcePath,
				textureId,
				previewTexture.width(),
				previewTexture.height()
			);
			return Optional.of(previewTexture);
		} catch (IOException | RuntimeException exception) {
			if (LOGGED_FAILURES.add(resourcePath)) {
				TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Failed to load tutorial world preview image from {}", resourcePath, exception);
			}
			return Optional.empty();
		}
	}

	/**
	 * Tries the thread context loader, then this class's loader, then Class.getResourceAsStream,
	 * where the leading slash makes the path absolute instead of relative to this package; returns
	 * null if none finds it.
	 */
	private static InputStream openResource(String resourcePath) {
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

		if (contextClassLoader != null) {
			InputStream resource = contextClassLoader.getResourceAsStream(resourcePath);

			if (resource != null) {
				return resource;
			}
		}

		ClassLoader ownClassLoader = TutorialWorldPreviewTextureCache.class.getClassLoader();

		if (ownClassLoader != null) {
			InputStream resource = ownClassLoader.getResourceAsStream(resourcePath);

			if (resource != null) {
				return resource;
			}
		}

		return TutorialWorldPreviewTextureCache.class.getResourceAsStream("/" + resourcePath);
	}

	/**
	 * Registered texture id plus the decoded image's pixel width and height.
	 */
	record PreviewTexture(Identifier identifier, int width, int height) {
	}
}
