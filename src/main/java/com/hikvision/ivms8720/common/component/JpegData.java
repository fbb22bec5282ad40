/*
 * Holds one captured JPEG image: its bytes, byte count and pixel dimensions.
 */
package com.hikvision.ivms8720.common.component;

public class JpegData
{
    public byte[] jpegBuffer = null;
    public int    jpegSize   = 0;
    public int    picWidth   = 0;
    public int    picHeight  = 0;
}
