package com.hikvision.ivms8720.monitorvideo.players;

import android.graphics.Bitmap;

/**
 * Live view / playback player.
 *
 */
public interface IPlayer {

    /**
     * Quality levels accepted by changeStreamType.
     */
    public enum StreamType {
        High, Standard, Low;}

    public void startLive();

    /**
     * @param type the stream type to switch to
     */
    public void changeStreamType(StreamType type);

    public void stopLive();

    public void startZoom();

    public void stopZoom();

    public void openSound();

    public void closeSound();

    /**
     * Returns the current frame as a bitmap; the path/name overload writes it to a file instead.
     */
    public Bitmap capture();

    /**
     * @param path directory of the capture
     * @param captureName file name of the capture
     * @return
     */
    public boolean capture(String path, String captureName);

    /**
     * @param fileName
     */
    public void startRecord(String fileName);

    public void stopRecord();

    public void startVoiceTalk();

    public void stopVoiceTalk();

    public void controlPTZ();
}
