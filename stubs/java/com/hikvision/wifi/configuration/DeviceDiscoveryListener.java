// Stand-in for the vendor Wi-Fi configuration SDK's discovery listener
// (com.hikvision.wifi.configuration), written from its caller BonjorManage.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String errorInfo, int errorCode);
}
