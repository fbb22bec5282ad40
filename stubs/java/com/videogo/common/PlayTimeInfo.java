// Stand-in for the vendor cloud video SDK's play timing record (com.videogo.common), written from
// its callers: each set* without an argument marks that step at the current time; getTotalTime
// is the time from the start request to the first decoded frame.
package com.videogo.common;

public class PlayTimeInfo {
    private long startRequestTime;
    private long requestTime;
    private long typeTime;
    private long headerTime;
    private long bodyTime;
    private long decodeTime;
    private long totalTime;
    private long playStartTime;
    private long describeTime;
    private long setupTime;
    private long playTime;

    public void setStartRequestTime() {
        startRequestTime = System.currentTimeMillis();
    }

    public void setRequestTime() {
        requestTime = System.currentTimeMillis();
    }

    public void setTypeTime() {
        typeTime = System.currentTimeMillis();
    }

    public void setHeaderTime() {
        headerTime = System.currentTimeMillis();
    }

    public void setBodyTime() {
        bodyTime = System.currentTimeMillis();
    }

    public void setDecodeTime() {
        decodeTime = System.currentTimeMillis();
    }

    public void setTotalTime() {
        totalTime = decodeTime - (startRequestTime > 0 ? startRequestTime : playStartTime);
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setPlayStartTime() {
        playStartTime = System.currentTimeMillis();
    }

    public void setDescribeTime(long time) {
        describeTime = time;
    }

    public void setSetupTime(long time) {
        setupTime = time;
    }

    public void setPlayTime(long time) {
        playTime = time;
    }

    @Override
    public String toString() {
        return "request " + (requestTime - startRequestTime) + "ms, type " + typeTime + ", header " + headerTime
                + ", body " + bodyTime + ", describe " + describeTime + ", setup " + setupTime + ", play " + playTime
                + ", total " + totalTime + "ms";
    }
}
