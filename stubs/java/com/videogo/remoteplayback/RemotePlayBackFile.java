// Stand-in for the vendor cloud video SDK's playback segment (com.videogo.remoteplayback), written
// from its callers: a span to play and the cloud or device recording it comes from.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemotePlayBackFile {
    private Calendar startTime;
    private Calendar stopTime;
    private int index;
    private CloudFileEx cloudFile;
    private RemoteFileInfo remoteFileInfo;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CloudFileEx getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudFileEx cloudFile) {
        this.cloudFile = cloudFile;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }
}
