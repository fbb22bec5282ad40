// Stand-in for the vendor cloud SDK's struct for a server address (com.hik.CASClient), written from the
// in-tree com/videogo sources that use it.
package com.hik.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
