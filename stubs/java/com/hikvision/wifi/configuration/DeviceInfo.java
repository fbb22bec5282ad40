// Stand-in for the vendor Wi-Fi configuration SDK's found-device record
// (com.hikvision.wifi.configuration), written from its callers: BonjorBase fills it from a Bonjour
// service, AutoWifiConnectingActivity reads the serial number and state.
package com.hikvision.wifi.configuration;

public class DeviceInfo {

    public enum DevceState {
        NOTH, WIFI, PLAT, REPORT
    }

    private String name;
    private String ip;
    private int port;
    private String type;
    private String serialNo;
    private DevceState state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public DevceState getState() {
        return state;
    }

    public void setState(DevceState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DeviceInfo[" + name + ", " + ip + ":" + port + ", " + serialNo + ", " + state + "]";
    }
}
