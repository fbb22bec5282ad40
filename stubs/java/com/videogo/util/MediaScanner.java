// Stand-in for the vendor cloud video SDK's media scanner helper (com.videogo.util), written from
// its callers; it hands the file to the Android media scanner.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    /** type is the file's extension, e.g. "jpg" or "mp4". */
    public void scanFile(String path, String type) {
        String mime = "jpg".equalsIgnoreCase(type) ? "image/jpeg" : "video/" + type;
        MediaScannerConnection.scanFile(mContext, new String[] { path }, new String[] { mime }, null);
    }
}
