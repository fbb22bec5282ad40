/*
 * Robolectric tests of the login screen against the stub server. Before each test the app is reset
 * to a fresh install with that server and LoginActivity is started. LoginSteps helpers type a name
 * and password, press login and return the toast, and the test compares it with the string
 * resource for each refusal. Other tests read the request the server received, or follow the
 * password-change dialog into PasswordChangeActivity and on to the main screen.
 */
package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;
import static com.hikvision.ivms8720.login.LoginSteps.toastAfterClick;
import static com.hikvision.ivms8720.login.LoginSteps.toastAfterLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.verifycodeview.VerifyCodeView;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.PasswordChangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stub.server.Data;
import stub.server.Request;

/** Logging in (J3): the message for each reply status, the captcha after three wrong passwords, the forced change (J4, J5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Set before each test. The forced-change test replaces it with the login screen reached after
     * an exit, because dialogAfterLogin types into whatever screen this field holds.
     */
    private LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        LoginSteps.freshInstallWithServer();
        login = AppRun.start(LoginActivity.class);
    }

    @Test
    public void eachRefusalGivesItsMessage() throws Exception {
        // An empty name, an unknown user and a frozen user each get their own toast.
        assertEquals(login.getString(R.string.tx_name_isnull), toastAfterLogin(login, "", "Abc12345"));
        assertEquals(login.getString(R.string.nameNotExist), toastAfterLogin(login, "nobody", "Abc12345"));
        assertEquals(login.getString(R.string.userFrozen), toastAfterLogin(login, "frozen", "Abc12345"));
        // None of the refusals starts another screen.
        assertEquals(null, AppRun.nextStarted());
    }

    @Test
    public void threeWrongPasswordsBringTheCaptcha() throws Exception {
        View captchaRow = login.findViewById(R.id.layout_verify_code);
        VerifyCodeView captcha = (VerifyCodeView) login.findViewById(R.id.verify_code);
        // For each of the first three wrong passwords, the captcha row is still hidden before the
        // try and the password field is emptied after it.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, captchaRow.getVisibility());
            assertEquals(login.getString(R.string.pswErr), toastAfterLogin(login, "captcha", "Wrong" + i + "pass"));
            assertEquals("", ((TextView) login.findViewById(R.id.edt_psw)).getText().toString());
        }
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        // Waits until the shown code differs from "0000", so that typing "0000" below is surely a
        // wrong code.
        AppRun.waitFor(() -> !"0000".equals(captcha.getVerifyCode()));
        AppRun.screenshot(login, "login-captcha");

        // With the captcha showing, a login without a code is refused before the password is
        // checked.
        assertEquals(login.getString(R.string.tx_verify_code_isnull), toastAfterLogin(login, "captcha", "Abc12345"));
        String shown = captcha.getVerifyCode();
        type(login, R.id.edt_verify_code, "0000");
        assertEquals("验证码错误", toastAfterLogin(login, "captcha", "Abc12345"));
        // A wrong code makes the view draw a new one, so the wait compares with the code
        // remembered before the try.
        AppRun.waitFor(() -> !shown.equals(captcha.getVerifyCode()));

        // Name and password are typed again with the code now shown, because the wrong tries
        // emptied the password.
        type(login, R.id.edt_verify_code, captcha.getVerifyCode());
        type(login, R.id.edt_name, "captcha");
        type(login, R.id.edt_psw, "Abc12345");
        click(login, R.id.but_login);
        AppRun.followWhenStarted(MainActivity.class);
        // A successful login resets the stored count of wrong passwords to 0.
        assertEquals(0, Config.getIns().getCountWrongPswd());
    }

    @Test
    public void thePasswordGoesInThePostsFormNotItsAddress() throws Exception {
        type(login, R.id.edt_name, "admin");
        type(login, R.id.edt_psw, "Abc12345");
        click(login, R.id.but_login);
        AppRun.followWhenStarted(MainActivity.class);
        // Lets pending replies finish before the last login request is read from the server.
        AppRun.quiet();
        Request sent = AppRun.server().lastRequest("login");
        // The password must not appear in the query string. The form body then carries, in its
        // password field, the value Data.md5Upper gives for the typed password.
        assertFalse("query: " + sent.query, sent.query != null && sent.query.contains("password"));
        Map<String, String> form = new HashMap<>();
        Request.parseForm(sent.body, form);
        assertEquals(Data.md5Upper("Abc12345"), form.get("password"));
    }

    @Test
    public void passwordRulesLeadToTheForcedChange() throws Exception {
        // Each of these users makes the server ask for a change for a different reason, and the
        // dialog text names that reason. Cancelling closes each dialog so that the next login can
        // bring up its own.
        Dialog dialog = dialogAfterLogin("weak", "abc12345");
        assertEquals(login.getString(R.string.login_pswd_level_low), text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.cancel_btn).performClick();
        dialog = dialogAfterLogin("old", "Abc12345");
        assertEquals(login.getString(R.string.login_pswd_overtime), text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.cancel_btn).performClick();
        dialog = dialogAfterLogin("first", "Abc12345");
        assertEquals(login.getString(R.string.login_pswd_login_first), text(dialog, R.id.tv_content));
        AppRun.screenshot(dialog, "login-change-first");
        // Confirming the last dialog opens PasswordChangeActivity, with the user name in the
        // intent.
        dialog.findViewById(R.id.confirm_btn).performClick();

        PasswordChangeActivity change = AppRun.follow(PasswordChangeActivity.class);
        assertEquals("first", change.getIntent().getStringExtra(PasswordChangeActivity.KEY_USER_NAME));
        TextView levelInfo = (TextView) change.findViewById(R.id.txt_pswd_level_info);
        // The typing waits until the password level hint has been filled in.
        AppRun.waitFor(() -> levelInfo.getText().length() > 0);
        type(change, R.id.edt_pswd_origin, "Abc12345");
        type(change, R.id.edt_pswd_new, "First2468x");
        // A repeat that differs from the new password is refused with a toast before anything is
        // sent.
        type(change, R.id.edt_pswd_new_repeat, "First2468y");
        assertEquals(change.getString(R.string.change_pswd_new_pswd_not_same), toastAfterClick(change, R.id.title_operation));
        type(change, R.id.edt_pswd_new_repeat, "First2468x");
        click(change, R.id.title_operation);

        // After a valid change the main screen opens, the login screen finishes, and Config keeps
        // the new password and a non-empty session.
        AppRun.followWhenStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("First2468x", Config.getIns().getPsw());
        assertNotEquals("", Config.getIns().getSessionID());
    }

    @Test
    public void forcedChangeGivesTheMainScreenTheNewUsersRights() throws Exception {
        // A first session as nocharts, closed through More's exit and its confirm dialog, which
        // brings back a login screen.
        MainActivity main = AppRun.loginAs("nocharts", "Abc12345");
        click(main, R.id.lin_navi_more);
        click(main, R.id.btn_eixt);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        login = AppRun.followWhenStarted(LoginActivity.class);

        dialogAfterLogin("renewed", "Abc12345").findViewById(R.id.confirm_btn).performClick();
        PasswordChangeActivity change = AppRun.follow(PasswordChangeActivity.class);
        type(change, R.id.edt_pswd_origin, "Abc12345");
        type(change, R.id.edt_pswd_new, "Renew2468x");
        type(change, R.id.edt_pswd_new_repeat, "Renew2468x");
        click(change, R.id.title_operation);

        main = AppRun.followWhenStarted(MainActivity.class);
        // On the main screen opened after the change, the chart tab must be visible; the session
        // before it was that of nocharts.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_navi_chart).getVisibility());
        AppRun.quiet();
        AppRun.screenshot(main, "login-forced-change-main");
    }

    /** Logs in and returns the dialog that offers the password change. */
    private Dialog dialogAfterLogin(String name, String password) throws Exception {
        // The dialog showing before the login is remembered, so that the wait only accepts a newer
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_psw, password);
        click(login, R.id.but_login);
        // A new dialog alone is not enough: it must have the tv_content text view of the
        // password-change dialog, so dialogs without it keep the wait going.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
