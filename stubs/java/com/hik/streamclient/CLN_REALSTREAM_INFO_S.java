// Stand-in for the vendor stream client's live stream request (com.hik.streamclient), written
// from the in-tree com/videogo sources that fill it.
package com.hik.streamclient;

public class CLN_REALSTREAM_INFO_S {
    public String serial;
    public int channelNumber;
    public int streamType;
    public int clnIspType;
    public int clnType;
    public int businessType;
    public String streamSvrAddr;
    public int streamSrvPort;
    public String token;
}
