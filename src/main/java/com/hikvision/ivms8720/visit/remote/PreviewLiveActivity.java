package com.hikvision.ivms8720.visit.remote;

import com.hikvision.ivms8720.live.LiveActivity;

/**
 * The live tab of the resource screen (PreviewPlaybackHomeActivity): the multi-window live view,
 * embedded with the extras Camera, HandleNewLivePlaybackUI and ShowChooseNotice.
 */
public class PreviewLiveActivity extends LiveActivity {
}
