/*
 * Drives the Visit tab in a Robolectric app against the platform server and checks each screen its
 * charts lead to. Each test logs in through VisitSteps, waits for chart data, follows the started
 * activity and asserts on its views, its intent extras or the requests the server recorded.
 * storesByLevel and shownLevel are shared steps: the first opens the stores-by-level screen from
 * the pie, and the second finds the list on the visible pager page.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.visit.offline.history.ArrangedHistoryActivity;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.visit.statistics.MultiStoreActivity;
import com.hikvision.ivms8720.visit.statistics.SingleStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import stub.server.PlatformServer;
import stub.server.Request;

/** The Visit tab's charts of the last assessment and the statistics behind them (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitTabTest {

    /** Several stores: the pie of levels, their stores by level, one store's results. */
    @Test
    public void pieOpensStoresByLevelThenOneStore() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        final PieChart pie = (PieChart) main.findViewById(R.id.chart_pie);
        AppRun.waitFor(() -> pie.getData() != null);
        AppRun.screenshot(main, "visit_tab_pie");
        // The grid's item count must match the number the server's data gives for this user.
        assertEquals(4, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        AppRun.click(main, R.id.chart_pie);
        MultiStoreActivity multi = AppRun.followInWindow(MultiStoreActivity.class);
        String period = ((TextView) multi.findViewById(R.id.title_title)).getText().toString();
        // The title must read as a date range, for example 2024.01.01-2024.03.31, four digits then
        // two and two on each side of the dash.
        assertTrue(period, period.matches("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}"));
        // the last level that holds a store (the last plan rates every store it lists)
        ArrayList<Integer> counts = multi.getIntent().getIntegerArrayListExtra("level_count_list");
        // The scan starts at the highest index and steps down past empty levels; counts [3, 2, 0,
        // 0] stop at index 1. The comment above is what keeps the index from dropping below 0.
        int level = counts.size() - 1;
        while (counts.get(level) == 0) {
            level--;
        }
        RecyclerView tabs = (RecyclerView) multi.findViewById(R.id.recycle_view);
        // The RecyclerView creates view holders only after a layout pass, so without this the
        // lookup below would return null.
        VisitSteps.layout(multi);
        tabs.findViewHolderForAdapterPosition(level).itemView.performClick();
        AppRun.idle();
        ViewPager pager = (ViewPager) multi.findViewById(R.id.view_pager);
        assertEquals(level, pager.getCurrentItem());
        // Advancing the main looper a second runs delayed work, such as the pager's scroll to the
        // chosen tab, before pages are matched by scroll position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.screenshot(multi, "visit_stores_by_level");
        View page = null;
        // A ViewPager keeps neighbouring pages as children too; only the one whose left edge
        // equals the scroll offset is on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        final ListView stores = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
        // Position 0 of the list is not a store row, so more than one item means at least one
        // store has loaded.
        AppRun.waitFor(() -> stores.getAdapter().getCount() > 1);
        // Therefore the store rows, count minus one, must equal the number the pie reported for
        // that level.
        assertEquals(counts.get(level).intValue(), stores.getAdapter().getCount() - 1);
        String name = ((TextView) stores.getAdapter().getView(1, null, stores).findViewById(R.id.name)).getText().toString();
        VisitSteps.clickRow(stores, name);

        SingleStoreActivity single = AppRun.follow(SingleStoreActivity.class);
        final ListView results = (ListView) single.findViewById(R.id.list);
        AppRun.waitFor(() -> results.getAdapter().getCount() > 0);
        AppRun.screenshot(single, "visit_one_store");
        assertEquals(name, ((TextView) single.findViewById(R.id.title_title)).getText().toString());
        // The last result row is clicked, and its detail screen must fill in a non-empty
        // suggestion.
        results.performItemClick(null, results.getAdapter().getCount() - 1, 0);
        ArrangedHistoryActivity detail = AppRun.follow(ArrangedHistoryActivity.class);
        final TextView suggestion = (TextView) detail.findViewById(R.id.suggestion);
        AppRun.waitFor(() -> suggestion.getText().length() > 0);
    }

    /** One store: the bar chart of its periods and its grade, then its results. */
    @Test
    public void barOpensTheStoresResults() throws Exception {
        MainActivity main = VisitSteps.visitTab("store");
        final BarChart bar = (BarChart) main.findViewById(R.id.chart_bar);
        AppRun.waitFor(() -> bar.getData() != null);
        AppRun.screenshot(main, "visit_tab_bar");
        AppRun.click(main, R.id.chart_bar);
        SingleStoreActivity single = AppRun.follow(SingleStoreActivity.class);
        // The bar chart passes the logged-in store's id as the "store_id" extra; -1 would mean the
        // extra is missing.
        assertEquals(101, single.getIntent().getIntExtra("store_id", -1));
        final ListView results = (ListView) single.findViewById(R.id.list);
        AppRun.waitFor(() -> results.getAdapter().getCount() > 0);
        // The grade shown beside the bar must be the same text as the level on the store's own
        // screen.
        assertEquals(((TextView) main.findViewById(R.id.frame_bar_grade)).getText().toString(),
                ((TextView) single.findViewById(R.id.level)).getText().toString());
    }

    /** A platform of version 2.10.0 is newer than 2.5.2 (compared part by part): the remote visit starts with a store. */
    @Test
    public void twoDigitVersionPartOpensTheStorePicker() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        // This is set after login and before the click, so the version check reads it. Compared
        // part by part, 10 > 5 makes 2.10.0 newer, whereas comparing the strings as text would put
        // "2.1" before "2.5".
        Config.getIns().setVersionNumber("2.10.0");
        AppRun.click(main, R.id.visit_one);
        assertEquals(SelectStoreActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    /**
     * More stores at a level than one page holds (chain: 16 rated 优秀 in its last plan, stubs/server/data.json):
     * a pull up at the end of the full first page asks for page 2 and shows its stores.
     */
    @Test
    public void pullUpAfterAFullPageLoadsTheNextPage() throws Exception {
        MultiStoreActivity multi = storesByLevel("chain");
        int count = multi.getIntent().getIntegerArrayListExtra("level_count_list").get(0);
        // The level needs more stores than one page, or no second page would be asked for.
        assertTrue(count > Constants.PAGENUM);
        final PullToRefreshListView pull = shownLevel(multi);
        ListView stores = pull.getRefreshableView();
        AppRun.waitFor(() -> stores.getAdapter().getCount() > 1);
        AppRun.quiet();
        // Only the first page has loaded, one page's worth of rows after the non-store row at
        // position 0.
        assertEquals(Constants.PAGENUM, stores.getAdapter().getCount() - 1);

        // Selecting the last row scrolls the list to its end, which is where a pull up asks for
        // more.
        stores.setSelection(stores.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A negative distance pulls up, from the list's end; the positive one in the next test
        // pulls down.
        AppRun.pull(pull, -300);
        AppRun.quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the page asked for last", "2",
                AppRun.server().lastRequest("getAssessmentListByLevelName").param("curPage"));
        // After page 2, every store of the level shows, so this chain's count fits in two pages.
        assertEquals(count, stores.getAdapter().getCount() - 1);
        // The pull's refresh must have ended once page 2 arrived.
        assertFalse(pull.isRefreshing());
        AppRun.screenshot(multi, "visit_stores_next_page");
    }

    /**
     * The session ends on the server while the stores of a level show: a pull down is answered with Status 206
     * (the app goes back to login), and the refresh ends all the same.
     */
    @Test
    public void pullDownAnsweredWithAnotherStatusEndsTheRefresh() throws Exception {
        MultiStoreActivity multi = storesByLevel("admin");
        final PullToRefreshListView pull = shownLevel(multi);
        AppRun.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() > 1);
        AppRun.quiet();

        PlatformServer server = AppRun.server();
        // This object is kept so that the identity check below can prove that the pull sent a new
        // request.
        Request loaded = server.lastRequest("getAssessmentListByLevelName");
        // Closing the session makes the next list request get Status 206 instead of stores.
        server.data().closeSession(Config.getIns().getSessionID());
        AppRun.pull(pull, 300);
        AppRun.quiet();
        // The same object would mean the pull never reached the server.
        assertNotSame(loaded, server.lastRequest("getAssessmentListByLevelName"));
        assertFalse("the pull's refresh has not ended", pull.isRefreshing());
    }

    /** Logs in and opens the stores by level from the Visit tab's pie. */
    private static MultiStoreActivity storesByLevel(String user) throws Exception {
        MainActivity main = VisitSteps.visitTab(user);
        final PieChart pie = (PieChart) main.findViewById(R.id.chart_pie);
        AppRun.waitFor(() -> pie.getData() != null);
        AppRun.click(main, R.id.chart_pie);
        MultiStoreActivity multi = AppRun.followInWindow(MultiStoreActivity.class);
        // This lets the pager settle before callers look for the visible page by scroll offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return multi;
    }

    /** The store list of the level page on screen. */
    private static PullToRefreshListView shownLevel(MultiStoreActivity multi) {
        // The match uses the same left-edge-equals-scroll rule as the first test.
        ViewPager pager = (ViewPager) multi.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list);
            }
        }
        // This is reached when no child lines up with the scroll offset, for example before the
        // pager has laid out its pages.
        throw new AssertionError("no level page on screen");
    }
}
