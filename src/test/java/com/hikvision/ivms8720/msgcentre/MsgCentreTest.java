/*
 * Robolectric tests of the message centre, opened from the messages tab of the main screen after
 * logging in as admin against the stub server. Each test first adds messages to the server's data,
 * then taps through the overview, a group list and a message's detail using the package helpers
 * overview, openGroup and openMessage. It compares what the screens show with the server's own
 * records. Reads of the server data are done under a lock on that data object, while MsgRun waits
 * and quiets the app between steps. The screen size and the shadows for sandbox authority and the
 * surface view are set for the whole class.
 */
package com.hikvision.ivms8720.msgcentre;

import static com.hikvision.ivms8720.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.widget.PlayWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MsgCenterPlaybackActivity;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.msgcentre.bean.ChainRecord;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.bean.MsgOverview;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgDetailHomeActivity;
import com.hikvision.ivms8720.msgcentre.msgnew.palyback.MsgPlayBackActivity;
import com.hikvision.ivms8720.msgcentre.other.OtherActivity;
import com.hikvision.ivms8720.msgcentre.thief.ThiefActivity;
import com.hikvision.ivms8720.playback.MonitorPlaybackTest;
import com.hikvision.ivms8720.playback.ShadowSandboxActivityAuthority;
import com.hikvision.ivms8720.playback.ShadowShownSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.server.PlatformServer;

