/*
 * Decides from a hyphen-separated model string whether a device supports Wi-Fi setup and other
 * network setup modes.
 */
package com.hikvision.ivms8720.ezdevice;

import android.text.TextUtils;

/**
 * 设备相关
 */
public class DeviceUtil {
    /**
     * 网络摄像机型号 第三段有W且第二段没有D、R、N 支持无线WIFI配置
     */
    @SuppressWarnings("unused")
    public static boolean isSupportWifi(String model) {
        // Example: "A-B1-2W" splits into A, B1 and 2W and returns true, while "A-D1-2W" returns
        // false. A model with fewer than three segments, or with no W in the third, also returns
        // false.
        if (!TextUtils.isEmpty(model)) {
            String[] modelArray = model.split("-");
            if(modelArray!=null) {
                if (modelArray.length >= 3) {
                    if (modelArray[2].contains("W")) {
                        return !(modelArray[1].contains("D") || modelArray[1].contains("R") || modelArray[1].contains("N"));
                    }
                }
            }
        }
        return false;
    }

    /**
     * 除主动配网外，支持其他模式配网
     */
    @SuppressWarnings("unused")
    public static boolean isSupportNetWork(String model) {
        if (!TextUtils.isEmpty(model)) {
            String[] modelArray = model.split("-");
            if(modelArray!=null) {
                if (modelArray.length >= 3) {
                    // Only the second segment is checked: "A-C6-1" returns true and "A-F1-1"
                    // returns false. contains is case-sensitive.
                    return !(modelArray[1].contains("F") || modelArray[1].contains("A"));
                }
            }
        }
        return false;
    }
}
