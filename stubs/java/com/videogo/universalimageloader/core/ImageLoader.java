// Stand-in for the image loader that the vendor cloud video SDK bundles
// (com.videogo.universalimageloader.core), written from its callers; it loads through the served
// Universal Image Loader once the app has initialised it.
package com.videogo.universalimageloader.core;

import android.graphics.Bitmap;

public class ImageLoader {

    private static ImageLoader sInstance;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public Bitmap loadImageSync(String uri) {
        return loadImageSync(uri, null);
    }

    /** null when the URI is empty or the served loader has not been initialised. */
    public Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (uri == null || uri.length() == 0 || !loader.isInited()) {
            return null;
        }
        return options == null ? loader.loadImageSync(uri) : loader.loadImageSync(uri, options.mOptions);
    }
}
