package com.oblarel.xinyang.ansyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.oblarel.xinyang.utility.HttpDataUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread and shows them on their ImageView, keeping each loaded
 * picture in a BitmapCache1 shared by all loaders.
 */
public class ImageLoader {
	private static final BitmapCache1 cache = new BitmapCache1();
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/** Shows the picture at url on imageView; with onlyFromCache, only one already loaded. */
	public void DisplayImage(final String url, final ImageView imageView, boolean onlyFromCache) {
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (onlyFromCache) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another url by now.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		byte[] data = HttpDataUtils.getBytes(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
