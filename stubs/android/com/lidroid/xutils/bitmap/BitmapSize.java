/* Stand-in for xUtils' bitmap size: a width and a height in pixels. */
package com.lidroid.xutils.bitmap;

public class BitmapSize {
	public final int width;
	public final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
