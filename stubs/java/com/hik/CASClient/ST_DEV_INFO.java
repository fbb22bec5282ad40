// Stand-in for the vendor cloud SDK's struct for a device's access data (com.hik.CASClient), written from the
// in-tree com/videogo sources that use it.
package com.hik.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
