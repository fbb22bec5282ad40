// Stand-in for the vendor cloud video SDK's helpers (com.videogo.util.Utils), written from their
// callers.
package com.videogo.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

public class Utils {

    private static final Pattern IP = Pattern
            .compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** The camera id inside a camera key: the key itself, trimmed; null for an empty key. */
    public static String getCameraId(String cameraKey) {
        if (cameraKey == null || cameraKey.trim().length() == 0) {
            return null;
        }
        return cameraKey.trim();
    }

    public static boolean isIp(String text) {
        return text != null && IP.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** True for null, empty, blank or the text "null". */
    public static boolean isBlankExt(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /** Reads a 14-digit time (yyyyMMddHHmmss); null when it is not one. */
    public static Calendar convert14Calender(String time) {
        if (time == null) {
            return null;
        }
        String digits = time.replaceAll("[^0-9]", "");
        if (digits.length() < 14) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)), Integer.parseInt(digits.substring(8, 10)),
                Integer.parseInt(digits.substring(10, 12)), Integer.parseInt(digits.substring(12, 14)));
        return calendar;
    }

    /** Writes the JPEG bytes as the file path/fileName (the watermark resource is not drawn). */
    public static void saveCapturePictrue(String path, String fileName, byte[] jpeg, int jpegSize, int width,
            int height, Resources res, int watermarkResId) throws InnerException {
        if (path == null || fileName == null || jpeg == null || jpegSize <= 0 || jpegSize > jpeg.length) {
            throw new InnerException("capture picture param error", 400001);
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new InnerException("capture picture folder error", 400002);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(jpeg, 0, jpegSize);
        } catch (IOException e) {
            throw new InnerException("capture picture write error " + e.getMessage(), 400003);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // already written
                }
            }
        }
    }
}
