// Stand-in for the vendor streaming SDK's RTSP call-back (com.hik.mcrsdk.rtsp), written from
// its callers in the tree (LiveViewPC, PlayBackPC).
package com.hik.mcrsdk.rtsp;

public interface RtspClientCallback {

    /** dataType 1 is the stream header, other types carry stream data. */
    void onDataCallBack(int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo, int reserved);

    void onMessageCallBack(int handle, int messageType, int errorId, int errorCode, int currentCseq);
}
