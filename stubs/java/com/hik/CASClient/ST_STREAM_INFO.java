// Stand-in for the vendor cloud SDK's struct for a stream request (com.hik.CASClient), written from the
// in-tree com/videogo sources that use it.
package com.hik.CASClient;

public class ST_STREAM_INFO {
    public String szDevSerial;
    public int iChannelNumber;
    public int iStreamType;
}
