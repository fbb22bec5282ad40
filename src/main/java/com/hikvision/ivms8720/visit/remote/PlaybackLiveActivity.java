package com.hikvision.ivms8720.visit.remote;

import com.hikvision.ivms8720.playback.PlayBackActivity;

/**
 * The playback page embedded in the preview/playback screen of the resource tree.
 */
public class PlaybackLiveActivity extends PlayBackActivity {
}
