// Stand-in for the vendor peer-to-peer client's access server struct (com.hik.ppvclient), written
// from the in-tree com/videogo sources that fill it.
package com.hik.ppvclient;

public class ST_ACCESS_SERVER_INFO {
    public String szAcessServerIP;
    public short nAcessServerPort;
    public String szUserName;
    public String szUserPwd;
}
