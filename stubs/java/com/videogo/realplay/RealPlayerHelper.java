// Stand-in for the vendor cloud video SDK's live play helper (com.videogo.realplay), of which the
// in-tree sources use only the play stage type.
package com.videogo.realplay;

public class RealPlayerHelper {

    public enum PlayStage {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
    }
}
