/*
 * Drives store messages (group 2) against the stub PlatformServer. Each test adds a message built
 * by storeMessage and logs in. It then reaches the message either through openStoreMessage, which
 * goes via the newer messages tab, or through the list on an older platform's main screen.
 * Expected results are read back from server.data() under its monitor, so assertions follow what
 * the stub holds rather than fixed lists. storeMessageIds and shownIds turn server data and a
 * shown ListView into id lists that can be compared, and list re-finds the main list after the UI
 * settles.
 */
package com.hikvision.ivms8720.msgcentre;

import static com.hikvision.ivms8720.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.shop.ShopActivity;
import com.hikvision.ivms8720.msgcentre.shop.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.PlatformServer;

/** Store messages (group 2): their detail with its action, and the older tabbed list (platform below 2.55). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreMsgTest {

    /**
     * Value of a message's "group" field, and also the group index that openStoreMessage passes to
     * MsgCentreTest.openGroup.
     */
    private static final int STORE = 2;
    /**
     * subType values: the detail screen shows upload_assessment as the action for APPLY_TOUR and
     * visit_stores for VISIT, as the tests assert, and the tab search for 巡店 matches APPLY_TOUR
     * only.
     */
    private static final int APPLY_TOUR = 1179905;
    private static final int VISIT = 1179906;

    @Test
    public void applyingForAStoreTourHandlesTheMessageOnce() throws Exception {
        PlatformServer server = AppRun.server();
        // addMessage returns the object the server keeps, so the state written by the later click
        // is read through message.
        JsonObject message = server.addMessage(storeMessage(APPLY_TOUR, "巡店申请", 101, "cam101-1", "赵六", null));
        ShopDetailActivity detail = openStoreMessage(message);
        TextView action = (TextView) detail.findViewById(R.id.event_operation);
        assertEquals(detail.getString(R.string.upload_assessment), action.getText().toString());
        assertEquals("赵六", ((TextView) detail.findViewById(R.id.tv_sponsor)).getText().toString());
        final ImageView picture = (ImageView) detail.findViewById(R.id.gridView_imgs);
        // The picture loads asynchronously, so the screenshot waits until the image view has a
        // drawable.
        MsgRun.waitFor(() -> picture.getDrawable() != null);
        AppRun.screenshot(detail, "msg_store_detail");
        assertTrue(action.isEnabled());

        click(detail, R.id.event_operation);
        // A successful apply finishes the detail screen, and the toast is read only after that.
        MsgRun.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());
        // Read under the server-data lock, as every other read of server state in these tests is.
        synchronized (server.data()) {
            assertEquals(1, message.get("state").getAsInt());
        }

        // Opening the same message again shows its action disabled, so a handled message (state 1)
        // cannot be applied for a second time.
        ShopDetailActivity again = openStoreMessage(message);
        assertFalse(again.findViewById(R.id.event_operation).isEnabled());
    }

    @Test
    public void rectificationOpensTheSourceCameraLive() throws Exception {
        PlatformServer server = AppRun.server();
        JsonObject message = server.addMessage(storeMessage(VISIT, "整改通知", 101, "cam101-2", "王五", null));
        ShopDetailActivity detail = openStoreMessage(message);
        assertEquals(detail.getString(R.string.visit_stores),
                ((TextView) detail.findViewById(R.id.event_operation)).getText().toString());

        click(detail, R.id.event_operation);
        // A one-element array lets the waitFor lambda keep the intent it found.
        final Intent[] live = new Intent[1];
        MsgRun.waitFor(() -> (live[0] = AppRun.nextStarted()) != null);
        assertEquals(MonitorLiveActivity.class.getName(), live[0].getComponent().getClassName());
        StoreBean store = live[0].getParcelableExtra("select_store_entity");
        assertEquals("西湖店", store.getName());
        // Collects store 101's camera sysCodes in server order, and gear_list_index must be the
        // source camera's position there: for cameras listed as cam101-1, cam101-2 it is 1.
        List<String> cameras = new ArrayList<String>();
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("cameras")) {
                if (e.getAsJsonObject().get("storeId").getAsInt() == 101) {
                    cameras.add(e.getAsJsonObject().get("sysCode").getAsString());
                }
            }
        }
        assertEquals(cameras.indexOf("cam101-2"), live[0].getIntExtra("gear_list_index", -1));
    }

    @Test
    public void olderPlatformListsStoreMessagesInTabsWithSearch() throws Exception {
        PlatformServer server = AppRun.server();
        // Older than the data's 张敏 message, with no submitter and a type that is neither label.
        JsonObject other = storeMessage(1179907, "闭店提醒", 102, "cam102-1", null, "2026-12-13 09:00:00");
        server.addMessage(other);
        // The msg254 account reaches the tabbed message list inside MainActivity rather than the
        // group overview.
        MainActivity main = MsgRun.attach(AppRun.loginAs("msg254", "Abc12345"));
        click(main, R.id.lin_navi_msg);
        // shownIds and openStoreMessage read from position 1, so a count above 1 means at least
        // one message row has arrived.
        MsgRun.waitFor(() -> main.findViewById(R.id.list_view) != null && list(main).getCount() > 1);
        ListView list = list(main);
        // Unfiltered, the list must equal the newest 15 store messages, newest first, including
        // the added one with no submitter.
        assertEquals(storeMessageIds(server, null), shownIds(list));
        AppRun.screenshot(main, "msg_old_list");

        EditText search = (EditText) main.findViewById(R.id.et_search_info);
        // The search filters in place, and list(main) is looked up again after each setText so the
        // comparison reads the settled list.
        search.setText("巡店");
        // The added message has neither label nor a submitter, so it drops out of this search and
        // the next one.
        assertEquals(storeMessageIds(server, m -> m.get("subType").getAsInt() == APPLY_TOUR), shownIds(list(main)));
        search.setText("张敏");
        assertEquals(storeMessageIds(server, m -> "张敏".equals(personName(m))), shownIds(list(main)));
        AppRun.screenshot(main, "msg_old_search");

        ListView found = list(main);
        // Position 1 is the first message row of the person-filtered list.
        found.performItemClick(found.getChildAt(1), 1, 1);
        MsgDetailActivity detail = MsgRun.open(MsgDetailActivity.class);
        // The detail counts as loaded once its sponsor text shows the filtered person's name.
        MsgRun.waitFor(() -> "张敏".equals(((TextView) detail.findViewById(R.id.tv_sponsor)).getText().toString()));
        AppRun.screenshot(detail, "msg_old_detail");
    }

    /**
     * Settles pending UI work first, then finds the list view anew under the decor view instead of
     * keeping an old reference.
     */
    private static ListView list(MainActivity main) {
        MsgRun.settle();
        return MsgRun.list(main.getWindow().getDecorView(), R.id.list_view);
    }

    /** From the messages tab (platform 2.6) through the store list to the message's detail, loaded. */
    private static ShopDetailActivity openStoreMessage(JsonObject message) throws Exception {
        // Logs in as admin and opens group STORE from the overview, which lands on ShopActivity.
        ListView overview = MsgCentreTest.overview(AppRun.loginAs("admin", "Abc12345"));
        ShopActivity shop = MsgCentreTest.openGroup(overview, STORE, ShopActivity.class);
        ListView list = MsgRun.list(shop.getWindow().getDecorView(), R.id.listView);
        String id = message.get("id").getAsString();
        // Scans from position 1, matching MsgEntity ids against the message's id;
        // getChildAt(position) is the matching row only while the list is scrolled to its top.
        for (int position = 1; position < list.getCount(); position++) {
            if (id.equals(((MsgEntity) list.getItemAtPosition(position)).getId())) {
                list.performItemClick(list.getChildAt(position), position, position);
                ShopDetailActivity detail = MsgRun.open(ShopDetailActivity.class);
                // The detail is loaded once its type text equals the message's subTypeDescribe,
                // and quiet() then runs before the detail is returned.
                MsgRun.waitFor(() -> message.get("subTypeDescribe").getAsString().equals(
                        ((TextView) detail.findViewById(R.id.tv_msg_type)).getText().toString()));
                MsgRun.quiet();
                return detail;
            }
        }
        // Reached when no listed row carries the id.
        throw new AssertionError("store message " + id + " is not listed");
    }

    private static JsonObject storeMessage(int subType, String describe, int storeId, String source, String person,
            String createTime) {
        // Builds the body handed to addMessage: personName and createTime are added only when
        // non-null, comment repeats describe, and pictures holds one path built from the subType,
        // for example /pic/store-1179906.jpg for VISIT.
        JsonObject m = new JsonObject();
        m.addProperty("group", STORE);
        m.addProperty("subType", subType);
        m.addProperty("subTypeDescribe", describe);
        m.addProperty("storeId", storeId);
        m.addProperty("source", source);
        if (person != null) {
            m.addProperty("personName", person);
        }
        m.addProperty("comment", describe);
        if (createTime != null) {
            m.addProperty("createTime", createTime);
        }
        JsonArray pictures = new JsonArray();
        pictures.add("/pic/store-" + subType + ".jpg");
        m.add("pictures", pictures);
        return m;
    }

    private static String personName(JsonObject m) {
        // Null when the message has no submitter, so an equals check against a name is false.
        return m.has("personName") ? m.get("personName").getAsString() : null;
    }

    /** The messageIds of the store messages (the newest 15) that pass the filter, newest first. */
    private static List<String> storeMessageIds(PlatformServer server, java.util.function.Predicate<JsonObject> filter) {
        // Collects group-STORE messages under the server lock, then sorts them by createTime
        // descending; the strings compare like times because the format is fixed-width yyyy-MM-dd
        // HH:mm:ss.
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("messages")) {
                if (e.getAsJsonObject().get("group").getAsInt() == STORE) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        List<String> ids = new ArrayList<String>();
        // The cut to 15 comes before the filter, so a match older than the 15th newest is left
        // out: among 20 store messages where only the 17th matches, the result is empty.
        for (JsonObject m : list.subList(0, Math.min(15, list.size()))) {
            if (filter == null || filter.test(m)) {
                ids.add(m.get("messageId").getAsString());
            }
        }
        return ids;
    }

    private static List<String> shownIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        // Position 0 is skipped, as in openStoreMessage; each Message's getID gives the shown
        // order.
        for (int position = 1; position < list.getCount(); position++) {
            ids.add(((Message) list.getItemAtPosition(position)).getID());
        }
        return ids;
    }
}
