/*
 * Drives the random-visit radar through its screens under Robolectric. sweep opens the radar from
 * a user's Visit tab, pauses the choreographer and starts the sweep, then advances the clock past
 * the two-second delay. For "admin" a result panel must name one of four stores, and its play
 * button must start the live view with that store as a parcelable extra. For "nostore" a toast
 * must appear, the needle must hold no animation and the result panel must stay gone. Screenshots
 * are saved at the idle, result and empty states.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.visit.random.RadarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarTest {

    /** The radar sweeps, offers one of the user's stores with cameras, and play opens its video. */
    @Test
    public void radarOffersAStoreToWatch() throws Exception {
        final RadarActivity radar = sweep("admin");
        // sweep has already run the two seconds, but the result panel is waited for rather than
        // asserted at once, since it depends on the reply being handled.
        AppRun.waitFor(() -> radar.findViewById(R.id.frame_result).getVisibility() == View.VISIBLE);
        AppRun.screenshot(radar, "radar_result");
        String name = ((TextView) radar.findViewById(R.id.result_name)).getText().toString();
        // Any of the four names passes because the radar offers one of the user's stores, not a
        // fixed one; the drawn name is the assert message so a failure shows what was offered.
        assertTrue(name, Arrays.asList("西湖店", "滨江店", "天一店", "南京路店").contains(name));

        AppRun.click(radar, R.id.result_play);
        // The intent started by the play tap is inspected directly rather than followed into a
        // live screen; its store must match the name on screen and carry at least one camera
        // region code.
        Intent next = AppRun.nextStarted();
        assertEquals(MonitorLiveActivity.class.getName(), next.getComponent().getClassName());
        StoreBean store = next.getParcelableExtra("select_store_entity");
        assertEquals(name, store.getName());
        assertTrue(store.getCameraRegionSyscode().size() > 0);
    }

    /** With no store to draw, the sweep stops and says so. */
    @Test
    public void radarWithNoStoreToDrawSaysSo() throws Exception {
        RadarActivity radar = sweep("nostore");
        AppRun.waitFor(() -> ShadowToast.showedToast("没有符合的门店"));
        AppRun.screenshot(radar, "radar_no_store");
        // A null animation on the needle shows the sweep was stopped, not merely hidden behind the
        // toast.
        assertNull(radar.findViewById(R.id.radar_needle).getAnimation());
        assertEquals(View.GONE, radar.findViewById(R.id.frame_result).getVisibility());
    }

    /** Opens the radar from USER's Visit tab and starts the sweep; the request goes out after the sweep's 2 s. */
    private static RadarActivity sweep(String user) throws Exception {
        MainActivity main = VisitSteps.visitTab(user);
        AppRun.click(main, R.id.visit_two);
        RadarActivity radar = AppRun.follow(RadarActivity.class);
        AppRun.screenshot(radar, "radar_idle");
        // The sweep repeats for ever: frames run only as the clock moves, or idling would never end.
        ShadowChoreographer.setPaused(true);
        // Earlier toasts are cleared so the wait in the no-store test can only match a toast shown
        // by this sweep.
        ShadowToast.reset();
        AppRun.click(radar, R.id.frame_radar);
        // Advancing the main looper by exactly two seconds lets the delayed request go out; with
        // frames paused, the repeating animation does not keep the looper busy meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return radar;
    }
}
