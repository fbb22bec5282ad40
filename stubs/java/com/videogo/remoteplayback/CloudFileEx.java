// Stand-in for the vendor cloud video SDK's cloud recording record (com.videogo.remoteplayback),
// written from its callers: times are 14-digit strings (yyyyMMddHHmmss).
package com.videogo.remoteplayback;

public class CloudFileEx {
    private String startTime;
    private String stopTime;
    private String keyChecksum;
    private String downloadPath;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
