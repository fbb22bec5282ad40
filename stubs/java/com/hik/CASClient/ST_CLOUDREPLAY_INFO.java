// Stand-in for the vendor cloud SDK's struct for a cloud replay request (com.hik.CASClient), written from the
// in-tree com/videogo sources that use it.
package com.hik.CASClient;

public class ST_CLOUDREPLAY_INFO {
    public int iFileType;
    public int iStreamType;
    public int iPlayType;
    public int iFrontType;
    public String szAuthorization;
    public String szFileID;
    public String szOffsetTime;
    public String szBeginTime;
    public String szEndTime;
    public String szCamera;
    public String szClientSession;
}
