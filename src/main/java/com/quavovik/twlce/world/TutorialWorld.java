/*
 * Immutable descriptor for one tutorial world, holding display text, two preview texture
 * identifiers, preview size and a bundled archive path, plus two derived accessors.
 */
package com.quavovik.twlce.world;

import java.util.List;

import net.minecraft.resources.Identifier;

public record TutorialWorld(
        String id,
        String worldName,
        String description,
        String legacyVersion,
        String releaseInfo,
        String platform,
        String updateNumber,
        String releaseYear,
        String versionInfo,
        String worldSize,
        Identifier previewTexture,
        Identifier fallbackPreviewTexture,
        int previewWidth,
        int previewHeight,
        String bundledArchivePath
) {
    /**
     * Primary texture first, then fallback; List.of rejects a null element, so both must be set.
     */
    public List<Identifier> previewTextures() {
        return List.of(this.previewTexture, this.fallbackPreviewTexture);
    }

    /**
     * For example, "TU9 / TU11" and "The End title update tutorial" give "TU9 / TU11 - The End
     * title update tutorial".
     */
    public String displayLine() {
        return this.legacyVersion + " - " + this.releaseInfo;
    }
}
