/*
 * Drives the store video playback screen end to end from a logged-in main screen. openLive walks
 * the visit tab through store selection to a playing live screen, and openPlayback goes on from
 * there to playback. playYesterday then uses pickDate to choose the previous day and waits until
 * its first hourly segment plays. setUp runs phone() before each test, so the memory card is
 * mounted and the native graphics classes are loaded on the main thread before any player or
 * capture thread uses them. Every helper ends by idling or waiting, so the next step meets a
 * settled screen.
 */
package com.hikvision.ivms8720.playback;

import static com.hikvision.ivms8720.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.framework.widget.wheelview.WheelView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorPlaybackActivity;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Runs with native graphics, so bitmaps, JPEG encoding and canvas drawing do real work, which is
 * why phone() touches exactly those paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorPlaybackTest {

    @Before
    public void setUp() {
        phone();
    }

    /**
     * The phone has a memory card with room on it. And the native graphics are set up on the main thread: the
     * first native use of a buffer loads the classes it needs, which aborts the JVM when a worker thread (a
     * player, a capture) comes first.
     */
    public static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1048576 blocks for the card's directory, with 1 << 19 = 524288 of
        // them free and available, so space checks see half the card empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // A 2x2 ARGB_8888 bitmap takes 2 * 2 * 4 = 16 bytes, so the buffer is exactly its size.
        // Each line that follows touches one native path once: pixel copy, JPEG encoding, decoding
        // and canvas drawing.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(bitmap.getByteCount()));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        new Canvas(bitmap).drawColor(Color.BLACK);
    }

    /** The main screen → the first store's live screen → its playback. */
    public static MonitorPlaybackActivity openPlayback(MainActivity main) throws Exception {
        // openLive has already waited for the live stream to play, so the playback button is
        // clicked on a ready screen.
        MonitorLiveActivity live = openLive(main);
        click(live, R.id.video_playback_layout);
        return AppRun.follow(MonitorPlaybackActivity.class);
    }

    /** Login's main screen → Visit tab → video patrol → all stores → the first store (西湖店): its live screen, playing. */
    public static MonitorLiveActivity openLive(MainActivity main) throws Exception {
        click(main, R.id.lin_navi_control);
        click(main, R.id.visit_one);
        final SelectStoreActivity select = AppRun.follow(SelectStoreActivity.class);
        final ExpandableListView areas = (ExpandableListView) select.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> areas.getExpandableListAdapter().getGroupCount() > 1);
        // Clicking group 0 with no view opens the first area so its stores fill the recycler view.
        // Idling then lets that list lay out before an item is looked up.
        areas.performItemClick(null, 0, 0);
        AppRun.idle();
        EasyRecyclerView stores = (EasyRecyclerView) select.findViewById(R.id.store_recycler_view);
        clickItem(select, stores.getRecyclerView(), 0);
        final MonitorLiveActivity live = AppRun.follow(MonitorLiveActivity.class);
        // The stop/start button turns selected once the stream plays, so returning earlier would
        // hand the caller a screen that is still loading.
        AppRun.waitFor(() -> live.findViewById(R.id.stop_start_button).isSelected());
        return live;
    }

    public static void clickItem(android.app.Activity activity, RecyclerView list, int position) throws Exception {
        AppRun.screenshot(activity, "layout");
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, and
        // performClick gives false when the view has no click listener. Either case fails here
        // with the position in the message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no item " + position, holder != null && holder.itemView.performClick());
        AppRun.idle();
    }

    static RecyclerView segments(MonitorPlaybackActivity playback) {
        return ((EasyRecyclerView) playback.findViewById(R.id.file_recycler_view)).getRecyclerView();
    }

    /**
     * Waits until today's query is answered and what it started has started, then picks yesterday and waits until
     * its first segment plays (西湖店入口 records 08:00-23:00 in files of an hour: 15 of them).
     */
    public static void playYesterday(final MonitorPlaybackActivity playback) throws Exception {
        final View loading = playback.findViewById(R.id.live_progress_bar);
        // Both the latest dialog and the progress bar must be gone, so today's reply is fully
        // handled before another date is queried.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && loading.getVisibility() == View.GONE);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(playback, yesterday);
        final RecyclerView list = segments(playback);
        final View stopStart = playback.findViewById(R.id.stop_start_button);
        // Waiting for exactly 15 rather than any count means the whole day's list has arrived. A
        // selected stop/start button means the first segment is playing.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 15 && loading.getVisibility() == View.GONE
                && stopStart.isSelected());
        assertEquals("08:00-09:00", ((TextView) playback.findViewById(R.id.record_file_name_text)).getText().toString());
    }

    /** Picks the given day in the date dialog. */
    static void pickDate(MonitorPlaybackActivity playback, Calendar day) {
        click(playback, R.id.video_record_time_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The year wheel starts five years back: with current year Y, year Y - 1 is index 4. The
        // month wheel is zero-based like Calendar.MONTH, and the day wheel starts at day 1, so day
        // 15 is index 14.
        int minYear = Calendar.getInstance().get(Calendar.YEAR) - 5;
        ((WheelView) dialog.findViewById(R.id.date_picker_wheel_year)).setCurrentItem(day.get(Calendar.YEAR) - minYear);
        ((WheelView) dialog.findViewById(R.id.date_picker_wheel_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) dialog.findViewById(R.id.date_picker_wheel_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.findViewById(R.id.date_picker_confirm).performClick();
        AppRun.idle();
    }

    @Test
    public void dayShowsSegmentsAndOnePlaysAndPauses() throws Exception {
        final MonitorPlaybackActivity playback = openPlayback(AppRun.loginAs("admin", "Abc12345"));
        playYesterday(playback);
        final RecyclerView list = segments(playback);
        // Position 2 is the third hourly segment after 08:00 and 09:00, hence the 10:00-11:00
        // title checked below.
        clickItem(playback, list, 2);
        final View loading = playback.findViewById(R.id.live_progress_bar);
        final View stopStart = playback.findViewById(R.id.stop_start_button);
        AppRun.waitFor(() -> loading.getVisibility() == View.GONE && stopStart.isSelected());
        assertEquals("10:00-11:00", ((TextView) playback.findViewById(R.id.record_file_name_text)).getText().toString());

        // The pause layout toggles: the first click pauses and selects the pause button, and the
        // second resumes. Each state is recognised by the label text the test waits for.
        click(playback, R.id.portrait_pause_layout);
        final TextView pauseText = (TextView) playback.findViewById(R.id.portrait_pause_text);
        AppRun.waitFor(() -> "恢复".equals(pauseText.getText().toString()));
        assertTrue(playback.findViewById(R.id.portrait_pause_button).isSelected());
        click(playback, R.id.portrait_pause_layout);
        AppRun.waitFor(() -> "暂停".equals(pauseText.getText().toString()));
        AppRun.screenshot(playback, "monitor-playback");
    }

    @Test
    public void soundAndEvaluateWhilePlaying() throws Exception {
        final MonitorPlaybackActivity playback = openPlayback(AppRun.loginAs("admin", "Abc12345"));
        playYesterday(playback);

        click(playback, R.id.sound_layout);
        assertTrue(playback.findViewById(R.id.sound_button).isSelected());
        click(playback, R.id.sound_layout);
        assertFalse(playback.findViewById(R.id.sound_button).isSelected());

        // Each call pops one started intent, so the loop drains everything the earlier screens
        // started, and the next intent read is the evaluation's.
        while (AppRun.nextStarted() != null) {
            // drops what the screens before started
        }
        click(playback, R.id.portrait_evaluate_layout);
        // A one-element array lets the lambda store the intent it pops, since captured locals must
        // be effectively final.
        final Intent[] next = new Intent[1];
        AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(CheckStoreActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("cam101-1", ((Camera) next[0].getSerializableExtra("Camera")).getSysCode());
        // A non-empty file at the passed path shows that a frame was actually captured for the
        // evaluation.
        assertTrue(new File(next[0].getStringExtra("capture_file_path")).length() > 0);
    }

    @Test
    public void aCaptureWithoutAMemoryCardSaysSo() throws Exception {
        final MonitorPlaybackActivity playback = openPlayback(AppRun.loginAs("admin", "Abc12345"));
        playYesterday(playback);
        // Unmounting only after playback starts makes the capture, not the opening of the screen,
        // meet the missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        try {
            // Clearing earlier toasts makes showedToast see only what this capture shows: the card
            // message and the failure.
            ShadowToast.reset();
            click(playback, R.id.portrait_capture_layout);
            AppRun.waitFor(() -> ShadowToast.showedToast(playback.getString(R.string.sd_disable)));
            AppRun.waitFor(() -> ShadowToast.showedToast("抓拍失败"));
            assertFalse(playback.isFinishing());
        } finally {
            // Restores the mount set by phone() even when an assertion above fails.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    @Test
    public void aDayWithoutRecordingsListsNone() throws Exception {
        final MonitorPlaybackActivity playback = openPlayback(AppRun.loginAs("admin", "Abc12345"));
        playYesterday(playback);
        // Recordings are kept 30 days.
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -40);
        // Forty days back lies past the retention noted above, so the query for that day should
        // find nothing.
        pickDate(playback, longAgo);
        final TextView status = (TextView) playback.findViewById(R.id.record_status_text);
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, segments(playback).getAdapter().getItemCount());
        // The empty day clears the adapter and sets the status text instead of keeping the
        // previous day's 15 segments.
        assertEquals("无录像文件", status.getText().toString());
    }
}
