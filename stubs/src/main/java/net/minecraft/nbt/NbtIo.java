// Stand-in for Minecraft's NBT reader and writer: gzip-compressed and plain NBT through
// net.kyori:adventure-nbt.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class NbtIo {
	private NbtIo() {
	}

	public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
		return new CompoundTag(BinaryTagIO.reader(accounter.quota()).read(input, BinaryTagIO.Compression.GZIP));
	}

	public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
		return new CompoundTag(BinaryTagIO.reader(accounter.quota()).read(path, BinaryTagIO.Compression.GZIP));
	}

	public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
		BinaryTagIO.writer().write(tag.binaryTag(), path, BinaryTagIO.Compression.GZIP);
	}

	public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
		return new CompoundTag(BinaryTagIO.reader(accounter.quota()).read(input));
	}

	public static void write(CompoundTag tag, DataOutput output) throws IOException {
		BinaryTagIO.writer().write(tag.binaryTag(), output);
	}
}
