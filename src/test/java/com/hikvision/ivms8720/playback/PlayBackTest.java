/*
 * Plays recordings on the older resource screen, where PlayBackActivity runs embedded inside
 * PreviewPlaybackHomeActivity. The two shadows in @Config let that embedding start and give its
 * surfaces a valid surface. playEntrance logs in, picks the entrance camera and starts playback,
 * and embedded then reaches the inner activity. middleTime reads the current position, chooseDay
 * feeds a day back through the search screen, and drag slides the time bar. Times are compared in
 * epoch milliseconds.
 */
package com.hikvision.ivms8720.playback;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.framework.widget.PlayWindow;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSandboxActivityAuthority.class, ShadowShownSurfaceView.class})
public class PlayBackTest {

    /** The first view under ROOT showing TEXT. */
    static View withText(View root, String text) {
        // Depth-first and pre-order: ROOT itself wins before its children, and children are tried
        // in index order; the result is null when nothing in the tree shows TEXT.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the tree row showing TEXT (its row view is the text's parent chain up to a clickable one). */
    static void clickRow(PreviewPlaybackHomeActivity home, String text) throws Exception {
        View found = withText(home.getWindow().getDecorView(), text);
        assertTrue("no row " + text, found != null);
        View row = found;
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppRun.idle();
    }

    /** The activity embedded in the resource screen (its decor view is the content frame's child). */
    static PlayBackActivity embedded(PreviewPlaybackHomeActivity home) {
        ViewGroup content = (ViewGroup) home.findViewById(R.id.layout_review_playback_content);
        // Views inside the embedded window carry the embedded activity as their context, so
        // playback_window_group's context is cast to PlayBackActivity.
        return (PlayBackActivity) content.getChildAt(0).findViewById(R.id.playback_window_group).getContext();
    }

    static long middleTime(PlayBackActivity playback) throws Exception {
        String text = ((TextView) playback.findViewById(R.id.playback_time_landscape)).getText().toString();
        // Parsed with a fixed US-locale pattern, so a label in any other form throws
        // ParseException and fails the caller.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
    }

    static void drag(View view, float fromX, float toX) {
        // One down, two moves (halfway, then the end) and an up, 100 ms apart, all at the view's
        // vertical middle, so the bar sees a horizontal slide from fromX to toX.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, y, 0));
        AppRun.idle();
    }

    /**
     * Logs in as a user of a platform older than 2.53 (Visit tab → visit_one is the resource screen), picks its
     * playback tab and 南京路店入口 (it records all day: a day's recordings start at midnight) and plays.
     */
    static PreviewPlaybackHomeActivity playEntrance() throws Exception {
        // This class has no @Before, so storage and native graphics are set up here.
        MonitorPlaybackTest.phone();
        MainActivity main = AppRun.loginAs("older", "Abc12345");
        click(main, R.id.lin_navi_control);
        click(main, R.id.visit_one);
        final PreviewPlaybackHomeActivity home = AppRun.followInWindow(PreviewPlaybackHomeActivity.class);
        waitFor(() -> withText(home.getWindow().getDecorView(), "南京路店") != null);
        // tv_tab02 switches the resource screen to playback, and the store row is clicked so its
        // cameras are listed before one is chosen.
        click(home, R.id.tv_tab02);
        clickRow(home, "南京路店");
        waitFor(() -> withText(home.getWindow().getDecorView(), "南京路店入口") != null);
        clickRow(home, "南京路店入口");
        AppRun.screenshot(home, "resource-tree");
        click(home, R.id.layout_bottom_btn_play);
        return home;
    }

    /** Taps the time bar's calendar, picks DAY on the search screen and hands its result back as the system does. */
    static void chooseDay(PreviewPlaybackHomeActivity home, PlayBackActivity playback, Calendar day) throws Exception {
        click(playback, R.id.playback_timebar_calendar);
        // The request is peeked, not taken, so its intent can later go to receiveResult, which
        // finds the request code by that intent.
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        PlaybackSearchActivity search = AppRun.follow(PlaybackSearchActivity.class);
        ((DatePicker) search.findViewById(R.id.playback_search_date))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppRun.screenshot(search, "playback-search");
        // OK finishes the search screen with a result, which is then passed back to the home
        // screen by hand.
        click(search, R.id.playback_search_ok);
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppRun.idle();
    }

    @Test
    public void multiWindowPlaybackPlaysTheDayChosenThroughTheCalendar() throws Exception {
        final PreviewPlaybackHomeActivity home = playEntrance();
        final PlayBackActivity playback = embedded(home);
        final PlayWindow window = playback.getCurrentWindow();
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING);

        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        // Truncates to midnight two days back, and start is that midnight in milliseconds.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        final long start = day.getTimeInMillis();
        chooseDay(home, playback, day);
        // The window plays from the chosen day's midnight on.
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING && middleTime(playback) > start
                && middleTime(playback) < start + 60 * 60 * 1000L);
        // The bar holds the day's files from the server: 24 of an hour, from midnight to the asked end (23:59:59).
        List<long[]> files = ReflectionHelpers.getField(playback.findViewById(R.id.playback_timebar), "segments");
        // segments is a private list of {start, end} pairs in milliseconds, read by reflection.
        assertEquals(24, files.size());
        assertEquals(start, files.get(0)[0]);
        day.add(Calendar.DAY_OF_MONTH, 1);
        // One day forward gives the next midnight, and the last file ends one second before it.
        assertEquals(day.getTimeInMillis() - 1000, files.get(23)[1]);
        AppRun.screenshot(home, "multi-playback-day");

        // Recordings are kept 30 days.
        day.add(Calendar.DAY_OF_MONTH, -41);
        // After the +1 above, day stood at yesterday's midnight, so -41 puts it 42 days back.
        chooseDay(home, playback, day);
        final TextView info = window.getContainer().getWindowInfoText();
        // With no recordings, the window shows the no-recording error text instead of playing.
        waitFor(() -> info.getText().toString().contains(home.getString(R.string.kErrorPlaybackNoRecording)));
        assertTrue(window.getStatus() != PlayWindow.WindowStatus.PLAYING);
        AppRun.screenshot(home, "multi-playback-no-records");
    }

    @Test
    public void multiWindowPlaybackMovesAlongItsTimeBar() throws Exception {
        final PreviewPlaybackHomeActivity home = playEntrance();
        final PlayBackActivity playback = embedded(home);
        final PlayWindow window = playback.getCurrentWindow();
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING);
        final long first = middleTime(playback);
        // Waiting for the position to advance shows that playback runs before the drag.
        waitFor(() -> middleTime(playback) > first);
        AppRun.screenshot(home, "multi-playback");

        // The bar spans two hours: dragging it to the left asks for a later time (at most an hour, and
        // within what has been recorded today, up to now).
        View bar = playback.findViewById(R.id.playback_timebar);
        // For example, with a 1000-pixel bar and first 20 minutes before now, later is 10 minutes
        // and dx is 1000 * 600000 / 7200000, about 83 pixels; once more than two hours have
        // passed, later caps at one hour and dx is half the width.
        long later = Math.min(60 * 60 * 1000L, (System.currentTimeMillis() - first) / 2);
        float dx = bar.getWidth() * later / (2 * 60 * 60 * 1000f);
        // Drags leftward by dx, starting from three quarters of the width.
        drag(bar, bar.getWidth() * 0.75f, bar.getWidth() * 0.75f - dx);
        final long picked = middleTime(playback);
        // Allows a tenth of later for the rounding of dx and the drag's pixel steps.
        assertTrue(picked >= first + later * 9 / 10);
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING && middleTime(playback) > picked);
    }
}
