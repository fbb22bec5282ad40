// Stand-in for the vendor cloud video SDK's file naming helper (com.videogo.util), written from
// its callers: a base path (no extension) under the given folder for a camera's capture or
// record, and the matching thumbnail base path.
package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenerateFilePath {

    public static String generateFilePath(String root, String cameraId, String deviceId) throws IOException {
        if (root == null || root.length() == 0) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File dir = new File(root, day);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String time = new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date());
        String name = (deviceId == null ? "" : deviceId + "_") + (cameraId == null ? "" : cameraId + "_") + time;
        return new File(dir, name).getAbsolutePath();
    }

    public static String generateThumbnailPath(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        File dir = new File(file.getParentFile(), "thumbnails");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, file.getName()).getAbsolutePath();
    }
}
