/*
 * Exercises the live video screen end to end. openStore logs in as admin, picks the first area and
 * a named store, and returns MonitorLiveActivity once it plays; playCamera switches to another
 * camera in the grid. Each control is then driven by clicks or raw MotionEvents. Its effect is
 * checked on the screen, on files in the capture and record folders, or on the PTZ commands the
 * stub PlatformServer received, which ptz reads back. playing, grid, touch, pinch, newestFile and
 * head are small readers and event builders the tests share.
 */
package com.hikvision.ivms8720.video;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.PathUtils;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorLiveTest {

    /** Login, Visit tab, video patrol, the nationwide store list, the named store: its live screen, playing. */
    static MonitorLiveActivity openStore(String storeName) throws Exception {
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        click(main, R.id.lin_navi_control);
        click(main, R.id.visit_one);
        final SelectStoreActivity select = AppRun.follow(SelectStoreActivity.class);
        final ExpandableListView areas = (ExpandableListView) select.findViewById(R.id.expandable_list);
        // Waits for more than one area group, then clicks group 0 so its stores fill the recycler
        // view.
        waitFor(() -> areas.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.screenshot(select, "video_select_area");
        areas.performItemClick(null, 0, 0);
        AppRun.idle();
        AppRun.screenshot(select, "video_select_store");
        RecyclerView stores = ((EasyRecyclerView) select.findViewById(R.id.store_recycler_view)).getRecyclerView();
        View row = null;
        // Only rows currently laid out are searched, and there is no break, so the last matching
        // row wins; a store that is off screen fails the assertNotNull.
        for (int i = 0; i < stores.getChildCount(); i++) {
            View child = stores.getChildAt(i);
            if (storeName.equals(((TextView) child.findViewById(R.id.tv_name)).getText().toString())) {
                row = child;
            }
        }
        assertNotNull("no store " + storeName, row);
        row.performClick();
        MonitorLiveActivity live = AppRun.follow(MonitorLiveActivity.class);
        // The live screen plays its first camera on its own, and playing() reads that from the
        // stop/start button.
        waitFor(() -> playing(live));
        return live;
    }

    static boolean playing(MonitorLiveActivity live) {
        // A selected stop/start button means the current camera is playing.
        return live.findViewById(R.id.stop_start_button).isSelected();
    }

    static RecyclerView grid(MonitorLiveActivity live) {
        return ((EasyRecyclerView) live.findViewById(R.id.gear_recycler_view)).getRecyclerView();
    }

    /** Taps the camera at POSITION in the grid and waits until it plays. */
    static void playCamera(MonitorLiveActivity live, int position) throws Exception {
        AppRun.screenshot(live, "video_layout");
        // A missing holder throws here, and a false performClick fails the assertion.
        RecyclerView.ViewHolder holder = grid(live).findViewHolderForAdapterPosition(position);
        assertTrue(holder.itemView.performClick());
        AppRun.idle();
        // Also requires the camera name label to be filled, so both the playing state and the name
        // are in place before callers read them.
        waitFor(() -> playing(live) && ((TextView) live.findViewById(R.id.monitor_name_text)).getText().length() > 0);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (5, 5) in view coordinates; it is recycled after dispatch, and
        // the looper is idled so the handlers run.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppRun.idle();
    }

    /** Waits until the camera's last PTZ command is COMMAND with ACTION (0 start, 1 stop); returns it. */
    static JsonObject ptz(String sysCode, int command, int action) throws Exception {
        PlatformServer server = AppRun.server();
        // Polls the server's last PTZ record for the camera, so an earlier command with another
        // code or action keeps the wait going.
        waitFor(() -> {
            JsonObject last = server.lastPtz(sysCode);
            return last != null && last.get("command").getAsInt() == command && last.get("action").getAsInt() == action;
        });
        // Read again after the wait, so the returned object is whatever is last at that moment.
        return server.lastPtz(sysCode);
    }

    static File newestFile(String dir, String prefix) {
        File newest = null;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                // With >=, a later-listed file with the same timestamp replaces the earlier one;
                // the result is null when the folder is missing (listFiles gives null) or no name
                // starts with prefix.
                if (f.getName().startsWith(prefix) && (newest == null || f.lastModified() >= newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    static byte[] head(File file, int n) throws Exception {
        byte[] bytes = new byte[n];
        try (InputStream in = new FileInputStream(file)) {
            // One read must fill all n bytes, so a shorter file or a short read fails.
            assertEquals(n, in.read(bytes));
        }
        return bytes;
    }

    @Test
    public void storeCamerasAreListedAndTheFirstPlays() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        // 西湖店 has two cameras in the grid, and the first, 西湖店入口, plays on open.
        assertEquals(2, grid(live).getAdapter().getItemCount());
        assertEquals("西湖店", ((TextView) live.findViewById(R.id.title_title)).getText().toString());
        assertEquals("西湖店入口", ((TextView) live.findViewById(R.id.monitor_name_text)).getText().toString());
        AppRun.screenshot(live, "video_monitor_live");

        // stop, then play again
        click(live, R.id.stop_start_layout);
        // Stop is expected to take effect within the click, while the restart is waited for.
        assertFalse(playing(live));
        click(live, R.id.stop_start_layout);
        waitFor(() -> playing(live));
    }

    @Test
    public void evaluateTakesAJpegAndOpensTheStoreCheck() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        click(live, R.id.evaluate_layout);
        final Intent[] next = new Intent[1];
        // Each poll takes one started intent, so those left by earlier screens are skipped until
        // the CheckStoreActivity one appears.
        waitFor(() -> {
            next[0] = AppRun.nextStarted();
            return next[0] != null && CheckStoreActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        File picture = new File(next[0].getStringExtra("capture_file_path"));
        // The capture lands directly in the capture folder, named with the camera name and an
        // underscore.
        assertEquals(new File(PathUtils.getCaptureDirPath(false)), picture.getParentFile());
        assertTrue(picture.getName().startsWith("西湖店入口_"));
        byte[] head = head(picture, 2);
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertEquals("cam101-1", ((Camera) next[0].getSerializableExtra("Camera")).getSysCode());
        // Starting CheckStoreActivity with the same intent checks that it loads the capture into
        // its image view.
        CheckStoreActivity check = Robolectric.buildActivity(CheckStoreActivity.class, next[0]).setup().get();
        assertNotNull(((ImageView) check.findViewById(R.id.imageview)).getDrawable());
        AppRun.screenshot(check, "video_evaluate_check");
    }

    @Test
    public void recordLeavesAClipInTheRecordFolder() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        // Taken before the click; lastModified gets a second of slack below, since some file
        // systems store it at one-second resolution.
        long start = System.currentTimeMillis();
        click(live, R.id.record_layout);
        waitFor(() -> live.findViewById(R.id.record_frame_layout).getVisibility() == View.VISIBLE);
        // The clip is the newest file in the record folder with the camera-name prefix, and it
        // must exist once the recording frame shows.
        File clip = newestFile(PathUtils.getRecordDirPath(false), "西湖店入口_");
        assertTrue(clip.getName().endsWith("_Video.mp4") && clip.lastModified() >= start - 1000);
        // More than 600 bytes means data has been written, not just that the file was created.
        waitFor(() -> clip.length() > 600);
        click(live, R.id.record_layout);
        assertEquals(View.GONE, live.findViewById(R.id.record_frame_layout).getVisibility());
        long length = clip.length();
        // An unchanged length over half a second shows that writing stopped with the second click.
        Thread.sleep(500);
        assertEquals("recording stopped", length, clip.length());
    }

    @Test
    public void soundTurnsOffAndOn() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        // Sound is on when live video starts, and each click flips it.
        assertTrue(live.findViewById(R.id.sound_button).isSelected());
        click(live, R.id.sound_layout);
        assertFalse(live.findViewById(R.id.sound_button).isSelected());
        click(live, R.id.sound_layout);
        assertTrue(live.findViewById(R.id.sound_button).isSelected());
    }

    @Test
    public void ptzPressesReachTheCamera() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        // The second camera, cam101-2, opens the PTZ panel; the first does not, as
        // cameraWithoutPtzRightOpensNoPanel shows.
        playCamera(live, 1);
        click(live, R.id.ptz_layout);
        View panel = live.findViewById(R.id.ptz_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        AppRun.screenshot(live, "video_monitor_ptz");

        // A press sends its command with action 0 and a release sends action 1; the top button
        // sends code 21 and the left button 23.
        touch(panel.findViewById(R.id.ptz_top_btn), MotionEvent.ACTION_DOWN);
        ptz("cam101-2", 21, 0);
        touch(panel.findViewById(R.id.ptz_top_btn), MotionEvent.ACTION_UP);
        ptz("cam101-2", 21, 1);
        touch(panel.findViewById(R.id.ptz_left_btn), MotionEvent.ACTION_DOWN);
        ptz("cam101-2", 23, 0);

        // Each row is {menu button, code sent by ivRight, code sent by ivLeft}; the menu button
        // chooses which pair the shared arrows send.
        int[][] menus = {{R.id.ivZoom, 11, 12}, {R.id.ivFocus, 13, 14}, {R.id.ivAperture, 15, 16}};
        for (int[] menu : menus) {
            panel.findViewById(menu[0]).performClick();
            touch(live.findViewById(R.id.ivRight), MotionEvent.ACTION_DOWN);
            ptz("cam101-2", menu[1], 0);
            touch(live.findViewById(R.id.ivLeft), MotionEvent.ACTION_DOWN);
            ptz("cam101-2", menu[2], 0);
        }

        panel.findViewById(R.id.ivPreset).performClick();
        // One press and release on ivRight moves the preset to 002, and set and invoke then send
        // index 2 with codes 8 and 39.
        touch(live.findViewById(R.id.ivRight), MotionEvent.ACTION_DOWN);
        touch(live.findViewById(R.id.ivRight), MotionEvent.ACTION_UP);
        assertEquals("002", ((TextView) live.findViewById(R.id.tv)).getText().toString());
        live.findViewById(R.id.btnSet).performClick();
        assertEquals(2, ptz("cam101-2", 8, 0).get("index").getAsInt());
        live.findViewById(R.id.btnInvoke).performClick();
        assertEquals(2, ptz("cam101-2", 39, 0).get("index").getAsInt());

        // ivAuto toggles: the first click sends 29 with action 0, and the second sends 29 with
        // action 1.
        panel.findViewById(R.id.ivAuto).performClick();
        ptz("cam101-2", 29, 0);
        panel.findViewById(R.id.ivAuto).performClick();
        ptz("cam101-2", 29, 1);
    }

    @Test
    public void aPtzPressThatIsCancelledStopsTheCamera() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        playCamera(live, 1);
        click(live, R.id.ptz_layout);
        View up = live.findViewById(R.id.ptz_panel).findViewById(R.id.ptz_top_btn);
        touch(up, MotionEvent.ACTION_DOWN);
        ptz("cam101-2", 21, 0);
        // The screen takes the finger over (it scrolls): the press ends in a cancel, not a release.
        touch(up, MotionEvent.ACTION_CANCEL);
        ptz("cam101-2", 21, 1);
    }

    @Test
    public void cameraWithoutPtzRightOpensNoPanel() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        click(live, R.id.ptz_layout);
        assertEquals(View.GONE, live.findViewById(R.id.ptz_panel).getVisibility());
    }

    /** Pinches out on VIEW; returns whether the view took the gesture. */
    static boolean pinch(View view) {
        // Two pointers start 60 pixels apart at y 100 (200 and 260) and spread to 260 apart (100
        // and 360), which is a pinch out.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 200;
        at[0].y = 100;
        at[1].x = 260;
        at[1].y = 100;
        // The result of the first ACTION_DOWN is returned, and it is false when the view does not
        // consume the gesture's start.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Pointer index 1 is shifted into the action's index bits to mark the second finger going
        // down, and pointerCount grows from 1 to 2.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[0].x = 100;
        at[1].x = 360;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The up event reports a single pointer, which ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        AppRun.idle();
        return taken;
    }

    @Test
    public void digitalZoomTakesPinchesWhileOn() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        AppRun.screenshot(live, "video_layout");
        View surface = live.findViewById(R.id.surface_view);
        // With digital zoom off the surface refuses the pinch, with enlarge selected it takes it,
        // and turning zoom off refuses it again.
        assertFalse(pinch(surface));
        click(live, R.id.enlarge_layout);
        assertTrue(live.findViewById(R.id.enlarge_button).isSelected());
        assertTrue(pinch(surface));
        click(live, R.id.enlarge_layout);
        assertFalse(live.findViewById(R.id.enlarge_button).isSelected());
        assertFalse(pinch(surface));
    }

    @Test
    public void cloudCameraTalksBothWays() throws Exception {
        // This store's second camera talks, and talk on and off are confirmed only by toast text,
        // so the waits match those exact strings.
        MonitorLiveActivity live = openStore("天一店");
        playCamera(live, 1);
        assertEquals("天一店萤石云台", ((TextView) live.findViewById(R.id.monitor_name_text)).getText().toString());
        click(live, R.id.talk_layout);
        waitFor(() -> "对讲开启成功，可以开始说话了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(live.findViewById(R.id.talk_button).isSelected());
        click(live, R.id.talk_layout);
        waitFor(() -> "对讲已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(live.findViewById(R.id.talk_button).isSelected());
    }

    @Test
    public void anOfflineCloudCameraSaysSo() throws Exception {
        MonitorLiveActivity live = openStore("天一店");
        AppRun.screenshot(live, "video_layout");
        // Position 2 is the third camera, which is offline; its status text shows the failure and
        // the stop/start button stays unselected.
        assertTrue(grid(live).findViewHolderForAdapterPosition(2).itemView.performClick());
        TextView status = (TextView) live.findViewById(R.id.gear_status_text);
        waitFor(() -> "播放失败，设备不在线".equals(status.getText().toString()));
        assertEquals("天一店萤石门口", ((TextView) live.findViewById(R.id.monitor_name_text)).getText().toString());
        assertFalse(playing(live));
        AppRun.screenshot(live, "video_cloud_offline");
    }

    @Test
    public void platformCameraHasNoTalk() throws Exception {
        MonitorLiveActivity live = openStore("西湖店");
        click(live, R.id.talk_layout);
        // The refusal toast appears within the click with no wait, and talk stays off.
        assertEquals("非萤石设备不支持对讲", ShadowToast.getTextOfLatestToast());
        assertFalse(live.findViewById(R.id.talk_button).isSelected());
    }
}
