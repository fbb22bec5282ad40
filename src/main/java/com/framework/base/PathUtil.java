/*
 * Static forwards to PathUtils. The capture and record getters call getCaptureDirPath and
 * getRecordDirPath and take no prefix, unlike FilePathUtil's methods of the same names.
 */
package com.framework.base;

/**
 * The live view's names for {@link PathUtils}.
 */
public class PathUtil extends PathUtils {

    public static String getFileName(String fileNamePrefix) {
        return getTimestampedName(fileNamePrefix);
    }

    public static String getCapturePath(boolean createDir) {
        return getCaptureDirPath(createDir);
    }

    public static String getRecordPath(boolean createDir) {
        return getRecordDirPath(createDir);
    }

    public static String getThumbnailPath(String fileNamePrefix, boolean createDir) {
        return getThumbnailFilePath(fileNamePrefix, createDir);
    }
}
