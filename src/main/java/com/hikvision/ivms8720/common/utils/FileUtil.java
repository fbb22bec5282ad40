/*
 * Sums the sizes of a list of paths and renders the total as a two-decimal string with a B, KB, MB
 * or GB unit. getFileListSizeAuto walks each path, sending directories to getFileDirSize, which
 * recurses into subfolders, and plain files to getFileSize; it then picks a unit with getSizeType
 * and formats with output. A missing file counts as zero and is created empty as a side effect,
 * and an empty list or a zero total returns the caller's default text.
 */
package com.hikvision.ivms8720.common.utils;

import android.util.Log;

import com.hikvision.ivms8720.common.constant.CommonConstant;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Desc：文件工具类
 */

public class FileUtil {

    /**
     * 获取对应的文件列表的size总和
     *
     * @param fileList
     * @param fileSizeD 默认文件大小
     * @return 按B/KB/MB/GB自动转换后的文件大小
     */
    public static String getFileListSizeAuto(List<String> fileList, String fileSizeD) {
        String result = "";
        if (fileList != null && !fileList.isEmpty()) {
            long fileSizeL = 0L;
            File file;
            for (String path : fileList) {
                file = new File(path);
                // Each path is wrapped separately, so an exception on one entry is printed and
                // skipped while the sum keeps the bytes counted so far.
                try {
                    if (file.isDirectory()) {
                        // Directory sizes are recursive totals of every file beneath them.
                        fileSizeL += getFileDirSize(file);
                    } else {
                        fileSizeL += getFileSize(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A zero total, including lists whose files are all missing or empty, is shown as the
            // default rather than as a formatted zero.
            if (fileSizeL != 0L) {
                CommonConstant.FILE_SIZE_TYPE type = getSizeType(fileSizeL);
                result = output(fileSizeL, type);
            } else {
                result = StringUtil.replaceNull(fileSizeD, null);
            }
        } else {
            result = StringUtil.replaceNull(fileSizeD, null);
        }

        return result;
    }

    /**
     * 获取 文件 大小，文件不存在时创建空文件
     *
     * @param file
     * @return
     * @throws Exception
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            boolean result = file.createNewFile();
            if (!result) System.out.println("createNewFile failed");
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取 指定 目录 内所有文件大小
     *
     * @param dir File对象
     * @return byte
     * @throws Exception
     */
    private static long getFileDirSize(File dir) throws Exception {
        long size = 0;
        long fileSize = 0;
        // listFiles returns null when dir cannot be listed, and that case is counted as zero
        // bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileSize = getFileDirSize(files[i]);
                } else {
                    fileSize = getFileSize(files[i]);
                }
                size += fileSize;
            }
        }
        return size;
    }

    /**
     * 获取大小类型 B/K/MB/GB
     *
     * @param fileS
     * @return
     */
    private static CommonConstant.FILE_SIZE_TYPE getSizeType(long fileS) {
        CommonConstant.FILE_SIZE_TYPE type = CommonConstant.FILE_SIZE_TYPE.B;
        // Thresholds are powers of 1024: 1024, 1048576 and 1073741824, with 1099511627776 as the
        // upper bound for GB.
        if (fileS < 1024) {               //小于1K
            type = CommonConstant.FILE_SIZE_TYPE.B;
        } else if (fileS < 1048576) {   //小于1M
            type = CommonConstant.FILE_SIZE_TYPE.KB;
        } else if (fileS < 1073741824) {  //小于1GB
            type = CommonConstant.FILE_SIZE_TYPE.MB;
        } else if (fileS < 1099511627776L) {  //小于1TB
            type = CommonConstant.FILE_SIZE_TYPE.GB;
        }
        return type;
    }

    /**
     * 根据指定大小类型，返回大小文字
     *
     * @param fileS
     * @param type
     * @return
     */
    private static String output(long fileS, CommonConstant.FILE_SIZE_TYPE type) {
        // The pattern keeps exactly two decimals; for example 1536 bytes is typed KB and printed
        // as 1536 / 1024 = 1.50 followed by the KB name.
        DecimalFormat df = new DecimalFormat("0.00");   //设置保留位数
        String fileSize = "";
        switch (type) {
            case B:
                //小于1K
                fileSize = df.format((double) fileS) + CommonConstant.FILE_SIZE_TYPE.B.toString();
                break;
            case KB:
                //小于1M
                fileSize = df.format((double) fileS / 1024) + CommonConstant.FILE_SIZE_TYPE.KB.toString();
                break;
            case MB:
                //小于1GB
                fileSize = df.format((double) fileS / 1048576) + CommonConstant.FILE_SIZE_TYPE.MB.toString();
                break;
            case GB:
                //小于1TB
                fileSize = df.format((double) fileS / 1073741824) + CommonConstant.FILE_SIZE_TYPE.GB.toString();
                break;
            default:
                break;
        }
        return fileSize;
    }
}
