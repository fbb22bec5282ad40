/*
 * Shadow for every SurfaceView that hands out one holder whose surface reports itself valid, so
 * the play code goes on; PlayBackTest registers it.
 */
package com.hikvision.ivms8720.playback;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A surface view on the screen: its holder has a valid surface, as on a device once the window shows it
 * (Robolectric's holder has none, and the play code waits for one before it plays).
 */
@Implements(SurfaceView.class)
public class ShadowShownSurfaceView extends ShadowSurfaceView {

    /**
     * One holder per shadowed view, returned by both getHolder and getFakeSurfaceHolder, so
     * callbacks added through either reach the same object.
     */
    private final ShownHolder holder = new ShownHolder();

    private static class ShownHolder extends FakeSurfaceHolder {
        /**
         * isValid is the only override; in every other respect this is a plain Surface.
         */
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
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
