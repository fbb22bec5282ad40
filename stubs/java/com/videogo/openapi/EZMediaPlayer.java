// Stand-in for the vendor cloud video SDK's media player (com.videogo.openapi), of which the
// in-tree sources use the type and its state holder.
package com.videogo.openapi;

public class EZMediaPlayer {

    public static class MediaPlayStateController {
        private static final String[] STATE_NAMES = { "idle", "preparing", "prepared", "started", "paused",
                "stopped", "error" };

        private int mState;
        private boolean mIsRecording;
        private boolean mIsTalking;

        public synchronized void setState(int state) {
            mState = state;
        }

        public synchronized int getState() {
            return mState;
        }

        public synchronized String getStateString() {
            String name = mState >= 0 && mState < STATE_NAMES.length ? STATE_NAMES[mState] : "state " + mState;
            return name + (mIsRecording ? ", recording" : "") + (mIsTalking ? ", talking" : "");
        }

        public synchronized void setIsRecording(boolean isRecording) {
            mIsRecording = isRecording;
        }

        public synchronized void setIsTalking(boolean isTalking) {
            mIsTalking = isTalking;
        }
    }
}
