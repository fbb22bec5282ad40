// Stand-in for the vendor cloud SDK's struct for a channel's light setting (com.hik.CASClient), written from the
// in-tree com/videogo sources that use it.
package com.hik.CASClient;

public class ST_CHAN_GLINTLIGHT_INFO {
    public int iChannelIndex;
    public int iLightValue;
    public String szRes;
}
