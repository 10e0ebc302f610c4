/*
 * Stand-in for xUtils' BitmapUtils (the library is not served here): just the members the app
 * calls. It loads the picture at a uri (http or a file path) off the main thread, no larger than
 * the config's maximum, keeps it in memory and, when enabled, on disk, and shows it on the view
 * through the callback.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapSize;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();
	private final File diskCacheDir;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private boolean diskCacheEnabled = true;

	/**
	 * memoryCacheSizePercent is ignored, and the memory map is static and never evicts. In xUtils
	 * this percent sets the size of a bounded memory cache.
	 */
	public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
		diskCacheDir = new File(diskCachePath);
	}

	public void configThreadPoolSize(int size) {
		pool = Executors.newFixedThreadPool(size);
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
		callBack.onLoadStarted(container, uri, config);
		Bitmap cached;
		synchronized (memory) {
			cached = memory.get(uri);
		}
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				File disk = new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					byte[] data;
					if (diskCacheEnabled && disk.exists()) {
						data = read(new FileInputStream(disk));
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						data = read(uri.startsWith("/") ? new FileInputStream(uri) : new URL(uri).openStream());
						if (diskCacheEnabled && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
							FileOutputStream out = new FileOutputStream(disk);
							out.write(data);
							out.close();
						}
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inSampleSize = 1;
					BitmapSize max = config.getBitmapMaxSize();
					while (max != null && (options.outWidth / options.inSampleSize > max.width
							|| options.outHeight / options.inSampleSize > max.height)) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = config.getBitmapConfig();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				final BitmapLoadFrom loadedFrom = from;
				if (loaded != null) {
					synchronized (memory) {
						memory.put(uri, loaded);
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							callBack.onLoadCompleted(container, uri, loaded, config, loadedFrom);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
