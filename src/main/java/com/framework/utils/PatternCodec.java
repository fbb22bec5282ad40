/*
 * Converts a gesture pattern on a 3x3 grid to one byte per cell, row * 3 + column, in drawing
 * order. toBytes feeds both outputs. Base64 text can be turned back into cells by parsePattern.
 * The SHA-1 digest cannot be reversed and is only compared.
 */
package com.framework.utils;

import android.util.Base64;

import com.framework.widget.PatternView.Cell;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gesture patterns as bytes, one per cell (row * 3 + column): Base64 for saving a pattern in
 * progress, and a SHA-1 hex digest for storing a set pattern.
 */
public class PatternCodec {

    private static final int SIZE = 3;

    public static String toBase64String(List<Cell> pattern) {
        return Base64.encodeToString(toBytes(pattern), Base64.NO_WRAP);
    }

    public static List<Cell> parsePattern(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        List<Cell> pattern = new ArrayList<Cell>(bytes.length);
        for (byte b : bytes) {
            // Inverts toBytes: byte 7 gives row 2, column 1.
            pattern.add(Cell.of(b / SIZE, b % SIZE));
        }
        return pattern;
    }

    public static String hashPatternToString(List<Cell> pattern) {
        try {
            // Equal patterns give equal 40-character digests, so a stored pattern is checked by
            // hashing the attempt and comparing the strings.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(toBytes(pattern));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 gives exactly two hex digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] toBytes(List<Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            Cell cell = pattern.get(i);
            // Row 2, column 1 becomes 7, and an empty pattern gives an empty array.
            bytes[i] = (byte) (cell.getRow() * SIZE + cell.getColumn());
        }
        return bytes;
    }
}