/** The message centre from the messages tab (platform 2.6): overview, group lists, an event's detail, comments, marks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = {ShadowSandboxActivityAuthority.class, ShadowShownSurfaceView.class})
public class MsgCentreTest {

    // Group numbers as the server's messages and the overview rows carry them.
    private static final int THIEF = 1;
    private static final int OTHER = 4;

    @Test
    public void overviewCountsTheUnreadMessagesOfEachGroup() throws Exception {
        PlatformServer server = AppRun.server();
        server.addMessage(THIEF, 1179649, "惯偷进店", 103);
        ListView overview = overview(AppRun.loginAs("admin", "Abc12345"));
        // Unread counts indexed by group number, 0 to 4, counted straight from the server's
        // messages.
        int[] unread = new int[5];
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("read").getAsBoolean()) {
                    unread[m.get("group").getAsInt()]++;
                }
            }
        }
        // Four group rows plus the pull header at position 0.
        assertEquals(4 + 1, overview.getCount());
        for (int position = 1; position < overview.getCount(); position++) {
            MsgOverview row = (MsgOverview) overview.getItemAtPosition(position);
            View badge = overview.getChildAt(position).findViewById(R.id.tvRedDot1);
            assertEquals(unread[row.getMsgGroup()], row.getMessageCount());
            // Group 2 never shows a badge. Other groups show it only with unread messages, and its
            // text is the count, so a group with 3 unread shows "3".
            if (row.getMsgGroup() == 2 || unread[row.getMsgGroup()] == 0) {
                assertEquals(View.INVISIBLE, badge.getVisibility());
            } else {
                assertEquals(View.VISIBLE, badge.getVisibility());
                assertEquals(String.valueOf(unread[row.getMsgGroup()]), ((TextView) badge).getText().toString());
            }
        }
        AppRun.screenshot((MainActivity) overview.getContext(), "msg_overview");
    }

    @Test
    public void groupListPagesThroughItsMessages() throws Exception {
        PlatformServer server = AppRun.server();
        // Eleven messages in one group, more than the first page of 10 holds.
        for (int i = 0; i < 11; i++) {
            server.addMessage(OTHER, 1179794, "移动侦测 " + i, 102);
        }
        List<String> expected = groupIds(server, OTHER);
        OtherActivity other = openGroup(overview(AppRun.loginAs("admin", "Abc12345")), OTHER, OtherActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) other.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        MsgRun.quiet();
        // The first page shows the 10 newest ids in the server's order.
        assertEquals(expected.subList(0, 10), shownIds(list));

        // Scrolls to the last row and waits until no refresh is running and that row is visible,
        // so that the pull below loads the next page rather than refreshing.
        list.setSelection(list.getCount() - 1);
        MsgRun.waitFor(() -> !pull.isRefreshing() && list.getLastVisiblePosition() == list.getCount() - 1);
        AppRun.pull(pull, -300);
        MsgRun.waitFor(() -> list.getCount() > 11);
        MsgRun.quiet();
        // After the second page the list holds up to 20 ids, or all of the group's messages when
        // there are fewer, still in the server's order.
        assertEquals(expected.subList(0, Math.min(20, expected.size())), shownIds(list));
        AppRun.screenshot(other, "msg_group_list");
    }

    @Test
    public void eventMessageShowsItsPicturesLiveCamerasAndRecording() throws Exception {
        MonitorPlaybackTest.phone();
        ThiefActivity thief = openGroup(overview(AppRun.loginAs("admin", "Abc12345")), THIEF, ThiefActivity.class);
        MsgDetailHomeActivity home = openMessage(thief, "1");
        // The detail's pages are built as the data arrives, so the wait checks that the picture
        // grid exists before counting its 2 children.
        MsgRun.waitFor(() -> MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs) != null
                && ((GridView) MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs)).getChildCount() == 2);
        GridView pictures = MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs);
        for (int i = 0; i < 2; i++) {
            final ImageView thumbnail = (ImageView) pictures.getChildAt(i).findViewById(R.id.iv_thumbnail);
            // Each thumbnail must end up holding a loaded bitmap.
            MsgRun.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        }
        ListView lives = MsgRun.inPages(home, R.id.msg_viewpage, R.id.list_lives);
        assertEquals(2, lives.getCount());
        TextView records = MsgRun.inPages(home, R.id.msg_viewpage, R.id.tv_videos_count);
        assertEquals(home.getString(R.string.msg_record_count, 1), records.getText().toString());
        AppRun.screenshot(home, "msg_event_detail");

        GridView recordGrid = MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_video);
        // Tapping the first recording opens MsgPlayBackActivity with the chain record in its
        // intent.
        recordGrid.performItemClick(recordGrid.getChildAt(0), 0, 0);
        MsgPlayBackActivity playback = MsgRun.open(MsgPlayBackActivity.class);
        ChainRecord record = (ChainRecord) playback.getIntent().getSerializableExtra("ext_chainrecord");
        assertEquals("cam101-1", record.getSysCode());
        MsgRun.waitFor(() -> playback.getCurrentWindow().getStatus() == PlayWindow.WindowStatus.PLAYING);
        // The time bar follows the playing time, from the event on.
        String minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(record.getStartTime()));
        TextView time = (TextView) playback.findViewById(R.id.playback_time_landscape);
        MsgRun.waitFor(() -> time.getText().toString().startsWith(minute));
        AppRun.screenshot(playback, "msg_event_playback");
    }

    @Test
    public void eventOfLastYearShowsItsDateNotToday() throws Exception {
        PlatformServer server = AppRun.server();
        Calendar created = Calendar.getInstance();
        // A creation time one year back, written in the server's format.
        created.add(Calendar.YEAR, -1);
        JsonObject message = new JsonObject();
        message.addProperty("group", THIEF);
        message.addProperty("subType", 1179649);
        message.addProperty("subTypeDescribe", "惯偷进店");
        message.addProperty("storeId", 101);
        message.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(created.getTime()));
        server.addMessage(message);
        ThiefActivity thief = openGroup(overview(AppRun.loginAs("admin", "Abc12345")), THIEF, ThiefActivity.class);
        // addMessage fills in the id of the passed object, which is read back here to find its
        // row.
        MsgDetailHomeActivity home = openMessage(thief, message.get("id").getAsString());
        MsgRun.waitFor(() -> MsgRun.inPages(home, R.id.msg_viewpage, R.id.tvTime) != null);
        TextView time = MsgRun.inPages(home, R.id.msg_viewpage, R.id.tvTime);
        // The detail shows month, day and time without the year.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(created.getTime()), time.getText().toString());
    }

    @Test
    public void otherMessageOpensItsRecordingOverTheEventSpan() throws Exception {
        MonitorPlaybackTest.phone();
        PlatformServer server = AppRun.server();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Rounded down to a whole second, because the server keeps times to the second. For
        // example, 1234567 ms becomes 1234000. The end is 300000 ms later.
        long start = System.currentTimeMillis() / 1000 * 1000;
        JsonObject message = new JsonObject();
        message.addProperty("group", OTHER);
        message.addProperty("subType", 1179794);
        message.addProperty("subTypeDescribe", "移动侦测");
        message.addProperty("storeId", 201);
        message.addProperty("source", "cam201-1");
        message.addProperty("createTime", format.format(new Date(start)));
        message.addProperty("endTime", format.format(new Date(start + 5 * 60 * 1000)));
        message.addProperty("storageType", "1");
        JsonArray cameras = new JsonArray();
        cameras.add("cam201-1");
        message.add("previews", cameras);
        // The same camera is given for both the live views and the recordings.
        message.add("records", cameras);
        JsonArray pictures = new JsonArray();
        pictures.add("/pic/other-alarm.jpg");
        message.add("pictures", pictures);
        server.addMessage(message);

        OtherActivity other = openGroup(overview(AppRun.loginAs("admin", "Abc12345")), OTHER, OtherActivity.class);
        MsgDetailHomeActivity home = openMessage(other, message.get("id").getAsString());
        MsgRun.waitFor(() -> MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs) != null
                && ((GridView) MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs)).getChildCount() == 1);
        GridView picture = MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_imgs);
        final ImageView thumbnail = (ImageView) picture.getChildAt(0).findViewById(R.id.iv_thumbnail);
        MsgRun.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        TextView status = MsgRun.inPages(home, R.id.msg_viewpage, R.id.tv_status);
        assertEquals(home.getString(R.string.msg_state_0), status.getText().toString());
        AppRun.screenshot(home, "msg_other_detail");

        GridView records = MsgRun.inPages(home, R.id.msg_viewpage, R.id.gridView_video);
        // For a message of this group, the recording opens MsgCenterPlaybackActivity. Its intent
        // carries the camera and the event's start and end in milliseconds.
        records.performItemClick(records.getChildAt(0), 0, 0);
        MsgCenterPlaybackActivity playback = AppRun.follow(MsgCenterPlaybackActivity.class);
        GearBean camera = playback.getIntent().getParcelableExtra("gear_bean");
        assertEquals("cam201-1", camera.getSysCode());
        assertEquals(start, playback.getIntent().getLongExtra("start_time", 0));
        assertEquals(start + 5 * 60 * 1000, playback.getIntent().getLongExtra("end_time", 0));
    }

    @Test
    public void addedCommentIsListedAndBlankOneIsRefused() throws Exception {
        PlatformServer server = AppRun.server();
        JsonObject message = server.addMessage(THIEF, 1179649, "惯偷进店", 101);
        ThiefActivity thief = openGroup(overview(AppRun.loginAs("admin", "Abc12345")), THIEF, ThiefActivity.class);
        MsgDetailHomeActivity home = openMessage(thief, message.get("id").getAsString());
        click(home, R.id.tv_msg_comments);

        click(home, R.id.add_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no text gives the empty-comment toast. The same dialog is then used to
        // send a real comment.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(home.getString(R.string.msg_comment_null), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.tv_content)).setText("已通知店长");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The comment count in the label reaches 1 once the server has replied.
        MsgRun.waitFor(() -> home.getString(R.string.msg_comments, 1).equals(
                ((TextView) home.findViewById(R.id.tv_msg_comments)).getText().toString()));
        ListView comments = MsgRun.list(MsgRun.inPages(home, R.id.msg_viewpage, R.id.list_view), R.id.list_view);
        MsgRun.waitFor(() -> comments.getChildCount() > 1);
        // Child 0 of the comment list is its header, so the new comment is child 1. The server
        // must hold exactly one opinion for the message.
        assertEquals("已通知店长", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        synchronized (server.data()) {
            assertEquals(1, message.getAsJsonArray("opinions").size());
        }
        AppRun.screenshot(home, "msg_comments");
    }

    @Test
    public void markingHandledSticksThroughACommentAndCanBeUndone() throws Exception {
        PlatformServer server = AppRun.server();
        JsonObject message = server.addMessage(THIEF, 1179649, "惯偷进店", 102);
        String id = message.get("id").getAsString();
        ListView overview = overview(AppRun.loginAs("admin", "Abc12345"));
        MsgDetailHomeActivity home = openMessage(openGroup(overview, THIEF, ThiefActivity.class), id);
        // A new message offers to be marked done.
        assertEquals(home.getString(R.string.msg_mark_done), markText(home));

        // Marking and confirming sets the server state to 1 and turns the label to the undo text.
        mark(home);
        MsgRun.waitFor(() -> home.getString(R.string.msg_mark_undone).equals(markText(home)));
        assertEquals(1, state(server, message));
        home.finish();

        // The group list is opened again from the same overview, and the message's row shows it as
        // done.
        ThiefActivity thief = openGroup(overview, THIEF, ThiefActivity.class);
        ListView list = MsgRun.list(thief.getWindow().getDecorView(), R.id.listView);
        assertEquals(thief.getString(R.string.msg_comment_done), ((TextView) list.getChildAt(position(list, id))
                .findViewById(R.id.tx_state)).getText().toString());
        MsgDetailHomeActivity again = openMessage(thief, id);
        assertEquals(again.getString(R.string.msg_mark_undone), markText(again));
        // Adding a comment must leave the mark as it was.
        comment(again, "店长已处理");
        MsgRun.waitFor(() -> again.getString(R.string.msg_comments, 2).equals(
                ((TextView) again.findViewById(R.id.tv_msg_comments)).getText().toString()));
        assertEquals(again.getString(R.string.msg_mark_undone), markText(again));

        // Marking again undoes it: the server state goes back to 0.
        mark(again);
        MsgRun.waitFor(() -> again.getString(R.string.msg_mark_done).equals(markText(again)));
        assertEquals(0, state(server, message));
    }

    /** Opens the messages tab of the main screen and waits for its list (row 0 is the pull header). */
    static ListView overview(MainActivity main) throws Exception {
        // The activity is attached first, then the tab is tapped, and the fragment is found by its
        // tag to reach its list.
        MsgRun.attach(main);
        click(main, R.id.lin_navi_msg);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("MsgFragment");
        ListView list = MsgRun.list(tab.getView(), R.id.listView);
        MsgRun.waitFor(() -> list.getCount() > 1);
        MsgRun.quiet();
        return list;
    }

    /** Taps a group's row of the overview and opens the group's list, loaded. */
    static <T extends AbstractMsgListActivity<?>> T openGroup(ListView overview, int group, Class<T> type) throws Exception {
        // Row 0 is the pull header. Each later row's item is checked for its group number.
        for (int position = 1; position < overview.getCount(); position++) {
            if (((MsgOverview) overview.getItemAtPosition(position)).getMsgGroup() == group) {
                // getChildAt(position) takes the child index to be the adapter position, which
                // holds only while the list is at its top.
                overview.performItemClick(overview.getChildAt(position), position, position);
                T screen = MsgRun.open(type);
                ListView list = MsgRun.list(screen.getWindow().getDecorView(), R.id.listView);
                MsgRun.waitFor(() -> list.getCount() > 1);
                MsgRun.quiet();
                return screen;
            }
        }
        // Reached only when no row carries the group.
        throw new AssertionError("no overview row for group " + group);
    }

    /** Taps the message in a group's list and opens its detail. */
    static MsgDetailHomeActivity openMessage(AbstractMsgListActivity<?> screen, String id) throws Exception {
        ListView list = MsgRun.list(screen.getWindow().getDecorView(), R.id.listView);
        int position = position(list, id);
        // The same child-index lookup as in openGroup, so the message's row must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        MsgDetailHomeActivity home = MsgRun.open(MsgDetailHomeActivity.class);
        MsgRun.quiet();
        return home;
    }

    // Starts at 1 to skip the header. Throws when no item has the id, so that a test fails with a
    // message rather than tapping a wrong row.
    private static int position(ListView list, String id) {
        for (int position = 1; position < list.getCount(); position++) {
            if (id.equals(((MsgEntity) list.getItemAtPosition(position)).getId())) {
                return position;
            }
        }
        throw new AssertionError("message " + id + " is not listed");
    }

    private static String markText(MsgDetailHomeActivity home) {
        return ((TextView) home.findViewById(R.id.mark_msg)).getText().toString();
    }

    private static int state(PlatformServer server, JsonObject message) {
        // The message object belongs to the server's data, so it is read under the same lock the
        // server uses.
        synchronized (server.data()) {
            return message.get("state").getAsInt();
        }
    }

    private static void comment(MsgDetailHomeActivity home, String text) {
        click(home, R.id.add_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_content)).setText(text);
        dialog.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
    }

    // Marking always asks for confirmation. The dialog must exist before its confirm button is
    // pressed.
    private static void mark(MsgDetailHomeActivity home) {
        click(home, R.id.mark_msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
    }

    /** The ids of a group's messages that admin sees, newest first, as the server keeps them. */
    private static List<String> groupIds(PlatformServer server, int group) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("messages")) {
                if (e.getAsJsonObject().get("group").getAsInt() == group) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        // Newest first by the createTime string, which sorts like the time itself in the
        // "yyyy-MM-dd HH:mm:ss" form. Equal times fall back to the larger id first, so ids 9 and 7
        // with the same time come out as 9, 7.
        list.sort((a, b) -> {
            int c = b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
            return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        });
        List<String> ids = new ArrayList<String>();
        for (JsonObject m : list) {
            ids.add(m.get("id").getAsString());
        }
        return ids;
    }

    // Position 0 is the header, so only positions from 1 on are read.
    private static List<String> shownIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int position = 1; position < list.getCount(); position++) {
            ids.add(((MsgEntity) list.getItemAtPosition(position)).getId());
        }
        return ids;
    }
}
