/*
 * Robolectric shadow for SurfaceView, put in place by the video tests' @Config. Its holder hands
 * out one Surface whose isValid is always true. getHolder and getFakeSurfaceHolder return the same
 * holder, so the app and Robolectric work with one object.
 */
package com.hikvision.ivms8720.video;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder has no Surface, and the play code waits for a valid one before it plays
 * (BasePC.isSurfaceViewValid). This holder has one, as a surface on the screen would.
 */
@Implements(SurfaceView.class)
public class ShadowVideoSurfaceView extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        // Made once per holder, so every getSurface call returns the same Surface.
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
