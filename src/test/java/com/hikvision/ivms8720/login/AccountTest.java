/*
 * Robolectric tests of what happens to the session around the password change, after AppRun logs
 * in as admin against PlatformServer. The first test sends a refused change three times: empty,
 * too weak and wrong original password. It then checks that the screen, the Config session ID and
 * the server's session record all survive. The second test closes the session on the server and
 * checks that the next request leads back to LoginActivity, with the saved session, password and
 * auto login cleared. openPasswordChange clicks through the More tab of the MainActivity it is
 * given, so it needs a logged-in main screen.
 */
package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;
import static com.hikvision.ivms8720.login.LoginSteps.toastAfterClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.PasswordChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The password change from More when it is refused (J16), and an expired session leading back to login (J26). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void refusedPasswordChangeKeepsTheSession() throws Exception {
        // Logging in gives a session ID that the end of the test compares against, to prove that
        // no refusal replaced or dropped it.
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        String session = Config.getIns().getSessionID();
        PasswordChangeActivity change = openPasswordChange(main);

        // The save action sits on the title bar's operation button; an empty form is refused with
        // its own message before any password rule is checked.
        assertEquals(change.getString(R.string.change_pswd_not_input), toastAfterClick(change, R.id.title_operation));
        fill(change, "Abc12345", "abcdefgh1");
        // The expected text is built from the same format string and level name that
        // PswdLevelBusiness gives for value 1, so the check follows the app's own wording rather
        // than a copy of it.
        assertEquals(String.format(change.getString(R.string.change_pswd_level_toast),
                PswdLevelBusiness.getIns().getLevelStrByValue(1)), toastAfterClick(change, R.id.title_operation));
        fill(change, "Wrong1234", "Admin2468x");
        // A valid new password with the wrong original one reaches the server, whose refusal text
        // is compared literally.
        assertEquals("原密码错误", toastAfterClick(change, R.id.title_operation));

        // After three refusals the screen is still open, no activity was started and the session
        // is the same on both the app and server sides.
        assertFalse(change.isFinishing());
        assertNull(AppRun.nextStarted());
        assertEquals(session, Config.getIns().getSessionID());
        assertNotNull(AppRun.server().data().sessionUser(session));
    }

    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        MainActivity main = AppRun.inWindow(AppRun.loginAs("admin", "Abc12345"));
        // Closing the session on the server makes the next request of the main screen, here the
        // message tab, come back refused.
        expire();
        click(main, R.id.lin_navi_msg);
        assertBackAtLogin(main);

        // A second login opens a new session, so the same expiry can be tried from the password
        // change screen.
        main = AppRun.loginAs("admin", "Abc12345");
        PasswordChangeActivity change = openPasswordChange(main);
        // The session is closed only after the screen has shown its level info, so only the save
        // request meets the closed session.
        expire();
        fill(change, "Abc12345", "Admin2468x");
        click(change, R.id.title_operation);
        assertBackAtLogin(change);
    }

    private static PasswordChangeActivity openPasswordChange(MainActivity main) throws Exception {
        click(main, R.id.lin_navi_more);
        click(main, R.id.rl_pswd_change);
        PasswordChangeActivity change = AppRun.follow(PasswordChangeActivity.class);
        TextView levelInfo = (TextView) change.findViewById(R.id.txt_pswd_level_info);
        // Waiting until the level info has text keeps the caller from typing or saving before the
        // screen has filled it in.
        AppRun.waitFor(() -> levelInfo.getText().length() > 0);
        return change;
    }

    /**
     * The same new password goes into both new fields, so the outcome depends only on the original
     * password and the new password's rules.
     */
    private static void fill(PasswordChangeActivity change, String old, String next) {
        type(change, R.id.edt_pswd_origin, old);
        type(change, R.id.edt_pswd_new, next);
        type(change, R.id.edt_pswd_new_repeat, next);
    }

    /** The server forgets the session, as when its lifetime is over. */
    private static void expire() throws Exception {
        AppRun.server().data().closeSession(Config.getIns().getSessionID());
        // Clearing the toasts here means assertBackAtLogin can only match a session-time-out toast
        // shown after the expiry.
        ShadowToast.reset();
    }

    private static void assertBackAtLogin(Activity from) throws Exception {
        // Waits until LoginActivity has been started from the screen that met the closed session.
        AppRun.followWhenStarted(LoginActivity.class);
        assertTrue(ShadowToast.showedToast(from.getString(R.string.session_time_out)));
        assertTrue(from.isFinishing());
        // The logout leaves empty strings, not nulls, for both the session ID and the saved
        // password.
        assertEquals("", Config.getIns().getSessionID());
        assertEquals("", Config.getIns().getPsw());
        assertFalse(Config.getIns().isAutoLogin());
    }
}
