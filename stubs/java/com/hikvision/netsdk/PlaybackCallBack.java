// Stand-in for the vendor device network SDK's playback data call-back (com.hikvision.netsdk),
// written from the in-tree com/videogo sources that implement it.
package com.hikvision.netsdk;

public interface PlaybackCallBack {

    /** dataType 1 is the stream header, other types carry stream data. */
    void fPlayDataCallBack(int playHandle, int dataType, byte[] data, int dataSize);
}
