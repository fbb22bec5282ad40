package com.hikvision.ivms8720.live;

/**
 * Live view settings shared by the live controls.
 */
public class ConstantLive {

    /**
     * The stream type of the live view: 1 high definition (main stream), 2 fluent, 3 standard.
     */
    public static int STREAM_TYPE = 1;
}
