// Stand-in for Minecraft's data fixer registry: the stand-in game has no data fixes.
package net.minecraft.util.datafix;

public final class DataFixers {
	private static final Object DATA_FIXER = new Object();

	private DataFixers() {
	}

	public static Object getDataFixer() {
		return DATA_FIXER;
	}
}
