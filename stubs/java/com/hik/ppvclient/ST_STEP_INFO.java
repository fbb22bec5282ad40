// Stand-in for the vendor peer-to-peer client's connection step record (com.hik.ppvclient),
// written from the in-tree com/videogo sources, which keep a list of them.
package com.hik.ppvclient;

public class ST_STEP_INFO {
    public int iStep;
    public long lTime;
}
