/*
 * Robolectric tests of what happens when the app starts at SplashActivity, which leads to
 * ShowActivity. On a fresh install the guide pages are shown and must be paged to the end before
 * the login screen opens. On later starts the guide is skipped. With a stored login the splash
 * logs in by itself and hands over to the main screen, or, when the stored password fails, stops
 * at the login screen.
 */
package com.hikvision.ivms8720.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The first-run guide (J1), the splash and the silent login on the next start (J2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTest {

    @Test
    public void guideOnlyOnTheFirstStart() throws Exception {
        AppRun.freshInstall();
        ShowActivity show = startApp();
        ViewPager pages = (ViewPager) show.findViewById(R.id.guide_viewPager);
        // Two guide pages. The next button shows only on the last one, where the page indicator is
        // hidden, and it hides again when paging back.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.GONE, show.findViewById(R.id.guide_next).getVisibility());
        pages.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, show.findViewById(R.id.guide_next).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.guide_indicator).getVisibility());
        pages.setCurrentItem(0, false);
        assertEquals(View.GONE, show.findViewById(R.id.guide_next).getVisibility());
        pages.setCurrentItem(1, false);
        AppRun.click(show, R.id.guide_next);
        AppRun.follow(LoginActivity.class);
        // Going through the guide clears the first-install flag, so the second start skips it.
        assertFalse(Config.getIns().isFirstInstall());

        show = startApp();
        // On the second start the guide frame stays hidden and ShowActivity finishes itself,
        // leaving the login screen.
        assertEquals(View.GONE, show.findViewById(R.id.frame_guide).getVisibility());
        assertTrue(show.isFinishing());
        AppRun.follow(LoginActivity.class);
    }

    @Test
    public void nextStartLogsInSilently() throws Exception {
        AppRun.loginAs("splash", "Abc12345");
        // Marks the guide as seen, so the start goes to the splash page.
        Config.getIns().setFirstInstall(false);
        String session = Config.getIns().getSessionID();

        ShowActivity show = startApp();
        assertEquals(View.VISIBLE, show.findViewById(R.id.start_page).getVisibility());
        AppRun.screenshot(show, "show-splash");
        // A new session id in Config shows that the automatic login has run. Its request must
        // carry nothing in the query string.
        AppRun.waitFor(() -> !session.equals(Config.getIns().getSessionID()));
        assertNull("query of the auto login", AppRun.server().lastRequest("login").query);
        // Nothing has been started yet at that point. Only after another 1.5 s of looper time does
        // the login screen open, finish at once, and lead to the main screen.
        assertNull(AppRun.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(Config.getIns().isAutoLogin());
        LoginActivity login = AppRun.follow(LoginActivity.class);
        assertTrue(login.isFinishing());
        AppRun.follow(MainActivity.class);

        // A stored password that the server refuses: auto-login is turned off, and the login
        // screen stays open without starting another.
        Config.getIns().setPsw("Abc12345x");
        show = startApp();
        AppRun.waitFor(() -> !Config.getIns().isAutoLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        login = AppRun.follow(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNull(AppRun.nextStarted());
        // The stored name is kept after the failed automatic login.
        assertNotEquals("", Config.getIns().getName());
    }

    /** Starts the app at its launcher (SplashActivity), which opens ShowActivity. */
    private static ShowActivity startApp() {
        AppRun.start(SplashActivity.class);
        return AppRun.followInWindow(ShowActivity.class);
    }
}
