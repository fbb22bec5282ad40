package com.framework.base;

/**
 * The local file player's short names for {@link PathUtils}.
 */
public class d extends PathUtils {

    public static String a(String fileNamePrefix) {
        return getTimestampedName(fileNamePrefix);
    }

    public static String b(String fileNamePrefix, boolean createDir) {
        return getCaptureFilePath(fileNamePrefix, createDir);
    }

    public static String c(String fileNamePrefix, boolean createDir) {
        return getThumbnailFilePath(fileNamePrefix, createDir);
    }
}
