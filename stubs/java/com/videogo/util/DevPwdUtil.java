// Stand-in for the vendor cloud video SDK's device password store (com.videogo.util), written from
// its callers: a verified device password is kept on the device record for later streams.
package com.videogo.util;

import com.videogo.device.DeviceInfoEx;

public class DevPwdUtil {

    public static void savePwd(DeviceInfoEx deviceInfoEx, String password) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setPassword(password);
        }
    }
}
