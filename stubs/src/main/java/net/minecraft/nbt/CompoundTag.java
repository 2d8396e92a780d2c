// Stand-in for Minecraft's NBT compound, kept as an adventure-nbt compound. A compound read from
// another is a copy, so changing it leaves its parent as it was.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.Set;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

public class CompoundTag implements Tag {
	private CompoundBinaryTag tag;

	public CompoundTag() {
		this(CompoundBinaryTag.empty());
	}

	CompoundTag(CompoundBinaryTag tag) {
		this.tag = tag;
	}

	@Override
	public CompoundBinaryTag binaryTag() {
		return this.tag;
	}

	public boolean contains(String key) {
		return this.tag.contains(key);
	}

	public Set<String> keySet() {
		return this.tag.keySet();
	}

	public Tag get(String key) {
		BinaryTag value = this.tag.get(key);
		return value == null ? null : Tag.of(value);
	}

	public Optional<CompoundTag> getCompound(String key) {
		return this.tag.get(key) instanceof CompoundBinaryTag compound ? Optional.of(new CompoundTag(compound)) : Optional.empty();
	}

	public int getIntOr(String key, int fallback) {
		return this.tag.get(key) instanceof NumberBinaryTag number ? number.intValue() : fallback;
	}

	public double getDoubleOr(String key, double fallback) {
		return this.tag.get(key) instanceof NumberBinaryTag number ? number.doubleValue() : fallback;
	}

	/**
	 * Stores a snapshot of value, so later changes to value never reach this compound, unlike
	 * Minecraft, which keeps the given tag object itself.
	 */
	public void put(String key, Tag value) {
		this.tag = this.tag.put(key, value.binaryTag());
	}

	public void putString(String key, String value) {
		this.tag = this.tag.putString(key, value);
	}

	public void putByte(String key, byte value) {
		this.tag = this.tag.putByte(key, value);
	}

	public void putInt(String key, int value) {
		this.tag = this.tag.putInt(key, value);
	}

	public void putDouble(String key, double value) {
		this.tag = this.tag.putDouble(key, value);
	}

	public void putBoolean(String key, boolean value) {
		this.tag = this.tag.putBoolean(key, value);
	}

	public void remove(String key) {
		this.tag = this.tag.remove(key);
	}

	public CompoundTag copy() {
		return new CompoundTag(this.tag);
	}
}
