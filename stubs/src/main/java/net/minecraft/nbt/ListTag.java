// Stand-in for Minecraft's NBT list, kept as an adventure-nbt list.
package net.minecraft.nbt;

import java.util.Iterator;
import java.util.stream.StreamSupport;

import net.kyori.adventure.nbt.ListBinaryTag;

public class ListTag implements Tag, Iterable<Tag> {
	private final ListBinaryTag tag;

	ListTag(ListBinaryTag tag) {
		this.tag = tag;
	}

	@Override
	public ListBinaryTag binaryTag() {
		return this.tag;
	}

	/**
	 * Edits to yielded compounds never reach this list.
	 */
	@Override
	public Iterator<Tag> iterator() {
		return StreamSupport.stream(this.tag.spliterator(), false).map(Tag::of).iterator();
	}
}
