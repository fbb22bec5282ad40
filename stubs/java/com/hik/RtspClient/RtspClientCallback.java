// Stand-in for the vendor cloud SDK's RTSP call-back (com.hik.RtspClient), written from the
// in-tree com/videogo sources that implement it.
package com.hik.RtspClient;

public interface RtspClientCallback {

    /** dataType 1 is the stream header, other types carry stream data. */
    void onDataCallBack(int handle, int dataType, byte[] data, int length, int streamType, int userData, int sub);

    void onMessageCallBack(int handle, int messageType, int heartStatus, int statusCode, int userStage);
}
