/*
 * Forwards unchanged to PathUtils. toSafeName gives the same result as getFileName in FilePathUtil
 * and PathUtil, since all three call getTimestampedName with the prefix.
 */
package com.framework.base;

/**
 * The playback screen's names for {@link PathUtils}.
 */
public class StoragePaths extends PathUtils {

    public static String toSafeName(String fileNamePrefix) {
        return getTimestampedName(fileNamePrefix);
    }

    public static String getCaptureDir(boolean createDir) {
        return getCaptureDirPath(createDir);
    }

    public static String getRecordDir(boolean createDir) {
        return getRecordDirPath(createDir);
    }

    public static String getThumbPath(String fileNamePrefix, boolean createDir) {
        return getThumbnailFilePath(fileNamePrefix, createDir);
    }
}
