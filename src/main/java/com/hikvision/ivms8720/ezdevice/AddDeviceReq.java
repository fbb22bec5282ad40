/*
 * Serialized with Gson, so the field names become the JSON keys; params starts non-null, and
 * callers only set its three strings.
 */
package com.hikvision.ivms8720.ezdevice;

/**
 * Body of the cloud's add-device call, sent through EzvizAPI.transferAPI as
 * {"params":{"accessToken","deviceSerial","validateCode"}}.
 */
public class AddDeviceReq {

    public Params params = new Params();

    public static class Params {
        public String accessToken;
        public String deviceSerial;
        public String validateCode;
    }
}
