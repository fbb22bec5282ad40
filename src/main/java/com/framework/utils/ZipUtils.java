/*
 * Writes files and whole folder trees into one zip archive, each top-level item becoming a root
 * entry named after itself and folders being walked recursively. Entry names are built by joining
 * folder names with File.separator; folders only contribute the names of the files inside them, so
 * an empty folder adds no entry.
 */
package com.framework.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void zipFiles(Collection<File> resfileList, File zipfile) throws IOException {

        // The archive and each input file are handled through 1 MiB buffers.
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipfile), 1024 * 1024));

        for (File resFile : resfileList) {
            zipFileRecursive(resFile, zipout, "");
        }

        zipout.close();
    }

    /**
     * 递归压缩文件
     */
    private static void zipFileRecursive(File zipFile, ZipOutputStream root, String descDir)
            throws IOException {

        if (zipFile == null || root == null || descDir == null) {
            Logger.info("ZipUtil", "zipFile param is null");
            return;
        }

        // The separator is left out at the top level, so a folder logs holding sub/b.txt yields
        // the entry logs/sub/b.txt.
        descDir = descDir + (descDir.trim().length() == 0 ? "" : File.separator)
                + zipFile.getName();

        // The name is kept as is. The result is used both as the
        // entry name and as the prefix for children.
        String tempName = descDir;
        if (zipFile.isDirectory()) {
            File[] fileList = zipFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    zipFileRecursive(file, root, tempName);
                }
            } else {
                Logger.info("ZipUtil", "fileList = null");
            }
        } else {

            int BUF_UNIT = 1024 * 1024;

            int b = 0;
            byte[] b_buf = new byte[BUF_UNIT];
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(zipFile), BUF_UNIT);

            root.putNextEntry(new ZipEntry(tempName));

            while ((b = in.read(b_buf)) != -1) {
                root.write(b_buf, 0, b);
            }

            in.close();
            root.flush();
            root.closeEntry();
        }
    }

}
