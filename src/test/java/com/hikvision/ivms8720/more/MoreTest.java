/*
 * Robolectric tests of the main screen's tabs and of the links on the More tab after logging in as
 * admin. They check the screen each More link opens and the tab kept when the activity is
 * recreated. They also follow the chosen stream quality into the live view's rtsp address,
 * configure a probe on the server, and check that the push switch stops and restarts
 * notifications. openMore drains the intents started on the way, so assertOpens and the other
 * checks see only what their own clicks start. liveUrl, row and showNotification read the log,
 * find a list row and send the push broadcast.
 */
package com.hikvision.ivms8720.more;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.BuildConfig;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.ezdevice.DeviceListActivity;
import com.hikvision.ivms8720.images.activity.PictureVideoActivity;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.main.MoreFragment;
import com.hikvision.ivms8720.main.VisitFragment;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.push.NotificationService;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.PlatformServer;

/**
 * Native graphics mode makes Robolectric draw views for real rather than skip the drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest {

    /** Logs in (dropping what the login screens started on the way) and opens the More tab. */
    private static MainActivity openMore() throws Exception {
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        // Empties the queue of started intents, so later checks read only intents that their own
        // clicks start.
        while (AppRun.nextStarted() != null) {
            continue;
        }
        click(main, R.id.lin_navi_more);
        return main;
    }

    private static void assertOpens(Activity from, int id, Class<?> screen) {
        click(from, id);
        Intent next = AppRun.nextStarted();
        assertNotNull(from.getResources().getResourceEntryName(id) + " opens nothing", next);
        // Only the target class name is compared; the screen itself is never started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndMoreLinksOpenTheirScreens() throws Exception {
        MainActivity main = openMore();
        click(main, R.id.lin_navi_chart);
        // The chart fragment is looked up by a fixed tag, while the others use their class's
        // simple name.
        Fragment chart = main.getSupportFragmentManager().findFragmentByTag("ChartFragment");
        assertTrue(chart.isAdded() && !chart.isHidden());

        click(main, R.id.lin_navi_control);
        Fragment visit = main.getSupportFragmentManager().findFragmentByTag(VisitFragment.class.getSimpleName());
        assertTrue(visit.isAdded() && !visit.isHidden());
        assertTrue(chart.isHidden());

        click(main, R.id.lin_navi_more);
        Fragment more = main.getSupportFragmentManager().findFragmentByTag(MoreFragment.class.getSimpleName());
        assertTrue(more.isAdded() && !more.isHidden());
        assertTrue(visit.isHidden());
        // The selected tab's label takes the selected colour while the other labels keep the
        // default one.
        assertEquals(main.getResources().getColor(R.color.home_navi_selected),
                ((TextView) main.findViewById(R.id.iv_more_text)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.home_navi_default),
                ((TextView) main.findViewById(R.id.iv_control_text)).getCurrentTextColor());
        AppRun.screenshot(main, "more_tab");

        // Each link must start exactly its screen, and each check takes one intent off the queue.
        assertOpens(main, R.id.rl_stream, StreamSelectActivity.class);
        assertOpens(main, R.id.rl_pswd_change, PasswordChangeActivity.class);
        assertOpens(main, R.id.rl_gesture_set, GestureSetActivity.class);
        assertOpens(main, R.id.rl_img_manage, PictureVideoActivity.class);
        assertOpens(main, R.id.rl_qrcode_ezviz, DeviceListActivity.class);
        assertOpens(main, R.id.wifi_probe_layout, WifiProbesActivity.class);
        assertOpens(main, R.id.rl_check_logs, SendLogsActivity.class);
        click(main, R.id.rl_about);
        AboutActivity about = AppRun.follow(AboutActivity.class);
        // The about screen shows the build's version name with a leading V, and its back button
        // finishes it.
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        AppRun.screenshot(about, "more_about");
        click(about, R.id.title_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void messageTabIsShownAgainAfterRecreation() throws Exception {
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        click(main, R.id.lin_navi_msg);
        AppRun.quiet();
        Bundle state = new Bundle();
        // onSaveInstanceState is protected, so it is called through reflection to capture the
        // state with the message tab selected.
        ReflectionHelpers.callInstanceMethod(main, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        // A new MainActivity built from the same intent and restored from that state must show the
        // message tab selected again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        AppRun.quiet();
        assertEquals(again.getResources().getColor(R.color.home_navi_selected),
                ((TextView) again.findViewById(R.id.iv_msg_text)).getCurrentTextColor());
    }

    @Test
    public void streamQualityChosenIsTheOneTheLiveViewAsksFor() throws Exception {
        try {
            MainActivity main = openMore();
            click(main, R.id.rl_stream);
            StreamSelectActivity select = AppRun.follow(StreamSelectActivity.class);
            AppRun.screenshot(select, "more_stream_select");
            select.findViewById(R.id.rb_high).performClick();
            AppRun.idle();
            assertTrue(select.isFinishing());
            // Choosing high quality closes the selector, stores stream type 1 and shows the
            // high-quality label on the More tab.
            assertEquals(1, Config.getIns().getStreamType());
            assertEquals(main.getString(R.string.kQualityHigh),
                    ((TextView) main.findViewById(R.id.tv_stream_type)).getText().toString());

            // The live view of a store's camera asks for the main stream, untranscoded.
            ShadowLog.clear();
            // The log was cleared just above, so liveUrl can only find the address logged by this
            // run's live view.
            click(main, R.id.lin_navi_control);
            click(main, R.id.visit_one);
            SelectStoreActivity store = AppRun.follow(SelectStoreActivity.class);
            final ExpandableListView areas = (ExpandableListView) store.findViewById(R.id.expandable_list);
            // The area list is waited on until it has more than one group, then group 0 is clicked
            // to open its stores.
            waitFor(() -> areas.getExpandableListAdapter().getGroupCount() > 1);
            areas.performItemClick(null, 0, 0);
            AppRun.idle();
            AppRun.screenshot(store, "more_stream_store");
            RecyclerView stores = ((EasyRecyclerView) store.findViewById(R.id.store_recycler_view)).getRecyclerView();
            // Tapping the first store opens MonitorLiveActivity, which logs the address it plays.
            stores.getChildAt(0).performClick();
            AppRun.follow(MonitorLiveActivity.class);
            final String[] url = new String[1];
            // The result goes into a one-element array because the lambda can only capture
            // effectively final locals.
            waitFor(() -> (url[0] = liveUrl()) != null);
            // With stream type 1 the address asks for the MAIN stream over TCP with transcoding
            // off.
            assertTrue(url[0], url[0].contains(":MAIN:TCP?"));
            assertTrue(url[0], url[0].contains("transcode=0"));
        } finally {
            // The stream type is set back to 3 whatever the outcome, so later code does not start
            // from the high-quality choice.
            Config.getIns().setStreamType(3);
        }
    }

    /** The rtsp address that the live view logged when it started a camera. */
    private static String liveUrl() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Returns the first matching log message without its liveUrl= prefix, or null while
            // none has been logged, which keeps waitFor polling.
            if (item.msg.startsWith("liveUrl=rtsp://")) {
                return item.msg.substring("liveUrl=".length());
            }
        }
        return null;
    }

    @Test
    public void probeIsConfiguredOnTheServer() throws Exception {
        PlatformServer server = AppRun.server();
        MainActivity main = openMore();
        // The radar animation repeats for ever: frames wait for the clock instead of moving it.
        ShadowChoreographer.setPaused(true);
        try {
            click(main, R.id.wifi_probe_layout);
            final WifiProbesActivity probes = AppRun.follow(WifiProbesActivity.class);
            final RecyclerView list = ((EasyRecyclerView) probes.findViewById(R.id.wifi_recycler_view)).getRecyclerView();
            // At least three probes must be listed before rows can be found by name.
            waitFor(() -> list.getAdapter().getItemCount() >= 3);
            AppRun.screenshot(probes, "more_probes");

            // A configured probe asks first; "cancel" leaves it.
            row(list, "西湖店探针").performClick();
            AppRun.idle();
            Dialog ask = ShadowDialog.getLatestDialog();
            // The question text is compared literally with the app's wording.
            assertEquals("此点位已配置，需要重新配置吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
            ((Button) ask.findViewById(R.id.cancel_btn)).performClick();
            AppRun.idle();
            assertFalse(ask.isShowing());
            // Cancelling closes the dialog without opening the configuration fragment.
            assertFalse(probes.getFragmentManager().findFragmentById(R.id.wifi_fragment_container) instanceof ProbeConfigFragment);

            // An unconfigured one is configured at once.
            assertEquals(0, server.data().find("probes", "sysCode", "probe102").get("hasConfiged").getAsInt());
            row(list, "滨江店探针").performClick();
            AppRun.idle();
            // The wait needs a dialog other than the cancelled one, and it must be showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
            // Tapping the unconfigured probe sets its hasConfiged to 1 on the server.
            assertEquals(1, server.data().find("probes", "sysCode", "probe102").get("hasConfiged").getAsInt());
            AppRun.screenshot(probes, "more_probe_config");
            Dialog done = ShadowDialog.getLatestDialog();
            ((Button) done.findViewById(R.id.confirm_btn)).performClick();
            AppRun.idle();
            // Confirming the done dialog leaves no configuration fragment in the container.
            assertFalse(probes.getFragmentManager().findFragmentById(R.id.wifi_fragment_container) instanceof ProbeConfigFragment);
        } finally {
            // The choreographer is unpaused in finally, so later tests get moving frames even
            // after a failure.
            ShadowChoreographer.setPaused(false);
        }
    }

    private static View row(RecyclerView list, String name) {
        // Only children currently laid out are searched; an absent row fails the test with its
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.wifi_name_tv);
            if (text != null && name.equals(text.getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pushSwitchTurnsNotificationsOffAndOn() throws Exception {
        MainActivity main = openMore();
        // The main screen starts NotificationService after login; the test waits for that start
        // and checks its action.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.hikvision.ivms8720.push.NotificationService", start.getAction());
        // Robolectric records started services without running them, so the service is built from
        // the same intent and its start command is run here.
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        AppRun.idle();

        CheckBox push = (CheckBox) main.findViewById(R.id.cb_is_push);
        assertTrue(push.isChecked());
        // Unchecking the switch turns message push off, and a notification sent then is not shown.
        push.performClick();
        assertFalse(Config.getIns().isMessagePush());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification("1");
        assertEquals(0, shadowOf(notifications).size());

        // Turning it back on lets the next message through, so exactly one notification exists.
        push.performClick();
        assertTrue(Config.getIns().isMessagePush());
        showNotification("2");
        assertEquals(1, shadowOf(notifications).size());
    }

    /** What the push client sends inside the app when the push server hands it a message. */
    private static void showNotification(String id) {
        // The broadcast carries the extras the push client sends; NOTIFICATION_EXT joins the id
        // and further fields with commas.
        Intent intent = new Intent("org.androidpn.client.SHOW_NOTIFICATION");
        intent.putExtra("NOTIFICATION_ID", id);
        intent.putExtra("NOTIFICATION_API_KEY", "");
        intent.putExtra("NOTIFICATION_TITLE", "门店消息");
        intent.putExtra("NOTIFICATION_MESSAGE", "西湖店有新的消息");
        intent.putExtra("NOTIFICATION_EXT", id + ",1179905,门店消息,2026-03-10 12:00:00");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the receiver handle the broadcast before the notifications are counted.
        AppRun.idle();
    }
}
