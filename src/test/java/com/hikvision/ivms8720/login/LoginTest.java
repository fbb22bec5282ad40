package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Test
    public void wrongThenRightPasswordOpensMain() throws Exception {
        PlatformServer server = AppRun.server();
        SetServerActivity set = AppRun.start(SetServerActivity.class);
        type(set, R.id.edt_adderss, PlatformServer.HOST);
        type(set, R.id.edt_port, String.valueOf(server.getPort()));
        click(set, R.id.title_operation);

        final LoginActivity login = AppRun.start(LoginActivity.class);
        type(login, R.id.edt_name, "admin");
        type(login, R.id.edt_psw, "wrong");
        click(login, R.id.but_login);
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.pswErr), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_psw, "Abc12345");
        click(login, R.id.but_login);
        final Intent[] next = new Intent[1];
        AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(AppRun.screenshot(login, "login"));
    }
}
