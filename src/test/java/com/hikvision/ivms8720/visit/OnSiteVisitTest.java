/*
 * Drives on-site store visits through the app's screens. From the visit tab, the area tree leads
 * to a city's store list, and a store there opens an arranged or a temporary rating screen. The
 * two long tests rate a store, attach photos from the camera or the album, submit, then find the
 * rating again in the history screens. The short tests check undoing a common phrase in the
 * suggestion and drawing in the photo viewer. Results that screens return by finishing are carried
 * back by hand with receiveResult, and each asynchronous load is awaited before its views are
 * read.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.visit.offline.history.ArrangedHistoryActivity;
import com.hikvision.ivms8720.visit.offline.history.HistoryActivity;
import com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity;
import com.hikvision.ivms8720.visit.offline.selectstore.StoreListActivity;
import com.hikvision.ivms8720.visit.offline.history.TempHistoryActivity;
import com.hikvision.ivms8720.visit.offline.selectpictures.PictureDirActivity;
import com.hikvision.ivms8720.visit.offline.selectpictures.PictureSelectActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.ArrangedStoreRatingActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.ShowPhotoActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;
import com.hikvision.ivms8720.visit.statistics.SingleStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics give the written and decoded photos real pixels, which the photo grids, the
 * viewer and the drawing need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnSiteVisitTest {

    /** 天一店 (宁波市) is in an arranged plan running today and not yet rated (stubs/server/data.json). */
    @Test
    public void arrangedRatingWithPhotoShowsInHistory() throws Exception {
        // Marks the memory card mounted before any screen opens, as the photo steps below write
        // files that the screens read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_three);
        NewAreaListActivity areas = AppRun.follow(NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        // The area tree loads asynchronously; more than one group means the reply has been
        // handled.
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.screenshot(areas, "onsite_areas");
        // clickChild picks the child by its group's and its own text, so the test does not depend
        // on positions in the tree.
        VisitSteps.clickChild(tree, "浙江省", "宁波市");

        StoreListActivity stores = AppRun.follow(StoreListActivity.class);
        final ListView rows = ((PullToRefreshListView) stores.findViewById(R.id.list_view)).getRefreshableView();
        AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        AppRun.screenshot(stores, "onsite_stores");
        VisitSteps.clickRow(rows, "天一店");

        ArrangedStoreRatingActivity rating = AppRun.follow(ArrangedStoreRatingActivity.class);
        final ExpandableListView items = (ExpandableListView) rating.findViewById(R.id.rating_expandable_list);
        AppRun.waitFor(() -> items.getExpandableListAdapter().getGroupCount() > 0);
        // The group is expanded so its children exist. The child view is built straight from the
        // adapter with no convert view, and its minus button is clicked; this counts only if the
        // adapter wires the button as it builds the view.
        items.expandGroup(0);
        AppRun.idle();
        items.getExpandableListAdapter().getChildView(0, 0, false, null, items)
                .findViewById(R.id.rating_item_child_minus).performClick();

        // The camera choice in the popup starts a capture for result; the intent taken next
        // carries the output path the screen expects.
        AppRun.click(rating, R.id.photo_camera);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent capture = shadowOf(rating).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a real picture at the path the screen asked the camera to fill, so the file
        // exists when the result arrives.
        File photo = VisitSteps.photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.rgb(200, 120, 40));
        // The result carries no data intent: the screen reads the photo from the path it chose
        // itself.
        shadowOf(rating).receiveResult(capture, Activity.RESULT_OK, null);
        AppRun.idle();

        AppRun.click(rating, R.id.rb_suggestion);
        AppRun.type(rating, R.id.sugg_edit, "现场巡店测试");
        AppRun.screenshot(rating, "onsite_rating");
        // The title button submits the rating, and the screen finishing is the sign that the
        // submission went through.
        AppRun.click(rating, R.id.title_operation);
        AppRun.waitFor(() -> rating.isFinishing());

        // the store just rated now opens a temporary visit; a store of another list still opens what its plan says
        VisitSteps.clickRow(rows, "天一店");
        assertEquals(TemporaryStoreRatingActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        VisitSteps.clickChild(tree, "浙江省", "杭州市");
        StoreListActivity hangzhou = AppRun.follow(StoreListActivity.class);
        final ListView others = ((PullToRefreshListView) hangzhou.findViewById(R.id.list_view)).getRefreshableView();
        // showsRow waits for the specific store rather than a row count, since the Hangzhou list
        // loads on its own.
        AppRun.waitFor(() -> VisitSteps.showsRow(others, "西湖店"));
        VisitSteps.clickRow(others, "西湖店");
        VisitSteps.assertRatingScreenFor("西湖店", AppRun.nextStarted());

        AppRun.click(areas, R.id.title_operation);
        // History opens from the area screen's title button and is followed in a window, so its
        // views lay out and run what they post.
        HistoryActivity history = AppRun.followInWindow(HistoryActivity.class);
        final ListView plans = ((PullToRefreshListView) history.findViewById(R.id.list)).getRefreshableView();
        AppRun.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1);
        AppRun.screenshot(history, "onsite_history");
        // Position 1 skips the header that the pull-to-refresh list keeps at 0, which is also why
        // the wait above asks for more than one entry.
        plans.performItemClick(null, 1, 0);
        ArrangedHistoryActivity detail = AppRun.followInWindow(ArrangedHistoryActivity.class);
        assertEquals("天一店", detail.getIntent().getStringExtra("name"));
        final TextView suggestion = (TextView) detail.findViewById(R.id.suggestion);
        AppRun.waitFor(() -> "现场巡店测试".equals(suggestion.getText().toString()));
        // One photo is expected, the single camera shot attached above.
        VisitSteps.waitForPhotos(detail, 1);
        AppRun.screenshot(detail, "onsite_history_detail");

        // the store's statistics, newest first
        SingleStoreActivity.actionStart(main, 103, "天一店");
        SingleStoreActivity single = AppRun.follow(SingleStoreActivity.class);
        final TextView score = (TextView) single.findViewById(R.id.score);
        AppRun.waitFor(() -> score.getText().length() > 0);
        assertEquals("99", score.getText().toString());
    }

    /** 滨江店 has no arranged visit due: a temporary one, with two photos picked from the album. */
    @Test
    public void temporaryRatingWithAlbumPhotosShowsInHistory() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMediaStore media = DeviceMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File first = VisitSteps.photo(new File(camera, "IMG_0001.jpg"), Color.RED);
        File second = VisitSteps.photo(new File(camera, "IMG_0002.jpg"), Color.GREEN);
        File third = VisitSteps.photo(new File(camera, "IMG_0003.jpg"), Color.BLUE);
        // The three pictures get times 1000, 2000 and 3000, so their order by time is fixed:
        // IMG_0003 is the newest.
        media.addImage(first, 1000);
        media.addImage(second, 2000);
        media.addImage(third, 3000);

        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_three);
        NewAreaListActivity areas = AppRun.follow(NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        VisitSteps.clickChild(tree, "浙江省", "杭州市");
        StoreListActivity stores = AppRun.follow(StoreListActivity.class);
        final ListView rows = ((PullToRefreshListView) stores.findViewById(R.id.list_view)).getRefreshableView();
        AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        VisitSteps.clickRow(rows, "滨江店");
        TemporaryStoreRatingActivity rating = AppRun.follow(TemporaryStoreRatingActivity.class);

        AppRun.click(rating, R.id.photo_camera);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        PictureDirActivity dirs = AppRun.follow(PictureDirActivity.class);
        final ListView dirList = (ListView) dirs.findViewById(R.id.picture_dir_list);
        AppRun.waitFor(() -> dirList.getAdapter() != null);
        // All three files share DCIM/Camera, so the album lists exactly one directory.
        assertEquals(1, dirList.getAdapter().getCount());
        AppRun.screenshot(dirs, "onsite_album_dirs");
        // The row is clicked with a view the adapter builds, as the directory screen may read the
        // clicked view rather than only the position.
        dirList.performItemClick(dirList.getAdapter().getView(0, null, dirList), 0, 0);
        PictureSelectActivity pick = AppRun.follow(PictureSelectActivity.class);
        final GridView grid = (GridView) pick.findViewById(R.id.image_select_grid);
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 3);
        // newest first: IMG_0003, IMG_0002, IMG_0001
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Positions 0 and 2 are IMG_0003 and IMG_0001, so the returned list holds third then
        // first, in the order they were picked.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        AppRun.screenshot(pick, "onsite_album_pick");
        AppRun.click(pick, R.id.title_txt_right);
        assertEquals(Arrays.asList(third.getPath(), first.getPath()),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("checkList"));
        // Finishing delivers no result by itself here, so the pick screen's result is handed to
        // the directory screen, and the directory screen's result to the rating screen, in that
        // order.
        shadowOf(dirs).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(rating).receiveResult(dirs.getIntent(), shadowOf(dirs).getResultCode(), shadowOf(dirs).getResultIntent());
        AppRun.idle();
        // Both picked paths reach the rating screen's photo grid.
        assertEquals(2, ((GridView) rating.findViewById(R.id.photo_grid)).getAdapter().getCount());

        AppRun.type(rating, R.id.sugg_edit, "临时巡店测试");
        AppRun.screenshot(rating, "onsite_temporary");
        AppRun.click(rating, R.id.title_operation);
        AppRun.waitFor(() -> rating.isFinishing());

        AppRun.click(areas, R.id.title_operation);
        HistoryActivity history = AppRun.followInWindow(HistoryActivity.class);
        // The second tab holds temporary visits. Idling a second lets the pager finish scrolling
        // before page 1's list is read.
        history.findViewById(R.id.rb2).performClick();
        ViewPager pager = (ViewPager) history.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.screenshot(history, "onsite_history_temp");
        final ListView temps = ((PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.list)).getRefreshableView();
        AppRun.waitFor(() -> temps.getAdapter() != null && temps.getAdapter().getCount() > 1);
        // As above, position 1 is the first entry after the list header.
        temps.performItemClick(null, 1, 0);
        TempHistoryActivity detail = AppRun.followInWindow(TempHistoryActivity.class);
        final TextView suggestion = (TextView) detail.findViewById(R.id.suggestion);
        AppRun.waitFor(() -> "临时巡店测试".equals(suggestion.getText().toString()));
        VisitSteps.waitForPhotos(detail, 2);
        AppRun.screenshot(detail, "onsite_history_temp_detail");
    }

    /** A common phrase put in the middle of the typed suggestion, then undone, leaves the typed text as it was. */
    @Test
    public void undoOfAPhraseInTheMiddleRestoresTheSuggestion() throws Exception {
        TemporaryStoreRatingActivity rating = VisitSteps.temporaryRating("滨江店");
        final ListView phrases = (ListView) rating.findViewById(R.id.common_list);
        AppRun.waitFor(() -> phrases.getAdapter().getCount() > 0);

        EditText suggestion = (EditText) rating.findViewById(R.id.sugg_edit);
        suggestion.setText("门店整洁");
        // The cursor sits between the second and third characters, so the phrase goes in there
        // with a full-width comma on each side, as the next assertion spells out.
        suggestion.setSelection(2);
        String phrase = (String) phrases.getAdapter().getItem(0);
        phrases.performItemClick(null, 0, 0);
        assertEquals("门店，" + phrase + "，整洁", suggestion.getText().toString());
        AppRun.click(rating, R.id.btn_undo);
        // One undo removes the whole insertion, commas included, not only the phrase.
        assertEquals("门店整洁", suggestion.getText().toString());
    }

    /**
     * Two shots, the first a file that is no picture: the viewer still has a page for each, so drawing on the
     * second and leaving replaces the second photo, and the counter counts the pages.
     */
    @Test
    public void drawingAfterAnUndecodablePhotoReplacesTheDrawnPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TemporaryStoreRatingActivity rating = VisitSteps.temporaryRating("滨江店");
        AppRun.quiet();
        for (int shot = 0; shot < 2; shot++) {
            // the camera names its file by the millisecond
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppRun.click(rating, R.id.photo_camera);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
            Intent capture = shadowOf(rating).getNextStartedActivityForResult().intent;
            File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            // The first shot gets plain text bytes that no decoder accepts; the second gets a real
            // green picture.
            if (shot == 0) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
            } else {
                VisitSteps.photo(file, Color.GREEN);
            }
            shadowOf(rating).receiveResult(capture, Activity.RESULT_OK, null);
            AppRun.idle();
        }
        GridView photos = (GridView) rating.findViewById(R.id.photo_grid);
        assertEquals(2, photos.getAdapter().getCount());
        String broken = (String) photos.getAdapter().getItem(0);
        // Both paths are kept so the check after drawing can tell which entry changed.
        String drawn = (String) photos.getAdapter().getItem(1);

        // Clicking position 1 opens the viewer on the drawn photo, the second of the two.
        photos.performItemClick(null, 1, 1);
        ShowPhotoActivity viewer = AppRun.followInWindow(ShowPhotoActivity.class);
        final ViewPager pages = (ViewPager) viewer.findViewById(R.id.image_view_pager);
        AppRun.waitFor(() -> pages.getAdapter() != null);
        VisitSteps.layout(viewer);
        AppRun.screenshot(viewer, "onsite_photo_viewer");
        TextView counter = (TextView) viewer.findViewById(R.id.page_and_back_tv);
        // With two pages and the second one shown, the counter must read 2/2. A page for the
        // undecodable file keeps both numbers right.
        assertEquals("the counter, then the page shown of the pages", counter.getText().toString(),
                (pages.getCurrentItem() + 1) + "/" + pages.getAdapter().getCount());

        CheckBox pen = (CheckBox) viewer.findViewById(R.id.doodle_pen);
        // With the pen on, one stroke goes from (100, 200) to (300, 400) over 20 ms as a down,
        // move and up event. The pen is then switched off before leaving.
        pen.performClick();
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 400, 0));
        pen.performClick();
        // Back finishes the viewer with a result, which is carried to the rating screen by hand as
        // before.
        viewer.onBackPressed();
        AppRun.waitFor(() -> viewer.isFinishing());
        shadowOf(rating).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        AppRun.idle();
        // Still two photos: the broken one keeps its path, and the drawn one is replaced by a new
        // path.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(broken, photos.getAdapter().getItem(0));
        assertNotEquals(drawn, photos.getAdapter().getItem(1));
    }
}
