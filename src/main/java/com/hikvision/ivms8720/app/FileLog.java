/*
 * Appends one timestamped line per call to a daily text file under Logger's log directory,
 * creating the folder when needed. The class keeps no state; write is synchronized, so concurrent
 * calls can't interleave their lines in a file.
 */
package com.hikvision.ivms8720.app;

import com.framework.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends text to a log file in a folder of the log directory, one file per name and day, so the
 * files go out with the logs that SendLogsActivity mails.
 */
public final class FileLog {

    private FileLog() {
    }

    public static synchronized void write(String folderName, String fileName, String info) {
        Writer writer = null;
        try {
            File dir = new File(String.valueOf(Logger.getLogDir()), folderName);
            // If the folder can't be made, the call writes nothing.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Locale.US keeps the digits in the file name and timestamp ASCII whatever the device
            // language.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(dir, fileName + "_" + day + ".txt");
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // The time is written directly in front of info, with no separator between them.
            writer.write(time + info + "\n");
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
