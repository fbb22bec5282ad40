/*
 * Returns whatever PathUtils.getDoodleDirPath returns, with no arguments.
 */
package com.framework.base;

/**
 * The doodle screen's name for {@link PathUtils}.
 */
public class StorageConfig extends PathUtils {

    public static String getStorageDir() {
        return getDoodleDirPath();
    }
}
