// Stand-in for the vendor cloud video SDK's camera cache (com.videogo.camera), written from its
// callers: the cameras fetched from the cloud, by camera id.
package com.videogo.camera;

import java.util.HashMap;
import java.util.Map;

public class CameraManager {

    private static CameraManager sInstance;

    private final Map<String, CameraInfoEx> mCameras = new HashMap<String, CameraInfoEx>();

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
        return cameraId == null ? null : mCameras.get(cameraId);
    }

    public synchronized void addAddedCamera(CameraInfoEx camera) {
        mCameras.put(camera.getCameraID(), camera);
    }
}
