/*
 * Looks up camera and device records for a camera key and blocks the caller while a worker thread
 * does the lookup. Both lookups read the CameraManager cache first; on a miss they call
 * CameraMgtCtrl.getCameraDetail and read the cache again. Results pass between threads through a
 * one-element array and a private lock object: the caller starts the worker inside a synchronized
 * block and waits, and the worker stores its result and then notifies. The EZ wrappers turn these
 * records into EZCameraInfo and EZDeviceInfo beans and return null when the lookup finds nothing.
 */
package com.videogo.util;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDKUtils {

    private static final String TAG = "EZOpenSDKUtils";

    /**
     * Returns the cached or freshly fetched camera record, or null. The calling thread stays
     * blocked until the worker finishes.
     */
    public static CameraInfoEx getCameraInfoExFromCameraId(final String cameraKey) {
        final Object lock = new Object();
        // A local captured by the anonymous Runnable must be effectively final, so the worker
        // hands back its result by writing into slot 0 of this array.
        final CameraInfoEx[] cameraInfoEx = {null};

        final Runnable getCameraInfoExInThread = new Runnable() {
            @Override
            public void run() {
                final String mCameraId = Utils.getCameraId(cameraKey);
                CameraInfoEx mCameraInfoEx = CameraManager.getInstance().getAddedCameraById(mCameraId);
                if (mCameraInfoEx == null) {
                    try {
                        // The detail call's return value is not used; the record is read from the
                        // manager again afterwards, so a miss after the fetch still yields null.
                        CameraMgtCtrl.getCameraDetail(mCameraId);
                        mCameraInfoEx = CameraManager.getInstance().getAddedCameraById(mCameraId);
                        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  get value:" + mCameraInfoEx);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG,
                            "getCameraInfoExFromCameraId:  got exception!");
                        // A failed fetch is only logged, so the caller gets null instead of an
                        // exception.
                        mCameraInfoEx = null;
                    }
                }
                cameraInfoEx[0] = mCameraInfoEx;
                LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  in thread get value:" + mCameraInfoEx);
                // notifyAll must run while holding the lock. The caller keeps the lock until wait
                // releases it, so the worker cannot notify before the caller is waiting.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };

        //start the thread while holding the lock so its notify cannot come before the wait
        synchronized (lock) {
            new Thread(getCameraInfoExInThread).start();
            //wait for return value in thread
            try {
                // Waiting releases the lock so the worker can reach its notify. If the thread is
                // interrupted, the method stops waiting and returns whatever slot 0 holds, which
                // may still be null.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  return value:" + cameraInfoEx[0]);
        return cameraInfoEx[0];
    }

    /**
     * Runs in two steps: it resolves the camera record as above, then looks up the device by that
     * camera's device ID. It blocks the caller in the same way.
     */
    public static DeviceInfoEx getDeviceInfoExFromCameraId(final String cameraKey) {
        final Object lock = new Object();
        final DeviceInfoEx[] deviceInfoEx = {null, null};
        final Runnable getDeviceInfoExInThread = new Runnable() {
            @Override
            public void run() {
                DeviceInfoEx mDeviceInfoEx = null;
                final String mCameraId = Utils.getCameraId(cameraKey);
                CameraInfoEx mCameraInfo = CameraManager.getInstance().getAddedCameraById(mCameraId);
                if (mCameraInfo == null) {
                    try {
                        CameraMgtCtrl.getCameraDetail(mCameraId);
                        mCameraInfo = CameraManager.getInstance().getAddedCameraById(mCameraId);
                        LogUtil.infoLog(TAG,
                            "getCameraInfoExFromCameraId:  in thread got cameraINfoEx:" + mCameraInfo);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG,
                            "getCameraInfoExFromCameraId:  got exception!");
                        mCameraInfo = null;
                    }
                }
                LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  got cameraInfoEx:" + mCameraInfo);


                if (mCameraInfo != null) {
                    try {
                        // This is reached only when a camera record exists; an InnerException from
                        // the device lookup leaves the result null.
                        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfo.getDeviceID());
                        LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  got deviceInfoEx:" + mDeviceInfoEx);
                    } catch (InnerException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG,
                            "getDeviceInfoExFromCameraId:  got exception:" + mDeviceInfoEx);
                    }
                } else {
                    LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  deviceInfoEx null:");
                }
                // Slot 0 is null here when the camera was not found or the device lookup threw.
                deviceInfoEx[0] = mDeviceInfoEx;
                LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId: return deviceInfoEx :" + mDeviceInfoEx);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };

        //start the thread while holding the lock so its notify cannot come before the wait
        synchronized (lock) {
            new Thread(getDeviceInfoExInThread).start();
            //wait for return value in thread
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil
            .infoLog(TAG, "getDeviceInfoExFromCameraId: return deviceInfoEx :" + deviceInfoEx[0]);
        return deviceInfoEx[0];
    }

    public static EZCameraInfo getEZCameraInfoFromCameraId(final String cameraKey) {
        // This goes through the blocking lookup, so the caller waits on the worker thread here
        // too.
        final CameraInfoEx cameraInfoEx = getCameraInfoExFromCameraId(cameraKey);
        EZCameraInfo cameraInfo = null;
        if (cameraInfoEx != null) {
            cameraInfo = new EZCameraInfo();
            // The converter copies fields from the source record into the newly created bean.
            EZOpenSDKConvertUtil.convertCameraInfoEx2EZCameraInfo(cameraInfo, cameraInfoEx);
        }
        return cameraInfo;
    }

    public static EZDeviceInfo getEZDeviceInfoFromCameraId(final String cameraKey) {
        // If the camera or its device cannot be resolved, the lookup returns null and so does this
        // method.
        final DeviceInfoEx deviceInfoEx = getDeviceInfoExFromCameraId(cameraKey);
        EZDeviceInfo deviceInfo = null;
        if (deviceInfoEx != null) {
            deviceInfo = new EZDeviceInfo();
            EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(deviceInfo, deviceInfoEx);
        }
        return deviceInfo;
    }

}
