/*
 * Robolectric tests of SetServerActivity. The first test types invalid host and port pairs and
 * expects a toast for each with nothing saved. It then saves the address of the server that AppRun
 * runs, and the reopened screen shows it again. The second test opens
 * HistoryServerAddrListActivity through the history link, picks the server's host from the list
 * and hands the result back to the form by hand. save and text are small helpers that type into
 * the form and read a field back.
 */
package com.hikvision.ivms8720.login;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;
import static com.hikvision.ivms8720.login.LoginSteps.toastAfterClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stub.server.PlatformServer;

/** Setting the server address (J6) and choosing one from the history of addresses (J7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerAddressTest {

    @Test
    public void addressIsCheckedThenSaved() throws Exception {
        // A fresh install leaves no saved address, so the form shows the default port 443 and an
        // empty host.
        AppRun.freshInstall();
        SetServerActivity set = AppRun.start(SetServerActivity.class);
        assertEquals("443", text(set, R.id.edt_port));
        assertEquals(set.getString(R.string.server_address_empty), save(set, "", "443"));
        // A host carrying its own port, a port above 65535, and a port too long for an int are all
        // rejected as format errors rather than saved.
        assertEquals(set.getString(R.string.server_address_format_err), save(set, "127.0.0.1:443", "443"));
        assertEquals(set.getString(R.string.server_port_empty), save(set, "127.0.0.1", ""));
        assertEquals(set.getString(R.string.server_port_format_err), save(set, "127.0.0.1", "65536"));
        assertEquals(set.getString(R.string.server_port_format_err), save(set, "127.0.0.1", "99999999999"));
        // After all the refusals nothing is stored, and the screen stays open.
        assertEquals("", Config.getIns().getServerAddr());
        assertFalse(set.isFinishing());

        int port = AppRun.server().getPort();
        type(set, R.id.edt_adderss, PlatformServer.HOST);
        type(set, R.id.edt_port, String.valueOf(port));
        click(set, R.id.title_operation);
        assertTrue(set.isFinishing());
        // Saving a valid pair closes the screen and stores the server's base URL built from the
        // host and port.
        assertEquals(AppRun.server().getBaseUrl(), Config.getIns().getServerAddr());

        set = AppRun.start(SetServerActivity.class);
        // Reopening the screen splits the saved address back into its host and port fields.
        assertEquals(PlatformServer.HOST, text(set, R.id.edt_adderss));
        assertEquals(String.valueOf(port), text(set, R.id.edt_port));
    }

    @Test
    public void historyGivesBackAnAddressUsedBefore() throws Exception {
        // Logging in first puts the server's host into the address history.
        AppRun.loginAs("admin", "Abc12345");

        SetServerActivity set = AppRun.start(SetServerActivity.class);
        type(set, R.id.edt_adderss, "other.example");
        // Once an address has been typed, the history link is visible.
        assertEquals(View.VISIBLE, set.findViewById(R.id.lin_history).getVisibility());
        click(set, R.id.lin_history);
        // The start request is captured so its intent can be handed back with the history screen's
        // result.
        ShadowActivity.IntentForResult request = shadowOf(set).peekNextStartedActivityForResult();
        assertEquals(SetServerActivity.REQUEST_CODE, request.requestCode);

        HistoryServerAddrListActivity history = AppRun.follow(HistoryServerAddrListActivity.class);
        AppRun.screenshot(history, "server-history");
        ListView list = (ListView) history.findViewById(R.id.list_view);
        int row = -1;
        // Only rows currently laid out are scanned, and the last one whose address equals the host
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PlatformServer.HOST.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_server_addr)).getText().toString())) {
                row = i;
            }
        }
        assertTrue("127.0.0.1 is in the history", row >= 0);
        // Clicking the row with its position and id acts like a tap, which returns RESULT_OK and
        // finishes the history screen.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());

        // Robolectric does not pass a result between the two activities by itself, so it is
        // delivered to the form here.
        shadowOf(set).receiveResult(request.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals(PlatformServer.HOST, text(set, R.id.edt_adderss));
    }

    private static String save(SetServerActivity set, String host, String port) throws Exception {
        type(set, R.id.edt_adderss, host);
        type(set, R.id.edt_port, port);
        // Returns the toast raised by pressing save with this host and port.
        return toastAfterClick(set, R.id.title_operation);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
