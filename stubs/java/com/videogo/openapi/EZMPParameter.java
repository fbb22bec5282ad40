// Stand-in for the vendor cloud video SDK's media player parameters (com.videogo.openapi), written
// from the in-tree sources that read them: play type (0 live, 1 playback), stream type and the
// communicator for the camera.
package com.videogo.openapi;

public class EZMPParameter {
    public int mPlayType;
    public int mStreamType;
    public EZMediaCommunicator mEZCommunicator;
}
