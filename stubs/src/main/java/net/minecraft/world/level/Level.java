// Stand-in for Minecraft's level: the keys of the three vanilla dimensions.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
	private static final Identifier DIMENSION = Identifier.fromNamespaceAndPath("minecraft", "dimension");
	public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));
	public static final ResourceKey<Level> NETHER = new ResourceKey<>(DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
	public static final ResourceKey<Level> END = new ResourceKey<>(DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "the_end"));
}
