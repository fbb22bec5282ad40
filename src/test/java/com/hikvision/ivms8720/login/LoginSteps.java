/*
 * Shared steps for the login tests: freshInstallWithServer wipes the app data and saves the host
 * and port of the server that AppRun runs, through the same form the user fills in.
 * toastAfterLogin and toastAfterClick drive a screen and return the text of the toast it shows.
 * They hold no state of their own; the toast helpers depend on ShadowToast being reset before each
 * click.
 */
package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;

import android.app.Activity;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;

import org.robolectric.shadows.ShadowToast;

import stub.server.PlatformServer;

/** Steps the account tests share: a fresh install pointed at the server's stand-in, a login that ends in a toast. */
final class LoginSteps {

    /**
     * Private and empty, so the class is used only through its static steps.
     */
    private LoginSteps() {
    }

    /** A fresh install whose server address the user has set (SetServerActivity, as the login screen's gear opens it). */
    static void freshInstallWithServer() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.freshInstall();
        SetServerActivity set = AppRun.start(SetServerActivity.class);
        type(set, R.id.edt_adderss, PlatformServer.HOST);
        type(set, R.id.edt_port, String.valueOf(server.getPort()));
        // The title bar's operation button saves the address and port typed above.
        click(set, R.id.title_operation);
    }

    /** Logs in with NAME and PASSWORD and returns the toast that follows. */
    static String toastAfterLogin(LoginActivity login, String name, String password) throws Exception {
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_psw, password);
        // The login button's response is read through toastAfterClick, so only a toast raised by
        // this click counts.
        return toastAfterClick(login, R.id.but_login);
    }

    static String toastAfterClick(Activity activity, int id) throws Exception {
        // Resetting first means the latest toast must come from this click, not from an earlier
        // step; if the click never shows a toast, the outcome is left to AppRun.waitFor.
        ShadowToast.reset();
        click(activity, id);
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
