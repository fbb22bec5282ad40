// Stand-in for the vendor cloud video SDK's device recording record (com.videogo.remoteplayback),
// written from its callers.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private String fileName;
    private String fileSize;
    private Calendar startTime;
    private Calendar stopTime;

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
