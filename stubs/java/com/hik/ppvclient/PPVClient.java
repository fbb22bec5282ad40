// Stand-in for the vendor peer-to-peer client (com.hik.ppvclient.PPVClient), written from the
// in-tree com/videogo sources that call it. A connected device streams the stand-in stream
// (header as data type 0, then packets on a background thread) to the data call-back.
package com.hik.ppvclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.media.StandInMedia;

public class PPVClient {

    public static final int STEP_CONNECT = 1;
    public static final int STEP_REALPLAY = 2;

    private final Map<Integer, String> mDevices = new HashMap<Integer, String>();
    private final Map<Integer, StandInMedia.Feeder> mStreams = new HashMap<Integer, StandInMedia.Feeder>();
    private final List<ST_STEP_INFO> mSteps = new ArrayList<ST_STEP_INFO>();
    private int mNextId = 0;

    public synchronized int PPVConnectDeviceByACS(String deviceSerial, ST_ACCESS_SERVER_INFO serverInfo,
            ProgressNotifyCallBack progressCallBack, int timeout, int reserved) {
        if (deviceSerial == null || serverInfo == null) {
            return -1;
        }
        int id = mNextId++;
        mDevices.put(id, deviceSerial);
        addStep(STEP_CONNECT);
        if (progressCallBack != null) {
            progressCallBack.onProgressNotifyCallBack(id, 100, null);
        }
        return id;
    }

    public synchronized int PPVRealPlayStart(final int deviceId, int channelNo, int streamType,
            final AVDataCallBack dataCallBack, int dataFlags, ProgressNotifyCallBack progressCallBack, int flags) {
        if (!mDevices.containsKey(deviceId)) {
            return -1;
        }
        final int streamId = mNextId++;
        StandInMedia.Feeder feeder = StandInMedia.Feeder.live("PPVClient-" + streamId, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                if (dataCallBack != null) {
                    dataCallBack.onAVDataCallBack(streamId, 0, header, len, 0, null, 0, null, 0);
                }
            }

            @Override
            public void onData(byte[] data, int len) {
                if (dataCallBack != null) {
                    dataCallBack.onAVDataCallBack(streamId, 1, data, len, (int) StandInMedia.PACKET_INTERVAL_MS,
                            null, 0, null, 0);
                }
            }

            @Override
            public void onEnd() {
            }
        });
        mStreams.put(streamId, feeder);
        addStep(STEP_REALPLAY);
        feeder.start();
        return streamId;
    }

    public synchronized void PPVRealPlayStop(int streamId) {
        StandInMedia.Feeder feeder = mStreams.remove(streamId);
        if (feeder != null) {
            feeder.finish();
        }
    }

    public synchronized void PPVDisConnectDevice(int deviceId) {
        mDevices.remove(deviceId);
    }

    /** Copies the connection steps taken so far into the caller's list. */
    public synchronized void PPVGetStepInfo(List<ST_STEP_INFO> stepInfoList) {
        if (stepInfoList != null) {
            stepInfoList.addAll(mSteps);
        }
    }

    private void addStep(int step) {
        ST_STEP_INFO info = new ST_STEP_INFO();
        info.iStep = step;
        info.lTime = System.currentTimeMillis();
        mSteps.add(info);
    }
}
