/*
 * Walks the remote-visit flow: choosing a store by province and city, by typed name or by voice,
 * then checking the intent that opens its live view. The long test follows one capture file the
 * whole way. Its bytes are read before drawing and after the doodle is saved, so the change can be
 * proved. Those saved bytes must then equal the picture the test server stored for the history
 * detail's URL. Along the way the typed comment must reappear on the detail screen, and the
 * history search must keep only matching stores. Each screen is saved as a screenshot.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.monitorvideo.SoundSearchStoreActivity;
import com.hikvision.ivms8720.visit.remote.AssessmentDetailActivity;
import com.hikvision.ivms8720.visit.remote.CheckHistoryActivity;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;
import com.hikvision.ivms8720.visit.remote.DoodleActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteVisitTest {

    /**
     * Province, city and store; the store's live view captures a frame for the rating form; the frame is drawn on,
     * uploaded with a comment, and the rating shows in the remote visit history and its detail.
     */
    @Test
    public void ratingFromLiveCaptureShowsInHistory() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_one);
        SelectStoreActivity select = AppRun.follow(SelectStoreActivity.class);
        final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandable_list);
        // Waiting for more than one group means the area reply has been applied before the
        // province and city children are looked up.
        AppRun.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.screenshot(select, "remote_provinces");
        VisitSteps.clickChild(list, "浙江省", "杭州市");
        EasyRecyclerView stores = (EasyRecyclerView) select.findViewById(R.id.store_recycler_view);
        AppRun.screenshot(select, "remote_stores");
        RecyclerView rv = stores.getRecyclerView();
        // The Hangzhou node must hold exactly two stores for "admin", and the first one tapped
        // must be 西湖店.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        MonitorLiveActivity live = AppRun.follow(MonitorLiveActivity.class);
        StoreBean store = live.getIntent().getParcelableExtra("select_store_entity");
        assertEquals("西湖店", store.getName());

        // Evaluation is tapped only once the stop/start button is selected, that is once the live
        // view shows it is playing.
        AppRun.waitFor(() -> live.findViewById(R.id.stop_start_button).isSelected());
        AppRun.click(live, R.id.portrait_evaluate_layout);
        CheckStoreActivity check = AppRun.followWhenStarted(CheckStoreActivity.class);
        AppRun.screenshot(check, "remote_check");
        String path = check.getIntent().getStringExtra("capture_file_path");
        // The capture's bytes are kept before any drawing so the doodle save can be detected by
        // comparing file contents.
        byte[] captured = Files.readAllBytes(new File(path).toPath());

        AppRun.click(check, R.id.imageview);
        DoodleActivity doodle = AppRun.follow(DoodleActivity.class);
        View canvas = doodle.findViewById(R.id.doodle_view);
        // All three events share one down time, so they form one gesture: down at (10,10), a move
        // to (100,80) ten milliseconds later, and up there after twenty, drawing a single stroke.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 80, 0));
        AppRun.screenshot(doodle, "remote_doodle");
        // Saving the doodle rewrites the same capture path, so reading it again right after gives
        // the drawn image.
        AppRun.click(doodle, R.id.title_operation);
        byte[] doodled = Files.readAllBytes(new File(path).toPath());
        assertFalse(Arrays.equals(captured, doodled));

        AppRun.type(check, R.id.sugg_edit, "远程巡店测试");
        // Waiting for the rating screen to finish ensures the submit has been handled before the
        // history is opened to look for it.
        AppRun.click(check, R.id.title_operation);
        AppRun.waitFor(() -> check.isFinishing());

        AppRun.click(live, R.id.portrait_evaluate_history_layout);
        CheckHistoryActivity history = AppRun.follow(CheckHistoryActivity.class);
        final PullToRefreshListView records = (PullToRefreshListView) history.findViewById(R.id.history_list_view);
        final ListView rows = records.getRefreshableView();
        // More than one row is needed because records are read from position 1 onward, here and in
        // the search check below.
        AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        AppRun.screenshot(history, "remote_history");
        rows.performItemClick(null, 1, 0);
        AssessmentDetailActivity detail = AppRun.follow(AssessmentDetailActivity.class);
        final ImageView image = (ImageView) detail.findViewById(R.id.image_view);
        AppRun.waitFor(() -> image.getDrawable() != null);
        AppRun.screenshot(detail, "remote_detail");
        assertEquals("远程巡店测试", ((TextView) detail.findViewById(R.id.text_view)).getText().toString());
        String url = detail.getIntent().getStringExtra("ASSESSMENT_DETAIL_URL");
        // The stored picture must be byte-for-byte the doodled file, not the first capture.
        assertArrayEquals(doodled, AppRun.server().uploadedPicture(url));

        // the history filters the loaded records by store name
        AppRun.type(history, R.id.et_search_info, "南京");
        assertTrue(rows.getAdapter().getCount() > 1);
        // Every row from position 1 to the end must show 南京路店; with "南京" typed, any other store
        // left in the list fails the loop.
        for (int p = 1; p < rows.getAdapter().getCount(); p++) {
            assertTrue(VisitSteps.shows(rows.getAdapter().getView(p, null, rows), "南京路店"));
        }
    }

    /** Typing a store's name lists it under the areas; tapping it opens its video. */
    @Test
    public void typedStoreNameOpensItsVideo() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_one);
        SelectStoreActivity select = AppRun.follow(SelectStoreActivity.class);
        final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.type(select, R.id.et_search_info, "南京");
        // The typed name must appear as a group of its own in the area tree before it can be
        // tapped.
        AppRun.waitFor(() -> VisitSteps.showsGroup(list, "南京路店"));
        AppRun.screenshot(select, "remote_typed");
        VisitSteps.clickGroup(list, "南京路店");
        // The tap is judged by the intent it starts, and the store must carry at least one camera
        // region code so its video can be opened.
        StoreBean store = AppRun.nextStarted().getParcelableExtra("select_store_entity");
        assertEquals("南京路店", store.getName());
        assertTrue(store.getCameraRegionSyscode().size() > 0);
    }

    /** The voice search hears a store's name, lists it, and a tap opens its video. */
    @Test
    public void spokenStoreNameOpensItsVideo() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_one);
        SelectStoreActivity select = AppRun.follow(SelectStoreActivity.class);
        AppRun.click(select, R.id.iv_search);
        SoundSearchStoreActivity sound = AppRun.follow(SoundSearchStoreActivity.class);
        // The property holds the text to be heard for this one tap; clearing it in finally keeps
        // it from leaking into later tests even if the click throws.
        System.setProperty(SpeechRecognizer.TEXT_SETTING, "滨江店");
        try {
            // The microphone's rings repeat for ever: frames run only as the clock moves, or idling would never end.
            ShadowChoreographer.setPaused(true);
            AppRun.click(sound, R.id.microphone_btn);
        } finally {
            System.clearProperty(SpeechRecognizer.TEXT_SETTING);
        }
        // The search box must show exactly the heard text before the results list is checked.
        assertEquals("滨江店", ((TextView) sound.findViewById(R.id.search_content)).getText().toString());
        final ListView results = ((PullToRefreshListView) sound.findViewById(R.id.list_result)).getRefreshableView();
        AppRun.waitFor(() -> results.getAdapter().getCount() > 1);
        AppRun.screenshot(sound, "remote_spoken");
        VisitSteps.clickRow(results, "滨江店");
        StoreBean store = AppRun.nextStarted().getParcelableExtra("select_store_entity");
        assertEquals("滨江店", store.getName());
    }
}
