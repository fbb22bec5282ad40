// Stand-in for the vendor peer-to-peer client's progress call-back (com.hik.ppvclient), written
// from the in-tree com/videogo sources that implement it.
package com.hik.ppvclient;

public interface ProgressNotifyCallBack {

    void onProgressNotifyCallBack(int handle, int progress, byte[] privateData);
}
