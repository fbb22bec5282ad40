package com.hikvision.ivms8720.playback;

/**
 * Record-query state shared by the playback screens: the storage medium of the camera's
 * recordings (its recordPos, 1-based) and the platform GUIDs of its record servers, with the one
 * in use.
 */
public class ConstantPlayBack {

    /** Storage medium from the camera's recordPos; the query sends it minus one. */
    public static int MEDIUM_TYPE = 1;

    /** GUIDs of the camera's record servers (comma-separated guid of the camera). */
    public static String[] GUIDS = null;

    /** Index into GUIDS of the record server to query. */
    public static int GUIDINDEX = 0;
}
