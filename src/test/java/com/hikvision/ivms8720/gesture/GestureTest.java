/*
 * Robolectric tests that drive the app's gesture lock through its screens. Each test logs in,
 * opens the gesture settings from More and stores a pattern by drawing it twice on
 * SetPatternActivity. It then checks the lock shown on a later start or on return from the home
 * screen, the counter of tries left, the log-out after five wrong patterns, and cancelling or
 * changing the pattern. Patterns are drawn as synthetic touch events on the PatternView and read
 * back through PatternLockUtils. The static field main holds the main screen of the current login,
 * and the @After method closes the app and clears the stored pattern so that the tests don't
 * depend on their order.
 */
package com.hikvision.ivms8720.gesture;

import static com.hikvision.ivms8720.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.widget.PatternView;
import com.framework.widget.PatternView.Cell;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.ShowActivity;
import com.hikvision.ivms8720.login.SplashActivity;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.GestureSetActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock of user "gesture": set from More, asked for on the next start and on return, changed, cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureTest {

    /** Cells as row * 3 + column: down the left column and along the bottom. */
    private static final int[] L = {0, 3, 6, 7, 8};
    /**
     * A Z shape under the same numbering: the top row 0, 1, 2, the centre 4, then the bottom row
     * 6, 7, 8. Tests use it as the wrong pattern when L is stored, and as the new pattern when the
     * gesture is changed.
     */
    private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};

    /** Logs in as "gesture", whose gesture (kept in the app's database) is cleared, and opens More's gesture screen. */
    private static MainActivity main;

    /**
     * Sets the static field main as a side effect, which the first test later uses to press back
     * on the main screen.
     */
    private static GestureSetActivity openGestureSettings() throws Exception {
        main = AppRun.loginAs("gesture", "Abc12345");
        // Calls nextStarted until it returns null, so that intents queued by the login are not
        // taken by the follow at the end of this method.
        while (AppRun.nextStarted() != null) {
            continue;
        }
        // Clears any pattern left in the store after the login, so that each test starts with the
        // gesture off.
        PatternLockUtils.clearPattern();
        click(main, R.id.lin_navi_more);
        click(main, R.id.rl_gesture_set);
        return AppRun.follow(GestureSetActivity.class);
    }

    /** Turns the gesture on and draws it twice. */
    private static void setGesture(GestureSetActivity settings, int... cells) {
        // Ticking the gesture box opens SetPatternActivity, which the follow below picks up.
        click(settings, R.id.cb_gesture_open);
        SetPatternActivity set = AppRun.follow(SetPatternActivity.class);
        drawAndConfirm(set, cells);
    }

    /**
     * The first drawing must bring up the confirm prompt and the second, the same cells, the
     * success message. Drawing different cells the second time would fail the second assertion.
     */
    private static void drawAndConfirm(SetPatternActivity set, int... cells) {
        draw(set, cells);
        assertEquals(set.getString(R.string.pl_confirm_pattern), message(set, R.id.pl_message_error_pswd));
        draw(set, cells);
        assertEquals(set.getString(R.string.pl_pattern_success), message(set, R.id.pl_message_error_pswd));
        // Moves the main looper's clock one second on, so that anything the screen posts with a
        // delay of up to a second runs before the finish is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(set.isFinishing());
    }

    /** Draws the cells on the screen's pattern view with a finger: down on the first, moves over the rest, up. */
    private static void draw(Activity activity, int... cells) {
        // Lays out the whole content at 480 by 800 pixels, so that the pattern view has a real
        // size before its cell centres are computed from it.
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        PatternView view = (PatternView) activity.findViewById(R.id.pl_pattern);
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Each cell maps to the centre of its square: column is cell % 3 and row is cell / 3.
            // For cell 7 that is column 1 and row 2, so x = paddingLeft + 1.5 * cellWidth and y =
            // paddingTop + 2.5 * cellHeight. With a 480-pixel width and no padding, x is 240.
            x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cellWidth;
            y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * cellHeight;
            // Events are 20 ms apart from one down time: the first is ACTION_DOWN and the rest are
            // ACTION_MOVE. With no cells, no down is sent and the up below falls at (0, 0).
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // The finger lifts at the last cell's centre, 20 ms after the last move.
        MotionEvent up = MotionEvent.obtain(down, down + cells.length * 20, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        // Runs what the pattern view posted on the up, such as the check of the pattern and the
        // message update, before the caller asserts on the screen.
        AppRun.idle();
    }

    /** The user leaves the app from SCREEN (home key) and comes back to it: the lock shows. */
    private static PatternLockActivity leaveAndReturn(Activity screen) {
        // The home key first, then reopening the same screen, is what brings up the
        // PatternLockActivity that the follow returns.
        AppRun.home();
        AppRun.reopen(screen);
        return AppRun.follow(PatternLockActivity.class);
    }

    /**
     * Turns cell numbers into the Cell list that PatternLockUtils compares against, passing cell /
     * 3 then cell % 3 to Cell.of; 7 becomes Cell.of(2, 1).
     */
    private static List<Cell> cells(int... cells) {
        List<Cell> pattern = new ArrayList<Cell>();
        for (int cell : cells) {
            pattern.add(Cell.of(cell / 3, cell % 3));
        }
        return pattern;
    }

    private static String message(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The user quits the app, so that no screen of this test is left open, nor a gesture set, for the next. The
     * main screen's replies are handled first, while its charts are still attached.
     */
    @After
    public void quit() throws Exception {
        AppRun.quiet();
        MyApplication.getInstance().exit();
        AppRun.home();
        // Cleared last, after the exit and the home key.
        PatternLockUtils.clearPattern();
    }

    /**
     * Read straight from the application object. The tests show it at 5 before any wrong attempt,
     * 4 after one wrong pattern or password, and back to 5 after a right pattern.
     */
    private static int triesLeft() {
        return MyApplication.getInstance().gesturePswdTryCountLeft;
    }

    @Test
    public void gestureSetIsAskedForOnTheNextStartAndCountsWrongOnes() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        // Screenshot of the settings before the gesture is turned on.
        AppRun.screenshot(settings, "gesture_settings_off");
        setGesture(settings, L);
        // The stored pattern must equal the L cells exactly, in the order they were drawn.
        assertTrue(PatternLockUtils.isPatternCorrect(cells(L)));
        // Reopening lets the settings screen refresh from the stored state, so the box is ticked
        // and the change row is shown.
        AppRun.reopen(settings);
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_gesture_open)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_gesture_update).getVisibility());
        AppRun.screenshot(settings, "gesture_settings_on");

        // The user leaves the app (back twice on the main screen); the next start: splash, auto-login, the login
        // screen hands over to the lock.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The main screen must be finishing after the second of the two back presses.
        assertTrue(main.isFinishing());
        AppRun.home();
        Config.getIns().setFirstInstall(false); // the guide was seen on the first start
        AppRun.start(SplashActivity.class);
        AppRun.follow(ShowActivity.class);
        // A one-element array, because the lambda below can only assign into an effectively final
        // variable.
        final Intent[] next = new Intent[1];
        // Each poll moves the main looper 100 ms on, until the splash path has started another
        // screen. That screen must be the login, which Robolectric only records, so the test
        // starts it itself.
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = AppRun.nextStarted()) != null;
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        AppRun.start(LoginActivity.class);
        // The login screen, with the gesture set, opens the lock instead of going to the main
        // screen.
        PatternLockActivity lock = AppRun.follow(PatternLockActivity.class);
        assertEquals("gesture", message(lock, R.id.pl_message_username));

        // One wrong pattern takes the tries from 5 to 4, shows them in the count message, and
        // leaves the lock open.
        draw(lock, Z);
        assertEquals(4, triesLeft());
        assertEquals(lock.getString(R.string.change_pswd_gesture_count_info, 4), message(lock, R.id.pl_message_text));
        assertFalse(lock.isFinishing());
        AppRun.screenshot(lock, "gesture_lock_wrong");

        // The right pattern closes the lock, puts the tries back to 5 and leads on to the main
        // screen.
        draw(lock, L);
        assertTrue(lock.isFinishing());
        assertEquals(5, triesLeft());
        AppRun.follow(MainActivity.class);
    }

    @Test
    public void returningToTheAppAsksForTheGesture() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);
        click(settings, R.id.cb_pattern_visible); // the track is no longer drawn

        PatternLockActivity lock = leaveAndReturn(settings);
        // With the track switched off, the lock is in stealth mode.
        assertTrue(lock.isStealthModeEnabled());
        draw(lock, L);
        assertTrue(lock.isFinishing());
        // Turns the track back on, as quit() does not reset this setting.
        click(settings, R.id.cb_pattern_visible);
    }

    @Test
    public void theClearActionSentOutsideTheAppLeavesTheLockShowing() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);
        PatternLockActivity lock = leaveAndReturn(settings);

        // The lock stays open after receiving this action, and only the right pattern closes it.
        lock.sendBroadcast(new Intent("com.hikvi.ivms8700.clear_gesture_password"));
        AppRun.idle();
        assertFalse(lock.isFinishing());
        draw(lock, L);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fiveWrongGesturesLogOut() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);
        PatternLockActivity lock = leaveAndReturn(settings);
        // Kept before the wrong attempts, as the session id in Config is emptied once the user is
        // logged out.
        final String session = Config.getIns().getSessionID();
        // Five wrong patterns in a row use up the five tries.
        for (int i = 0; i < 5; i++) {
            draw(lock, Z);
        }
        // The stored pattern is gone and, as the wait shows, the server has ended the session by
        // the time the dialog is checked.
        assertFalse(PatternLockUtils.hasPattern());
        AppRun.waitFor(() -> AppRun.server().data().sessionUser(session) == null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog empties the session id, turns auto-login off and opens the login
        // screen.
        dialog.findViewById(R.id.btn_visitor_relogin_ok).performClick();
        AppRun.idle();
        assertEquals("", Config.getIns().getSessionID());
        assertFalse(Config.getIns().isAutoLogin());
        AppRun.follow(LoginActivity.class);
    }

    @Test
    public void forgottenGestureIsCancelledFromTheLockWithTheLoginPassword() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);
        PatternLockActivity lock = leaveAndReturn(settings);

        // The lock's left text leads to the gesture settings with the ForgetGesture extra set.
        click(lock, R.id.pl_left_tv);
        GestureSetActivity manage = AppRun.follow(GestureSetActivity.class);
        assertTrue(manage.getIntent().getBooleanExtra("ForgetGesture", false));
        // Unticking the box asks for confirmation. There the user chooses the login password check
        // instead of the old pattern.
        click(manage, R.id.cb_gesture_open);
        ConfirmPatternActivity confirm = AppRun.follow(ConfirmPatternActivity.class);
        click(confirm, R.id.tv_check_login_pwd);
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("Abc12345");
        // The right login password removes the pattern and also closes the lock behind the
        // settings.
        check.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
        assertFalse(PatternLockUtils.hasPattern());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void cancellingNeedsTheLoginPassword() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);

        // Unticking an active gesture opens ConfirmPatternActivity with the CancelGesture extra.
        click(settings, R.id.cb_gesture_open);
        ConfirmPatternActivity confirm = AppRun.follow(ConfirmPatternActivity.class);
        assertTrue(confirm.getIntent().getBooleanExtra("CancelGesture", false));
        AppRun.screenshot(confirm, "gesture_confirm_cancel");

        click(confirm, R.id.tv_check_login_pwd);
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("Wrong123");
        // A wrong password shows the password error toast, takes one try (5 to 4) and keeps the
        // pattern.
        check.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
        assertEquals(confirm.getString(R.string.pswErr), ShadowToast.getTextOfLatestToast());
        assertEquals(4, triesLeft());
        assertTrue(PatternLockUtils.hasPattern());

        click(confirm, R.id.tv_check_login_pwd);
        check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("Abc12345");
        // The right password removes the pattern and closes the confirm screen, and the reopened
        // settings show the box unticked.
        check.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
        assertFalse(PatternLockUtils.hasPattern());
        assertTrue(confirm.isFinishing());
        AppRun.reopen(settings);
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_gesture_open)).isChecked());
    }

    @Test
    public void modifyingAsksForTheOldGestureFirst() throws Exception {
        GestureSetActivity settings = openGestureSettings();
        setGesture(settings, L);
        AppRun.reopen(settings);

        click(settings, R.id.rl_gesture_update);
        ConfirmPatternActivity confirm = AppRun.follow(ConfirmPatternActivity.class);
        // A wrong old pattern counts a try, 5 to 4, and the message shows the count.
        draw(confirm, Z);
        assertEquals(4, triesLeft());
        assertEquals(confirm.getString(R.string.change_pswd_gesture_count_info, 4),
                message(confirm, R.id.pl_message_error_pswd));
        // The right old pattern closes the confirm screen and opens SetPatternActivity, where Z is
        // drawn twice and then replaces L in the store.
        draw(confirm, L);
        assertTrue(confirm.isFinishing());
        SetPatternActivity set = AppRun.follow(SetPatternActivity.class);
        drawAndConfirm(set, Z);
        assertTrue(PatternLockUtils.isPatternCorrect(cells(Z)));
    }
}
