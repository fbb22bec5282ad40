// Stand-in for the vendor stream client (com.hik.streamclient.StreamClient), written from the
// in-tree com/videogo sources that call it. A live stream request is answered with result 0 and
// then the stand-in stream (header as data type 1, then packets on a background thread).
package com.hik.streamclient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.media.StandInMedia;

public class StreamClient {

    private final Set<Integer> mClients = new HashSet<Integer>();
    private final Map<Integer, StandInMedia.Feeder> mStreams = new HashMap<Integer, StandInMedia.Feeder>();
    private int mNextHandle = 0;

    public synchronized int creatStreamClient() {
        int handle = mNextHandle++;
        mClients.add(handle);
        return handle;
    }

    public synchronized int startRealStream(final int clientHandle, boolean encrypt, final CLN_REALSTREAM_INFO_S info,
            final StreamClientCallback callback) {
        if (!mClients.contains(clientHandle) || info == null || info.serial == null || callback == null) {
            return -1;
        }
        final int streamId = mNextHandle++;
        StandInMedia.Feeder feeder = StandInMedia.Feeder.live("StreamClient-" + streamId, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                callback.onFnGetSignalProccessResult(clientHandle, streamId, 0);
                callback.onFnPopRecvData(info.channelNumber, streamId, 1, header, len);
            }

            @Override
            public void onData(byte[] data, int len) {
                callback.onFnPopRecvData(info.channelNumber, streamId, 2, data, len);
            }

            @Override
            public void onEnd() {
            }
        });
        mStreams.put(streamId, feeder);
        feeder.start();
        return streamId;
    }

    public synchronized void stopRealStream(int clientHandle, int streamId) {
        StandInMedia.Feeder feeder = mStreams.remove(streamId);
        if (feeder != null) {
            feeder.finish();
        }
    }

    public synchronized void deleteStreamClient(int clientHandle) {
        mClients.remove(clientHandle);
    }
}
