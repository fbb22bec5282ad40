// Stand-in for the vendor stream client's call-back (com.hik.streamclient), written from the
// in-tree com/videogo sources that implement it.
package com.hik.streamclient;

public interface StreamClientCallback {

    /** result 0 means the stream request succeeded. */
    void onFnGetSignalProccessResult(int clientHandle, int streamSessionId, int result);

    /** dataType 1 is the stream header, other types carry stream data. */
    void onFnPopRecvData(int channelNo, int streamKey, int dataType, byte[] data, int dataSize);
}
