package com.hikvision.ivms8720.playback;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSandboxActivityAuthority.class, ShadowShownSurfaceView.class})
public class PlayBackTest {

    /** The first view under ROOT showing TEXT. */
    static View withText(View root, String text) {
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
        return (PlayBackActivity) content.getChildAt(0).findViewById(R.id.playback_window_group).getContext();
    }

    static long middleTime(PlayBackActivity playback) throws Exception {
        String text = ((TextView) playback.findViewById(R.id.playback_time_landscape)).getText().toString();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
    }

    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, y, 0));
        AppRun.idle();
    }

    @Test
    public void multiWindowPlaybackMovesAlongItsTimeBar() throws Exception {
        MonitorPlaybackTest.phone();
        MainActivity main = AppRun.loginAs("older", "Abc12345");
        click(main, R.id.lin_navi_control);
        click(main, R.id.visit_one);
        final PreviewPlaybackHomeActivity home = AppRun.followInWindow(PreviewPlaybackHomeActivity.class);
        waitFor(() -> withText(home.getWindow().getDecorView(), "南京路店") != null);
        click(home, R.id.tv_tab02);
        clickRow(home, "南京路店");
        // 南京路店入口 records all day: today's recordings start at midnight.
        waitFor(() -> withText(home.getWindow().getDecorView(), "南京路店入口") != null);
        clickRow(home, "南京路店入口");
        AppRun.screenshot(home, "resource-tree");
        click(home, R.id.layout_bottom_btn_play);
        final PlayBackActivity playback = embedded(home);
        final PlayWindow window = playback.getCurrentWindow();
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING);
        final long first = middleTime(playback);
        waitFor(() -> middleTime(playback) > first);
        AppRun.screenshot(home, "multi-playback");

        // The bar spans two hours: dragging it to the left asks for a later time (at most an hour, and
        // within what has been recorded today, up to now).
        View bar = playback.findViewById(R.id.playback_timebar);
        long later = Math.min(60 * 60 * 1000L, (System.currentTimeMillis() - first) / 2);
        float dx = bar.getWidth() * later / (2 * 60 * 60 * 1000f);
        drag(bar, bar.getWidth() * 0.75f, bar.getWidth() * 0.75f - dx);
        final long picked = middleTime(playback);
        assertTrue(picked >= first + later * 9 / 10);
        waitFor(() -> window.getStatus() == PlayWindow.WindowStatus.PLAYING && middleTime(playback) > picked);
    }
}
