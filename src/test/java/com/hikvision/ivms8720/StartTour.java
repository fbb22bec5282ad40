/*
 * Walks through the whole app once, in a single test, against the local PlatformServer. It finds
 * the launcher activity in the manifest, pages through the guide and sets the server address. It
 * then logs in with a wrong and then the right password, changes the password, logs out and logs
 * in again. Each step follows the Intent the app just started, so the steps only work in this
 * order. Config and the server's data carry state from each step to the next.
 */
package com.hikvision.ivms8720;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.followWhenStarted;
import static com.hikvision.ivms8720.AppRun.screenshot;
import static com.hikvision.ivms8720.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.SetServerActivity;
import com.hikvision.ivms8720.login.ShowActivity;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.PasswordChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import stub.server.PlatformServer;

/**
 * The app from its start (README "Start"): the launcher activity that the manifest names, the guide, the login
 * screen, the server address set through the gear, a wrong then the right password, the main screen with its tabs,
 * a password change from More (the old password refused afterwards), logging out and in again. Each screen is saved
 * under target/screens/tour-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

    /**
     * The server must accept this user with PASSWORD at the start. The tour then changes that
     * password to NEW_PASSWORD on the server.
     */
    private static final String USER = "tour";
    private static final String PASSWORD = "Abc12345";
    private static final String NEW_PASSWORD = "Tour2468x";

    @Test
    public void tour() throws Exception {
        PlatformServer server = AppRun.server();
        // Clears remembered login settings, so an earlier test in this JVM cannot log in
        // automatically and skip the guide asserted below.
        AppRun.freshInstall();

        // Only the Intent the launcher starts is checked, and it must be for ShowActivity.
        AppRun.start(launcherActivity());
        // Attached to a window, because the guide's ViewPager only fills its pages there.
        ShowActivity show = AppRun.followInWindow(ShowActivity.class);
        assertShown(show, R.id.frame_guide);
        screenshot(show, "tour-01-guide");
        ((ViewPager) show.findViewById(R.id.guide_viewPager)).setCurrentItem(1, false);
        AppRun.idle();
        assertShown(show, R.id.guide_next);
        screenshot(show, "tour-02-guide-last");
        click(show, R.id.guide_next);

        // The next button must start the login screen. follow fails if it started anything else.
        LoginActivity login = AppRun.follow(LoginActivity.class);
        screenshot(login, "tour-03-login");
        click(login, R.id.iv_login_set);
        // The gear opens the server screen while the login activity stays underneath it.
        SetServerActivity set = AppRun.follow(SetServerActivity.class);
        type(set, R.id.edt_adderss, PlatformServer.HOST);
        type(set, R.id.edt_port, String.valueOf(server.getPort()));
        screenshot(set, "tour-04-server");
        click(set, R.id.title_operation);
        // Saving finishes the server screen, so the same login instance is used for the next
        // steps.
        assertTrue(set.isFinishing());

        // A wrong password comes first, so the pswErr toast is checked before the successful
        // login.
        refusedPassword(login, PASSWORD + "x");
        screenshot(login, "tour-05-wrong-password");
        MainActivity main = logIn(login, PASSWORD);
        // All four navigation tabs must be visible once logged in.
        for (int tab : new int[]{R.id.lin_navi_chart, R.id.lin_navi_control, R.id.lin_navi_msg, R.id.lin_navi_more}) {
            assertShown(main, tab);
        }
        screenshot(main, "tour-06-main");

        click(main, R.id.lin_navi_more);
        screenshot(main, "tour-07-more");
        click(main, R.id.rl_pswd_change);
        PasswordChangeActivity change = AppRun.follow(PasswordChangeActivity.class);
        TextView levelInfo = (TextView) change.findViewById(R.id.txt_pswd_level_info);
        // The strength hint is set after the screen opens. Waiting for it keeps the typing below
        // from racing the screen's own setup.
        AppRun.waitFor(() -> levelInfo.getText().length() > 0);
        type(change, R.id.edt_pswd_origin, PASSWORD);
        type(change, R.id.edt_pswd_new, NEW_PASSWORD);
        type(change, R.id.edt_pswd_new_repeat, NEW_PASSWORD);
        screenshot(change, "tour-08-password-change");
        // Reset so that only toasts raised by this change are looked at below.
        ShadowToast.reset();
        click(change, R.id.title_operation);
        // A successful change starts the login screen again. That new instance replaces the one
        // held so far.
        login = followWhenStarted(LoginActivity.class);
        String relogin = change.getString(R.string.change_pswd_success_and_relogin);
        AppRun.waitFor(() -> ShadowToast.showedToast(relogin));
        assertTrue(change.isFinishing());
        screenshot(login, "tour-09-login-after-change");

        // The old password must now be refused with the same pswErr toast.
        refusedPassword(login, PASSWORD);
        main = logIn(login, NEW_PASSWORD);
        click(main, R.id.lin_navi_more);
        click(main, R.id.btn_eixt);
        Dialog confirm = ShadowDialog.getLatestDialog();
        screenshot(confirm, "tour-10-log-out");
        // The session id is read before logging out, so the server can be asked about it
        // afterwards.
        String session = Config.getIns().getSessionID();
        ShadowToast.reset();
        // Confirming runs the logout request.
        confirm.findViewById(R.id.confirm_btn).performClick();
        login = followWhenStarted(LoginActivity.class);
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        // Logout must end the session on the server and clear it in Config.
        assertNull(server.data().sessionUser(session));
        assertEquals("", Config.getIns().getSessionID());
        screenshot(login, "tour-11-logged-out");

        // Logs in once more from the login screen that logout opened.
        main = logIn(login, NEW_PASSWORD);
        screenshot(main, "tour-12-main-again");
    }

    /** The launcher activity that src/main/AndroidManifest.xml names. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherActivity() throws Exception {
        // The manifest path is relative to the working directory, so this test expects to run from
        // the module root.
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        // Used for activity names that start with a dot: a name .Start in package p.q becomes
        // p.q.Start.
        String pkg = manifest.getDocumentElement().getAttribute("package");
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // The first activity with both the MAIN action and the LAUNCHER category is taken.
            if (names(activity, "action", "android.intent.action.MAIN")
                    && names(activity, "category", "android.intent.category.LAUNCHER")) {
                // A default DocumentBuilderFactory is not namespace aware, so the attribute is
                // looked up by its literal prefixed name, android:name.
                String name = activity.getAttribute("android:name");
                return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? pkg + name : name);
            }
        }
        throw new AssertionError("the manifest names no launcher activity");
    }

    private static boolean names(Element activity, String tag, String value) {
        // getElementsByTagName searches all descendants, so a match in any of the activity's
        // intent filters counts.
        NodeList nodes = activity.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (value.equals(((Element) nodes.item(i)).getAttribute("android:name"))) {
                return true;
            }
        }
        return false;
    }

    private static void refusedPassword(LoginActivity login, String password) throws Exception {
        // Reset so the wait below stops at this login's toast.
        ShadowToast.reset();
        type(login, R.id.edt_name, USER);
        type(login, R.id.edt_psw, password);
        click(login, R.id.but_login);
        // Waits for any toast and then requires it to be pswErr. A different toast arriving first
        // fails the test.
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.pswErr), ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity logIn(LoginActivity login, String password) throws Exception {
        type(login, R.id.edt_name, USER);
        type(login, R.id.edt_psw, password);
        click(login, R.id.but_login);
        // A successful login must start MainActivity.
        MainActivity main = followWhenStarted(MainActivity.class);
        // Drains the requests the main screen sends on opening, so none of them lands in a later
        // step.
        AppRun.quiet();
        return main;
    }

    private static void assertShown(Activity activity, int id) {
        // The view's resource entry name is the assertion message, so a failure names the hidden
        // view.
        assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE,
                activity.findViewById(id).getVisibility());
    }
}
