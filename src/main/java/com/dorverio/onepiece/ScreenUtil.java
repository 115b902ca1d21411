package com.dorverio.onepiece;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One image: loaded from the jar, decoded from bytes or created blank.
 */
public class ScreenUtil {
	public Image image;

	public ScreenUtil(Image image) {
		this.image = image;
	}

	/**
	 * Loads a PNG from the jar; a missing resource throws a RuntimeException.
	 */
	public static ScreenUtil load(String path) {
		try {
			return new ScreenUtil(Image.createImage(path));
		} catch (IOException e) {
			throw new RuntimeException(path);
		}
	}

	/**
	 * Decodes PNG bytes.
	 */
	public static ScreenUtil create(byte[] png) {
		return new ScreenUtil(Image.createImage(png, 0, png.length));
	}

	/**
	 * A blank mutable image of the given size.
	 */
	public static ScreenUtil create(int width, int height) {
		return new ScreenUtil(Image.createImage(width, height));
	}

	public static int widthOf(Image img) {
		return img.getWidth();
	}

	public static int heightOf(Image img) {
		return img.getHeight();
	}
}
