package com.oblarel.xinyang.activity;

import android.content.Context;

import com.oblarel.xinyang.ansyimage.ImageLoader;

/** The home slides' name for ImageLoader. */
public class ImageLoder1 extends ImageLoader {
	public ImageLoder1(Context context) {
		super(context);
	}
}
