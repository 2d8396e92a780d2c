// Stand-in for Minecraft's region file: the stand-in game reads no chunk data, so every chunk is
// absent.
package net.minecraft.world.level.chunk.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;

import net.minecraft.world.level.ChunkPos;

public class RegionFile implements AutoCloseable {
	public RegionFile(RegionStorageInfo info, Path path, Path directory, boolean sync) {
	}

	public boolean hasChunk(ChunkPos position) {
		return false;
	}

	public DataInputStream getChunkDataInputStream(ChunkPos position) {
		return null;
	}

	public DataOutputStream getChunkDataOutputStream(ChunkPos position) {
		return null;
	}

	@Override
	public void close() {
	}
}
