/*
 * Plays a raw resource once with MediaPlayer and releases the player when it completes, so callers
 * need not keep a reference. If the resource cannot be opened, this is logged and nothing plays.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import android.content.Context;
import android.media.MediaPlayer;

import com.framework.utils.Logger;

/**
 * Plays a short sound from res/raw, e.g. the shutter sound after a capture.
 */
public class UtilAudioPlay {

    private static final String TAG = UtilAudioPlay.class.getSimpleName();

    public static void playAudioFile(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            Logger.error(TAG, "playAudioFile: cannot open raw resource " + rawRes);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Release happens only on completion, so a sound that never completes keeps its
                // player.
                mp.release();
            }
        });
        player.start();
    }
}
