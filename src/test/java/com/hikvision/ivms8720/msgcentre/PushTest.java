/*
 * Follows the push path from login to an opened notification. Login starts with the device id and
 * push port cleared; the main screen must start NotificationService and fill them in from the stub
 * server. Robolectric only records started services, so the test builds the service from the
 * recorded intent and waits until it connects to the push server. It then adds a message and
 * expects one notification, whose content intent opens ShopDetailActivity on that message. The
 * service is destroyed in finally so its connection ends with the test.
 */
package com.hikvision.ivms8720.msgcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.msgcentre.shop.ShopDetailActivity;
import com.hikvision.ivms8720.push.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import stub.server.PlatformServer;

/** Push: the main screen registers with the push server and starts the service; a new message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    @Test
    public void newStoreMessageArrivesAsNotificationThatOpensIt() throws Exception {
        PlatformServer server = AppRun.server();
        // Cleared so the assertions below prove login filled these in.
        Config.getIns().setDeviceId("");
        Config.getIns().setXMPPPort(0);
        AppRun.loginAs("admin", "Abc12345");
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the started intent is captured through a
        // one-element array.
        AppRun.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(NotificationService.SERVICE_NAME, started[0].getAction());
        assertFalse(Config.getIns().getDeviceId().isEmpty());
        // The push host is the loopback address.
        assertEquals("127.0.0.1", Config.getIns().getXMPPIp());
        assertEquals(server.getPushPort(), Config.getIns().getXMPPPort());

        // A baseline, since the count only has to rise once the service connects.
        int clients = server.pushClientCount();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, started[0]).create().startCommand(0, 1);
        try {
            AppRun.waitFor(() -> server.pushClientCount() > clients);
            // A group 2 message for store 103; the notification must carry its type and that
            // store's name.
            JsonObject message = server.addMessage(2, 1179905, "巡店申请", 103);

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification, so no other push arrived.
            AppRun.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("巡店申请", notification.extras.getString(Notification.EXTRA_TITLE));
            // The text joins the store name and the message type with a colon.
            assertEquals("天一店: 巡店申请", notification.extras.getString(Notification.EXTRA_TEXT));

            // Fires the PendingIntent, then lets the main looper start the activity it names.
            notification.contentIntent.send();
            AppRun.idle();
            ShopDetailActivity detail = AppRun.follow(ShopDetailActivity.class);
            // The Message extra carries the message's messageId field, not its id.
            assertEquals(message.get("messageId").getAsString(), detail.getIntent().getStringExtra("Message"));
            MsgRun.waitFor(() -> "巡店申请".equals(((TextView) detail.findViewById(R.id.tv_msg_type)).getText().toString()));
            assertEquals("天一店", ((TextView) detail.findViewById(R.id.tv_store_name)).getText().toString());
            AppRun.screenshot(detail, "msg_push_opened");
        } finally {
            service.destroy();
        }
    }
}
