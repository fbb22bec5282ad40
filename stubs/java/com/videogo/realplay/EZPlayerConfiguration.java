// Stand-in for the vendor cloud video SDK's player settings (com.videogo.realplay), written from
// its callers: the viewing time limit in seconds and whether it applies.
package com.videogo.realplay;

public class EZPlayerConfiguration {
    private int streamLimitTime = 600;
    private boolean streamLimitSwitch;

    public int getStreamLimitTime() {
        return streamLimitTime;
    }

    public boolean getStreamLimitSwitch() {
        return streamLimitSwitch;
    }
}
