// Stand-in for the vendor device network SDK's live data call-back (com.hikvision.netsdk), written
// from the in-tree com/videogo sources that implement it.
package com.hikvision.netsdk;

public interface RealPlayCallBack {

    /** dataType 1 is the stream header, other types carry stream data. */
    void fRealDataCallBack(int realHandle, int dataType, byte[] data, int dataSize);
}
