// Stand-in for the vendor peer-to-peer client's stream call-back (com.hik.ppvclient), written from
// the in-tree com/videogo sources that implement it.
package com.hik.ppvclient;

public interface AVDataCallBack {

    /** dataType 0 is the stream header, other types carry stream data. */
    void onAVDataCallBack(int handle, int dataType, byte[] videoData, long videoLength, int timeInterval,
            byte[] audioData, long audioLength, byte[] otherData, long otherLength);
}
