// Stand-in for the vendor cloud SDK's CAS call-back (com.hik.CASClient), written from the in-tree
// com/videogo sources that implement it.
package com.hik.CASClient;

public interface CASClientCallback {

    /** dataType 1 is the stream header, 2 stream data, 100 the end of a playback. */
    void onDataCallBack(int sessionHandle, int reserved, int dataType, byte[] data, int length);

    void onMessageCallBack(int sessionHandle, int module, int subModule, int messageType, int errorCode,
            int errorType);
}
