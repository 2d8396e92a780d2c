// Stand-in for Minecraft's texture manager: textures registered by identifier.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

	public void register(Identifier identifier, DynamicTexture texture) {
		this.textures.put(identifier, texture);
	}
}
