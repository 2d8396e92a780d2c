// Stand-in for Minecraft's native image: decodes the image through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage {
	private final BufferedImage image;

	private NativeImage(BufferedImage image) {
		this.image = image;
	}

	/**
	 * This stub decodes any format javax.imageio reads into a Java heap image and needs no close,
	 * while Minecraft's NativeImage keeps its pixels in native memory that is freed by closing it.
	 */
	public static NativeImage read(InputStream input) throws IOException {
		BufferedImage image = ImageIO.read(input);
		if (image == null) {
			throw new IOException("Not an image");
		}
		return new NativeImage(image);
	}

	public int getWidth() {
		return this.image.getWidth();
	}

	public int getHeight() {
		return this.image.getHeight();
	}
}
