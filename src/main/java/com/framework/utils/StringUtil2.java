/*
 * Static string helpers: blank and empty tests, and MD5 digests of a string's UTF-8 bytes written
 * as 32 hex digits in lower or upper case.
 */
package com.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String checks and MD5 hex digests (UTF-8 bytes).
 */
public class StringUtil2 {

    /**
     * True for null, "" and whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        // Unlike isBlank, a string of spaces counts as not empty here.
        return str != null && str.length() > 0;
    }

    public static String md5Upper(String str) {
        return md5Lower(str).toUpperCase();
    }

    public static String md5Lower(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff", and
                // %02x pads to two digits, so 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these paths are treated as
            // impossible and rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
