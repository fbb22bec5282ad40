/*
 * Drives the live view reached from the resource tree, with a camera playing in its first window,
 * and checks what its controls do: the window split, capture, recording, sound, PTZ, stream
 * quality, and leaving and coming back. Every test starts from openLive. It reports mounted
 * storage, picks a store and then a camera in the tree, presses Play and waits until window zero
 * plays. It also stores the resource screen in the static home, which screenshots and the
 * leave-and-return test read afterwards. The toolbar helpers search the view tree depth-first for
 * a shown button of a given item type, tap it and report whether it is selected.
 */
package com.hikvision.ivms8720.video;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.framework.base.PathUtils;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.live.ConstantLive;
import com.hikvision.ivms8720.live.LiveActivity;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = ShadowVideoSurfaceView.class)
public class MultiWindowLiveTest {

    /** The resource screen that openLive opened last. */
    static PreviewPlaybackHomeActivity home;

    /** The resource tree, the store, the camera, Play: the multi-window live view playing that camera. */
    static LiveActivity openLive(String store, String camera) throws Exception {
        // a phone's storage, mounted, with room for pictures and clips (4 KB blocks)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are total, free and available block counts: 1 << 20 blocks in all with 1 << 19
        // free and available, which at 4 KB a block is 4 GiB of which 2 GiB is usable, so
        // free-space queries on that directory get a non-zero answer.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Every call logs in afresh and overwrites home, so home always belongs to the latest
        // openLive.
        home = ResourceLiveTest.openResources();
        // The store's row must be clicked before the camera's row can be found in the tree.
        ResourceLiveTest.waitForRow(home, store).performClick();
        ResourceLiveTest.waitForRow(home, camera).performClick();
        click(home, R.id.layout_bottom_btn_play);
        LiveActivity live = ResourceLiveTest.live(home);
        // Returns only once window zero is PLAYING, so every test begins with a stream already
        // running.
        waitFor(() -> status(live) == PlayWindow.WindowStatus.PLAYING);
        return live;
    }

    static PlayWindow window(LiveActivity live) {
        // All status checks look only at the first window of the control's list, the one openLive
        // waits on.
        return live.getLiveViewControl().getWindowStructList().get(0);
    }

    static PlayWindow.WindowStatus status(LiveActivity live) {
        return window(live).getStatus();
    }

