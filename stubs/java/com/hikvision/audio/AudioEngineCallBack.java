// Stand-in for the vendor audio engine's call-back types (com.hikvision.audio), written from the
// callers in the tree: AudioPlayer and AudioRecoder hand decoded, encoded or captured data to them.
package com.hikvision.audio;

public class AudioEngineCallBack {

    public interface PlayDataCallBack extends AudioBaseCallBack {
        void onPlayDataCallBack(byte[] data, int length);
    }

    public interface RecordDataCallBack extends AudioBaseCallBack {
        void onRecordDataCallBack(byte[] data, int length);
    }

    public interface CaptureDataCallBack extends AudioBaseCallBack {
        void onCaptureDataCallBack(byte[] data, int length);
    }

    public interface ErrorInfoCallBack extends AudioBaseCallBack {
    }
}
