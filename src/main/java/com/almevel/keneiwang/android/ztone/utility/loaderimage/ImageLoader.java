/*
 * Loads images for ImageViews in tiers. displayImage checks memoryCache on the calling thread,
 * then hands the URL to the shared executor. There, getBitmap reads the file cache, downloads into
 * it on a miss, and decodeFile scales the result. The bitmap goes into memoryCache, and a post to
 * the main looper sets it if views still maps the view to that URL.
 */
package com.almevel.keneiwang.android.ztone.utility.loaderimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.almevel.keneiwang.support.ztone.utility.HttpConnector;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs: from memory, else from the file cache, else downloaded off the main
 * thread into the file cache. Each image is decoded scaled down by a power of two while both sides
 * stay at least the required size, and set on its view on the main thread unless the view has
 * been given another URL meanwhile.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * Static, so every loader shares these three threads and at most three images load at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Keyed by URL and kept for the loader's lifetime; synchronized because worker threads write
	 * it while the main thread reads it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private final AbstractFileCache fileCache;
	/**
	 * Each view's latest URL; weak keys let discarded views drop out of the map.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Minimum side in pixels that decodeFile keeps when scaling down; set it before loading.
	 */
	private int requiredSize = 100;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void setRequiredSize(int requiredSize) {
		this.requiredSize = requiredSize;
	}

	/**
	 * With isLoadOnlyFromCache nothing is downloaded: an image not cached yet is not shown.
	 */
	public void displayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
		// Recorded first, so a load still running for an older URL of this view finds it replaced
		// and does not set its image.
		views.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		// A null URL clears the view's image.
		if (bitmap != null || url == null) {
			imageView.setImageBitmap(bitmap);
		} else if (!isLoadOnlyFromCache) {
			// Reached only when downloads are allowed; a cache-only miss leaves the view's current
			// image.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap loaded;
					// Loads of one URL take turns, so none reads its cache file while another writes it.
					synchronized (url.intern()) {
						loaded = getBitmap(url);
					}
					if (loaded != null) {
						memoryCache.put(url, loaded);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread; a failed load leaves the view as it is.
							if (loaded != null && url.equals(views.get(imageView))) {
								imageView.setImageBitmap(loaded);
							}
						}
					});
				}
			});
		}
	}

	private Bitmap getBitmap(String url) {
		File file = fileCache.getFile(url);
		// A file cached earlier is used without any network access.
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			InputStream in = new URL(url).openStream();
			// Saved to the cache file and decoded from there, so downloads get the same scaling
			// and the next load finds the file.
			HttpConnector.toFile(in, file.getPath());
			in.close();
			return decodeFile(file);
		} catch (Exception e) {
			// Any failure, such as a bad URL or an I/O error, is logged and yields null.
			Log.e(TAG, "下载图片失败 " + url, e);
			return null;
		}
	}

	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This pass only reads the size into outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// Doubles while both halved sides stay at least requiredSize: 800x600 with 100 gives 2
		// (400x300), then 4 (200x150), and stops before 8 (100x75), so 4.
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		// A file that cannot be decoded as an image gives null here.
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