    /**
     * Depth-first search in child order that returns the first ActionImageButton of the given type
     * that isShown, so buttons under a hidden parent are skipped; returns null when nothing in the
     * subtree matches.
     */
    static Toolbar.ActionImageButton item(View view, Toolbar.ItemType type) {
        if (view instanceof Toolbar.ActionImageButton && view.isShown()
                && ((Toolbar.ActionImageButton) view).getItemData().getType() == type) {
            return (Toolbar.ActionImageButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar.ActionImageButton found = item(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the portrait toolbar's item of TYPE; returns whether the toolbar shows it selected. */
    static boolean tap(LiveActivity live, Toolbar.ItemType type) {
        Toolbar.ActionImageButton button = item(live.findViewById(R.id.toolbar_container), type);
        assertNotNull("no toolbar item " + type, button);
        // performClick returns true only when a click listener ran, so this also fails for a shown
        // button with no listener.
        assertTrue(button.performClick());
        // The selection is read only after AppRun.idle, so work the click leaves queued has had
        // its turn first.
        AppRun.idle();
        return button.getItemData().isSelected();
    }

    /**
     * Returns the most recently modified file in DIR that is no older than one second before TIME,
     * or null when the directory is missing, unreadable or has no such file; on equal times the
     * one listed later wins. The second of slack covers file times kept in whole seconds: a file
     * written at 12 900 ms but stamped 12 000 still passes for TIME 12 345, since 12 000 >= 11
     * 345.
     */
    static File newestAfter(String dir, long time) {
        File newest = null;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() >= time - 1000 && (newest == null || f.lastModified() >= newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    @Test
    public void windowsSplitOneFourNineSixteen() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        WindowGroup group = (WindowGroup) live.findViewById(R.id.liveview_liveviewgroup);
        // the mode is the number of windows on a side
        int[][] splits = {{R.id.liveview_page_four_img, 2}, {R.id.liveview_page_nine_img, 3},
            {R.id.liveview_page_sixteen_img, 4}, {R.id.liveview_page_one_img, 1}};
        // The list ends on the one-window split, so the last pass also checks that going back to a
        // single window keeps window zero playing.
        for (int[] split : splits) {
            click(live, split[0]);
            assertEquals(split[1], group.getWindowMode());
            int shown = 0;
            for (PlayWindow window : live.getLiveViewControl().getWindowStructList()) {
                // Counts the containers that are VISIBLE; windows beyond the split must not be, so
                // for mode 3 exactly 9 may show.
                shown += window.getContainer().getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(split[1] * split[1], shown);
            waitFor(() -> status(live) == PlayWindow.WindowStatus.PLAYING);
            // Named by the window count, e.g. video_multi_9 for the nine-window split.
            AppRun.screenshot(home, "video_multi_" + split[1] * split[1]);
        }
    }

    @Test
    public void captureLeavesAJpeg() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        long start = System.currentTimeMillis();
        tap(live, Toolbar.ItemType.CAPTURE_PIC);
        // A one-element array lets the polling lambda hand the found file out, since a lambda may
        // only capture effectively final locals.
        File[] picture = new File[1];
        // Requires a non-empty file so the header read below finds bytes already written.
        waitFor(() -> (picture[0] = newestAfter(PathUtils.getCaptureDirPath(false), start)) != null
                && picture[0].length() > 0);
        byte[] head = MonitorLiveTest.head(picture[0], 2);
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void recordLeavesAClip() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        long start = System.currentTimeMillis();
        // The first tap must leave RECORD selected, that is, recording on.
        assertTrue(tap(live, Toolbar.ItemType.RECORD));
        File[] clip = new File[1];
        // Waits for more than 600 bytes so stream data has reached the clip before recording is
        // stopped.
        waitFor(() -> (clip[0] = newestAfter(PathUtils.getRecordDirPath(false), start)) != null
                && clip[0].length() > 600);
        assertFalse(tap(live, Toolbar.ItemType.RECORD));
        long length = clip[0].length();
        // If the size is unchanged half a second after the second tap, nothing is still writing to
        // the clip.
        Thread.sleep(500);
        assertEquals("recording stopped", length, clip[0].length());
    }

    @Test
    public void soundTurnsOnAndOff() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        // Two taps must turn SOUND on and then off again.
        assertTrue(tap(live, Toolbar.ItemType.SOUND));
        assertFalse(tap(live, Toolbar.ItemType.SOUND));
    }

    @Test
    public void ptzPressesReachTheCamera() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店收银台");
        // Selecting PTZ brings up the PTZ controls used below.
        assertTrue(tap(live, Toolbar.ItemType.PTZ));
        AppRun.screenshot(home, "video_multi_ptz");
        click(live, R.id.ptz_focal_length);
        // A press and a release of the focal-length add button are each expected at camera
        // cam101-2 as command 11, with 0 on press and 1 on release; the auto button is expected as
        // command 29 with 0.
        MonitorLiveTest.touch(live.findViewById(R.id.ptz_pop_focal_length_add), MotionEvent.ACTION_DOWN);
        MonitorLiveTest.ptz("cam101-2", 11, 0);
        MonitorLiveTest.touch(live.findViewById(R.id.ptz_pop_focal_length_add), MotionEvent.ACTION_UP);
        MonitorLiveTest.ptz("cam101-2", 11, 1);
        click(live, R.id.ptz_auto);
        MonitorLiveTest.ptz("cam101-2", 29, 0);
    }

    @Test
    public void qualityChangeRestartsTheStream() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        // 1 high, 2 fluent, 3 standard: the stream restarts with the other one picked
        int other = live.getLiveViewControl().getDevice().getStreamType() == 1 ? 2 : 1;
        assertTrue(tap(live, Toolbar.ItemType.QUALITY));
        AppRun.screenshot(home, "video_multi_quality");
        click(live, other == 1 ? R.id.quality_high : R.id.quality_fluent);
        // The static stream type must already hold the new value right after the click, before the
        // restarted stream plays.
        assertEquals(other, ConstantLive.STREAM_TYPE);
        waitFor(() -> live.getLiveViewControl().getDevice().getStreamType() == other
                && status(live) == PlayWindow.WindowStatus.PLAYING);
    }

    @Test
    public void leavingStopsAllAndComingBackResumes() throws Exception {
        LiveActivity live = openLive("西湖店", "西湖店入口");
        // Kept in a local so that reopen acts on the screen this test opened.
        PreviewPlaybackHomeActivity home = MultiWindowLiveTest.home;
        AppRun.home();
        // After going home, window zero may be in any state but PLAYING; reopening the same screen
        // must bring it back to PLAYING.
        assertFalse(status(live) == PlayWindow.WindowStatus.PLAYING);
        AppRun.reopen(home);
        waitFor(() -> status(live) == PlayWindow.WindowStatus.PLAYING);
    }
}
