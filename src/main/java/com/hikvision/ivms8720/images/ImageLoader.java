/*
 * One shared loader decodes picture files on a two-thread pool, scaled down by a power of two. It
 * caches the bitmaps in an LruCache sized to an eighth of the heap limit and delivers them through
 * a main-thread Handler. Each ImageView is tagged with the key of its latest request, so a late
 * decode for a reused view is dropped. release() empties the cache and stops the pool, and the
 * next load builds a new pool.
 */
package com.hikvision.ivms8720.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local pictures off the main thread and hands each bitmap to its callback on the main
 * thread. Decoded bitmaps are kept in a memory cache until release().
 */
public class ImageLoader {

	/** Longest side of a decoded thumbnail and of a decoded full picture, in pixels. */
	private static final int THUMBNAIL_SIZE = 240;
	private static final int PICTURE_SIZE = 1280;

	private static ImageLoader sInstance;

	/**
	 * maxMemory is in bytes and sizeOf returns getByteCount, so the limit and the entry sizes
	 * share units; least recently used bitmaps are evicted once the total exceeds the limit.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ExecutorService mExecutor;

	public interface ImgCallback {
		void refresh(Bitmap bitmap, ImageView imageView);
	}

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	private ImageLoader() {
	}

	/**
	 * Shows the file at path in imageView through callback; a missing or unreadable file gives no
	 * call. The view is tagged with the path so a recycled view only gets its latest picture.
	 */
	public void loadImages(final String path, final ImageView imageView, final boolean isThumbnail,
			final ImgCallback callback) {
		if (path == null || imageView == null || callback == null) {
			return;
		}
		// Thumbnail and full decodes of one file are cached apart, for example t:/a.jpg and
		// p:/a.jpg.
		final String key = (isThumbnail ? "t:" : "p:") + path;
		imageView.setTag(key);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			// A cache hit calls back at once on the calling thread, before loadImages returns.
			callback.refresh(cached, imageView);
			return;
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, isThumbnail ? THUMBNAIL_SIZE : PICTURE_SIZE);
				if (bitmap == null) {
					return;
				}
				mCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(imageView.getTag())) {
							callback.refresh(bitmap, imageView);
						}
					}
				});
			}
		});
	}

	/** Drops the cached bitmaps and stops pending decodes. */
	public synchronized void release() {
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
		mCache.evictAll();
	}

	private synchronized ExecutorService executor() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(2);
		}
		return mExecutor;
	}

	private static Bitmap decode(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while half the scaled longest side is still at least maxSize; a
		// 4000-pixel side with maxSize 240 stops at 16, giving a side of 250. For a missing file,
		// outWidth and outHeight are -1, so sampleSize stays 1 and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
