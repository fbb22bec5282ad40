/*
 * Pairs with CaptureActivity.decodeFrame. The QR writer's bit matrix becomes one luminance byte
 * per pixel, row by row, the layout that PlanarYUVLuminanceSource reads.
 */
package com.framework.google.zxing.encoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR codes in the form a camera hands frames to CaptureActivity.
 */
public class EncodingHandler {

    /**
     * A square frame of size x size luminance bytes (0 black, 255 white) showing the text as a QR
     * code, for CaptureActivity.decodeFrame(frame, size, size).
     */
    public static byte[] createQRCodeFrame(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The index is row-major, y*size+x; for example, in a 300 frame x=5, y=2 lands at
                // 605. A set module becomes 0 (black), otherwise 255, stored as byte -1, which
                // reads back as 255 unsigned.
                frame[y * size + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
