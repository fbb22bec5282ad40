/*
 * Robolectric tests of the log features: SendLogsActivity's check box switches Logger.minLevel and
 * the Config log flag, and its email row offers a zip of the logs through a chooser. The default
 * uncaught exception handler writes a crashed thread's exception into the CrashLog folder under
 * Logger.getLogDir. zipHolds reads every entry of a zip as UTF-8 text to look for a line.
 */
package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.CrashHandler;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.more.SendLogsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Sending the logs (J8) and the crash log (J27). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogsTest {

    @Test
    public void logsAreZippedAndOffered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The flag starts off, so the first click must turn it on.
        Config.getIns().setIsLogCheck(false);
        SendLogsActivity logs = AppRun.start(SendLogsActivity.class);
        logs.findViewById(R.id.cb_log_type_set).performClick();
        // The check box switches Logger.minLevel between 4 when checked and 6 when unchecked.
        assertEquals(4, Logger.minLevel);
        assertTrue(Config.getIns().IsLogCheck());

        // The screen is started again with logging on, so its onResume line is written and can be
        // found in the zip.
        logs = AppRun.start(SendLogsActivity.class);
        AppRun.screenshot(logs, "send-logs");
        click(logs, R.id.rl_email_log);
        // The email row starts a chooser wrapping an ACTION_SEND intent whose EXTRA_STREAM points
        // at the zip.
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri's path is read as a file path, which holds only for a file Uri.
        File zip = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(zipHolds(zip, "SendLogsActivity: onResume"));

        logs.findViewById(R.id.cb_log_type_set).performClick();
        assertEquals(6, Logger.minLevel);
    }

    @Test
    public void crashIsWrittenToTheCrashLog() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The nanoTime suffix makes the marker unique, so a crash log left by an earlier run
        // cannot satisfy the search.
        String marker = "crash " + System.nanoTime();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        // The handler runs on the dying thread, so join waits for the crash log to be written
        // before the files are read.
        crashing.join();

        File[] files = new File(Logger.getLogDir(), "CrashLog").listFiles();
        boolean found = false;
        // listFiles gives null when the folder doesn't exist; an empty array then lets the
        // assertion fail with its message.
        for (File file : files == null ? new File[0] : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Every file is read, and finding the marker in any one of them is enough.
            found |= text.contains("java.lang.IllegalStateException: " + marker);
        }
        assertTrue("the crash is in " + Logger.getLogDir() + "/CrashLog", found);
    }

    /** Whether an entry of the zip file holds TEXT. */
    private static boolean zipHolds(File zip, String text) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Each entry is read to its end on its own, so the text must be inside a single entry.
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                byte[] buffer = new byte[65536];
                StringBuilder content = new StringBuilder();
                // read returns -1 at the end of an entry, which ends the loop.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    content.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                }
                if (content.toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
