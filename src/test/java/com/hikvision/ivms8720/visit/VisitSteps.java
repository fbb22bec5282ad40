/*
 * Gives the visit tests their shared steps: logging in on the Visit tab, walking the area tree to
 * a store's temporary rating, forcing a layout, and finding and tapping list rows by their text.
 * Rows are looked up by asking the adapter for a fresh view of each position and searching that
 * view tree for a TextView whose whole text matches, so a row is found whether or not it is on
 * screen. A tap goes through performItemClick with the position and id the list's listeners
 * expect, and AppRun.idle() follows every tap before the caller inspects anything. It also checks
 * which rating screen an Intent targets and writes solid-colour JPEG photos.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity;
import com.hikvision.ivms8720.visit.offline.selectstore.StoreListActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.ArrangedStoreRatingActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Steps the visit tests share: the Visit tab after login, taps on list rows by their text, a photo file. */
final class VisitSteps {

    /**
     * No instances; every member is static.
     */
    private VisitSteps() {
    }

    /** Logs in and shows the Visit tab. */
    static MainActivity visitTab(String user) throws Exception {
        MainActivity main = AppRun.loginAs(user, "Abc12345");
        AppRun.click(main, R.id.lin_navi_control);
        return main;
    }

    /** Logs in as admin and opens the temporary visit of a store picked in Hangzhou through the area tree. */
    static TemporaryStoreRatingActivity temporaryRating(String store) throws Exception {
        MainActivity main = visitTab("admin");
        AppRun.click(main, R.id.visit_three);
        NewAreaListActivity areas = AppRun.follow(NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        // clickChild below fails at once if the province is not yet a group, so the tree must
        // first have loaded more than one group.
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        clickChild(tree, "浙江省", "杭州市");
        StoreListActivity stores = AppRun.follow(StoreListActivity.class);
        // The rows are read from the ListView inside the pull-to-refresh wrapper, whose
        // getAdapter() positions are the ones clickRow passes on.
        final ListView rows = ((PullToRefreshListView) stores.findViewById(R.id.list_view)).getRefreshableView();
        // Store rows arrive after the list opens; tapping before the row exists would end in
        // clickRow's AssertionError.
        AppRun.waitFor(() -> showsRow(rows, store));
        clickRow(rows, store);
        return AppRun.follow(TemporaryStoreRatingActivity.class);
    }

    /** Lays the activity's content out at 480x800, as a screen would (pagers and lists fill on layout). */
    static void layout(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        // Both specs are EXACTLY, so the root gets exactly 480x800 whatever its layout params ask
        // for; measure must come before layout, which places children by their measured sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A RecyclerView creates its view holders during layout, so without this
        // findViewHolderForAdapterPosition in VisitTabTest would return null.
        root.layout(0, 0, 480, 800);
        AppRun.idle();
    }

    /** Taps the group whose row shows TEXT; returns its position. */
    static int clickGroup(ExpandableListView list, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A null convertView makes the adapter build a new row for every group, so groups that
            // are not on screen can still be matched; the row is never attached to the list.
            View row = adapter.getGroupView(g, false, null, list);
            if (shows(row, text)) {
                // performItemClick takes a flat position that counts groups and the children of
                // expanded groups together: if group 0 is expanded with 3 children, group 1 is at
                // flat position 4.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                // An ExpandableListView item click goes to the OnGroupClickListener and, unless
                // that consumes it, toggles the group open or shut.
                list.performItemClick(row, flat, adapter.getGroupId(g));
                AppRun.idle();
                return g;
            }
        }
        throw new AssertionError("no group shows " + text);
    }

    /** Whether a group of the list shows TEXT. */
    static boolean showsGroup(ExpandableListView list, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (shows(adapter.getGroupView(g, false, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the group showing GROUP and taps its child showing CHILD. */
    static void clickChild(ExpandableListView list, String group, String child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The tap in clickGroup may have opened the group, shut it if it was open, or been
        // consumed by a listener; expanding only when still closed leaves it open in every case.
        int g = clickGroup(list, group);
        if (!list.isGroupExpanded(g)) {
            list.expandGroup(g);
            AppRun.idle();
        }
        for (int c = 0; c < adapter.getChildrenCount(g); c++) {
            View row = adapter.getChildView(g, c, false, null, list);
            if (shows(row, child)) {
                // The child gets a flat position only once its group is open, which is why this
                // comes after the expansion above.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.performItemClick(row, flat, adapter.getChildId(g, c));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(group + " has no child " + child);
    }

    /** Taps the row of an AdapterView (headers counted) whose view shows TEXT. */
    static void clickRow(AdapterView<ListAdapter> list, String text) {
        ListAdapter adapter = list.getAdapter();
        // When the list has headers, getAdapter() returns the header-wrapping adapter, so p and
        // getCount() include the header rows.
        for (int p = 0; p < adapter.getCount(); p++) {
            View row = adapter.getView(p, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, p, adapter.getItemId(p));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether a row of the AdapterView shows TEXT. */
    static boolean showsRow(AdapterView<ListAdapter> list, String text) {
        ListAdapter adapter = list.getAdapter();
        // The adapter may still be null while the screen loads, so this is safe to poll from
        // AppRun.waitFor; clickRow has no such check.
        for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
            if (shows(adapter.getView(p, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view or one of its children is a TextView showing TEXT. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // Only whole-text matches count: "杭州" does not match a row showing "杭州市". Any TextView
            // subclass, such as a Button, is checked the same way.
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first; the first matching descendant ends the search.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the history detail's photo pager has COUNT pages and shows the first photo from the server. */
    static void waitForPhotos(Activity detail, int count) throws Exception {
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        // The pager has children only once its pages have been created, and getChildAt(0) is cast
        // to ImageView, so each page must be an ImageView; a non-null drawable means the first
        // photo has been set.
        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count
                && pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The photo count goes into the screenshot name so that runs with different counts keep
        // separate images.
        AppRun.screenshot(detail, "onsite_history_photo_" + count);
    }

    /** A found store opens the arranged rating when a plan due today lists it unrated, else the temporary one. */
    static void assertRatingScreenFor(String name, Intent next) {
        SubResourceNodeBean node = (SubResourceNodeBean) next.getSerializableExtra("SubResourceNodeBean");
        assertEquals(name, node.getName());
        // For example, isConfigPatrol 1 and isProcessed 0 expect ArrangedStoreRatingActivity;
        // isProcessed 1, or isConfigPatrol 0, expects TemporaryStoreRatingActivity.
        Class<?> expected = node.getIsConfigPatrol() == 1 && node.getIsProcessed() == 0
                ? ArrangedStoreRatingActivity.class : TemporaryStoreRatingActivity.class;
        // The Intent is only inspected, not started, so the target is compared by class name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** Writes a plain JPEG photo of one colour to FILE. */
    static File photo(File file, int color) throws Exception {
        // FILE must name a parent directory; getParentFile() is used unchecked and the result of
        // mkdirs() is ignored.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // The stream is closed by try-with-resources even if compress throws; FILE is returned so
        // the caller can pass it straight on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
