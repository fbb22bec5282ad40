/*
 * Keeps one image loader, one set of display options and one scroll listener in static fields for
 * the photo pickers to share. init configures the loader with default settings only if nothing has
 * configured it yet, and only once the application instance exists.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.hikvision.ivms8720.app.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Shared image loading for the local photo grids and album lists: the application's loader,
 * options for decoding local files, and a scroll listener that pauses loading while a list flings.
 */
public class ImageManager {

    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Images are cached in memory, turned by their EXIF orientation and scaled exactly to the
     * view. They decode as RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The two flags mean loading keeps going during a slow scroll but pauses during a fling.
     */
    public static AbsListView.OnScrollListener pauseScrollListener =
            new PauseOnScrollListener(imageLoader, false, true);

    /**
     * Makes sure the loader is configured; MyApplication normally has done it already.
     */
    public static void init() {
        if (!imageLoader.isInited() && MyApplication.getInstance() != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.getInstance()));
        }
    }
}
