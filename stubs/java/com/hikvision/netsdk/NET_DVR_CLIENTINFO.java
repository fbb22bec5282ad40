// Stand-in for the vendor device network SDK's live request struct (com.hikvision.netsdk), written
// from the in-tree com/videogo sources that fill it.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
