/*
 * Each static method passes its arguments unchanged to a PathUtils method and returns that result,
 * so paths built here match those built through PathUtils; the record path comes from
 * getVideoFilePath.
 */
package com.framework.base;

/**
 * The player's names for {@link PathUtils}.
 */
public class FilePathUtil extends PathUtils {

    public static String getFileName(String fileNamePrefix) {
        return getTimestampedName(fileNamePrefix);
    }

    public static String getCapturePath(String fileNamePrefix, boolean createDir) {
        return getCaptureFilePath(fileNamePrefix, createDir);
    }

    public static String getRecordPath(String fileNamePrefix, boolean createDir) {
        return getVideoFilePath(fileNamePrefix, createDir);
    }

    public static String getThumbnailPath(String fileNamePrefix, boolean createDir) {
        return getThumbnailFilePath(fileNamePrefix, createDir);
    }
}
