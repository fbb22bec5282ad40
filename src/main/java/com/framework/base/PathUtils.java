/*
 * Builds absolute paths for the app's media under external storage: everything sits below a root
 * made of the storage directory and the application name, with record and capture folders split
 * into one subfolder per day. The file and directory getters can create their folder first through
 * ensureDirExists and return null when that fails, while the plain getters only build strings. The
 * current date is read on every call, so two calls around midnight can name different day folders.
 */
package com.framework.base;

import com.framework.utils.SdcardInfo;
import com.hikvision.ivms8720.app.MyApplication;

import java.io.File;
import java.util.Calendar;

public class PathUtils {

	/**
     * 获取带时间戳的文件名
     * 
     * @param fileNamePrefix
     * @return
     */
    public static String getTimestampedName(String fileNamePrefix) {
        Calendar now = Calendar.getInstance();
        // Seventeen digits in year, month, day, hour, minute, second, millisecond order;
        // Calendar.MONTH is zero-based, so one is added. A prefix cam gives cam_ followed by those
        // seventeen digits.
        String timestamp = String.format("%04d%02d%02d%02d%02d%02d%03d",
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DATE),
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND),
                now.get(Calendar.MILLISECOND));
        return String.format("%s_%s",
                fileNamePrefix,
                timestamp);
    }

    /**
     * 返回录像文件的MP4文件名（带绝对路径）
     *
     * @param fileNamePrefix 文件名前缀
     * @param createDir      是否创建目录
     * @return null 表示失败
     */
    public static String getVideoFilePath(String fileNamePrefix, boolean createDir) {
        String dirName = getTodayRecordDir();
        // With createDir false the directory is taken to exist without checking the disk, so null
        // is only returned when creation was asked for and failed.
        boolean dirExists = !createDir || ensureDirExists(dirName);
        String filePath = dirName + File.separator + fileNamePrefix + ".mp4";
        if (dirExists) {
            return filePath;
        } else {
            return null;
        }
    }
    
    public static String getRecordDirPath(boolean createDir){
    	String dirName = getTodayRecordDir();
    	boolean dirExists = !createDir || ensureDirExists(dirName);
    	if(dirExists){
    		// The trailing separator lets callers append a bare file name.
    		return dirName + File.separator;
    	} else{
    		return null;
    	}
    }

    /**
     * 返回图片文件路径名（带绝对路径）
     *
     * @param fileNamePrefix 文件名前缀
     * @param createDir      是否创建目录
     * @return null 表示失败
     */
    public static String getCaptureFilePath(String fileNamePrefix, boolean createDir) {
        String dirName = getTodayCaptureDir();
        boolean dirExists = !createDir || ensureDirExists(dirName);
        String filePath = dirName + File.separator + fileNamePrefix + ".jpg";
        if (dirExists) {
            return filePath;
        } else {
            return null;
        }
    }
    
    /**
     * 获取图片文件目录名称（带绝对路径）
     *
     * @param createDir      是否创建目录
     * @return null 表示失败
     */
    public static String getCaptureDirPath(boolean createDir) {
        String dirName = getTodayCaptureDir();
        boolean dirExists = !createDir || ensureDirExists(dirName);
        if (dirExists) {
            return dirName + File.separator;
        } else {
            return null;
        }
    }
    
    /**
     * 返回缩略图路径（带绝对路径）
     */
    public static String getThumbnailFilePath(String fileNamePrefix, boolean createDir) {
        String dirName = getThumbnailDir();
        // The creation result is not looked at, so the path is returned whether or not the folder
        // exists.
        if (createDir) {
            ensureDirExists(dirName);
        }
        return dirName + File.separator + fileNamePrefix + ".jpg";
    }

    /**
     * 根路径（带绝对路径）
     */
    public static String getAppRootDir() {
        return SdcardInfo.getExternalStorageDir() + "/" + MyApplication.getInstance().getAppName();
    }

    /**
     * 录像根目录（带绝对路径）
     */
    public static String getRecordRootDir() {
        return getAppRootDir() + "/record";
    }

    /**
     * 涂鸦图片目录（带绝对路径）
     */
    public static String getDoodleDirPath() {
        // Unlike the other root getters this one ends with a slash.
        return getAppRootDir() + "/doodle/";
    }

    /**
     * 图片根目录（带绝对路径）
     */
    public static String getCaptureRootDir() {
        return getAppRootDir() + "/capture";
    }

    /**
     * 今天的录像目录（带绝对路径）
     * eg:.../record/yyyy-MM-dd
     */
    public static String getTodayRecordDir() {
        // %tF formats the calendar as year-month-day joined by dashes.
        return getAppRootDir() + "/record/" + String.format("%tF", Calendar.getInstance());
    }

    /**
     * 今天的抓图目录（带绝对路径）
     * eg:.../capture/yyyy-MM-dd
     */
    public static String getTodayCaptureDir() {
        return getAppRootDir() + "/capture/" + String.format("%tF", Calendar.getInstance());
    }

    /**
     * 录像缩略图目录
     * {@link #getAppRootDir()}/.thumbnails
     */
    public static String getThumbnailDir() {
        return getAppRootDir() + "/.thumbnails";
    }
    

    /**
     * 确保指定目录存在。如果不存在，则创建该目录
     *
     * @param dirPath
     * @return 成功表示 dirPath 已存在或创建成功
     */
    public static boolean ensureDirExists(String dirPath) {
        boolean suc = false;
        File dir = new File(dirPath);
        // An existing plain file at this path also counts as success. mkdirs creates missing
        // parent folders and returns false if any part cannot be made.
        if (dir.exists()) {
        	suc = true;
        } else {
            suc = dir.mkdirs();
        }
        return suc;
    }


    /**
     * 获得视频文件的全路径名称
     *
     * @param name 文件名称
     * @return 文件全路径
     */
    public static String getRecordPath(String name) {
        StringBuilder sb = new StringBuilder();
        // No day folder is inserted, so name is taken relative to the record root and a file
        // inside a day folder needs that folder at the start of name.
        sb.append(PathUtils.getAppRootDir()).append("/record/").append(name);
        return sb.toString();
    }

    /**
     * 获得图片文件的全路径名称
     *
     * @param name 文件名称
     * @return 文件全路径
     */
    public static String getCapturePath(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(PathUtils.getAppRootDir()).append("/capture/").append(name);
        return sb.toString();
    }

}
