// Stand-in for Minecraft's component implementation: a literal reads as itself, a translation key
// as its en_us text (or the key when no lang file has it).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final String key;

	MutableComponent(String text, String key) {
		this.text = text;
		this.key = key;
	}

	@Override
	public String getString() {
		return this.key == null ? this.text : Language.getInstance().getOrDefault(this.key);
	}

	@Override
	public String toString() {
		return this.key == null ? "literal{" + this.text + "}" : "translation{key='" + this.key + "'}";
	}
}
