// Stand-in for the vendor play library's call-back types (org.MediaPlayer.PlayM4), written from
// the callers in the tree (BasePC, FilePC and the com/videogo data consumers).
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int dataSize, int width, int height, int frameTime, int dataType,
                int reserved);
    }

    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }
}
