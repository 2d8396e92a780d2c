/*
 * Immutable value holding a level name, a save directory name and a filesystem path.
 */
package com.quavovik.twlce.world;

import java.nio.file.Path;

public record CreatedWorld(String levelName, String saveDirectoryName, Path savePath) {
}
