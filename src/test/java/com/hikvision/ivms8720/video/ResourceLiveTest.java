/*
 * Opens the video resource screen, where a camera is picked from the tree, the favourites list or
 * a search, and Play starts the live view embedded in that screen. openResources logs in and
 * navigates there; row and waitForRow find a tree node by its shown name; live reaches the
 * embedded LiveActivity through the context of its play container; and camera reads the Camera it
 * was started with. These helpers are shared with MultiWindowLiveTest, whose openLive is built on
 * them. The tests check that each way of picking reaches a playing live view with the right
 * camera, and that Play with nothing picked only shows a toast.
 */
package com.hikvision.ivms8720.video;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.widget.PlayWindow;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.live.LiveActivity;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = ShadowVideoSurfaceView.class)
public class ResourceLiveTest {

    /** Logs in as a user of platform version 2.5.2, whose video patrol is the resource tree; opens it. */
    static PreviewPlaybackHomeActivity openResources() throws Exception {
        // Each call starts a new login; nothing is kept from an earlier test.
        MainActivity main = AppRun.loginAs("older", "Abc12345");
        click(main, R.id.lin_navi_control);
        click(main, R.id.visit_one);
        // LocalActivityManager launches its child through ActivityThread, whose SDK-sandbox check (on by default
        // in SDK 35) asks a package manager that Robolectric does not have; with the flag off it is skipped.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((flag, value) -> false));
        // The resource screen comes up inside the hosting window, so it is picked up with
        // followInWindow.
        return AppRun.followInWindow(PreviewPlaybackHomeActivity.class);
    }

    /** The row of the tree node whose name is NAME, or null. */
    static View row(View view, String name) {
        // A match is a node_value view whose text equals NAME exactly, and any view with that id
        // is taken to be a TextView. The parent is returned because the whole row is what gets
        // clicked. The search is depth-first and returns the first match, so with two nodes of the
        // same name the earlier one in the tree wins.
        if (view.getId() == R.id.node_value && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View waitForRow(PreviewPlaybackHomeActivity home, String name) throws Exception {
        final View[] found = new View[1];
        // Searches the whole decor view again on every poll until the row shows up.
        waitFor(() -> (found[0] = row(home.getWindow().getDecorView(), name)) != null);
        return found[0];
    }

    /** The live view embedded in the resource screen. */
    static LiveActivity live(PreviewPlaybackHomeActivity home) {
        ViewGroup content = (ViewGroup) home.findViewById(R.id.layout_review_playback_content);
        // The first child of the content area is the live view's root, and its play container's
        // context is the LiveActivity that owns those views.
        return (LiveActivity) content.getChildAt(0).findViewById(R.id.liveview_play_container).getContext();
    }

    /** The camera the embedded live view was started with. */
    static Camera camera(LiveActivity live) {
        // Null when the live view was started without a Camera extra; the favourites test waits
        // past that case.
        return (Camera) live.getIntent().getSerializableExtra("Camera");
    }

    static boolean playing(LiveActivity live) {
        return live.getLiveViewControl().getWindowStructList().get(0).getStatus() == PlayWindow.WindowStatus.PLAYING;
    }

    /** Shows the menu tab at INDEX (0 tree, 1 favourites, 2 search). */
    static void tab(PreviewPlaybackHomeActivity home, int index) {
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(index, false);
        // The page is switched without animation, then the looper is idled so the new page is laid
        // out.
        AppRun.idle();
    }

    /** Taps the first item of the list under the menu's ID. */
    static void tapFirst(PreviewPlaybackHomeActivity home, int id) throws Exception {
        ListView list = ((PullToRefreshListView) home.findViewById(id)).getRefreshableView();
        // The count includes header views, so more than 1 means at least one entry beyond a single
        // header.
        waitFor(() -> list.getAdapter().getCount() > 1);
        AppRun.screenshot(home, "video_layout");
        // The first real item sits at the header count. Subtracting the first visible position
        // turns that adapter position into a child index, e.g. one header and no scroll gives
        // child 1.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        AppRun.idle();
    }

    @Test
    public void treeOpensACameraInTheLiveView() throws Exception {
        PreviewPlaybackHomeActivity home = openResources();
        AppRun.screenshot(home, "video_resource_home");
        waitForRow(home, "西湖店").performClick();
        waitForRow(home, "西湖店入口").performClick();
        AppRun.screenshot(home, "video_resource_tree");
        click(home, R.id.layout_bottom_btn_play);
        LiveActivity live = live(home);
        // Tapping 西湖店入口 must start the live view with the camera whose system code is cam101-1.
        assertEquals("cam101-1", camera(live).getSysCode());
        waitFor(() -> playing(live));
        assertEquals("西湖店入口", ((TextView) home.findViewById(R.id.review_playback_camera_name)).getText().toString());
        AppRun.screenshot(home, "video_resource_live");
    }

    @Test
    public void favouriteOpensItsLiveViewAndCanBeRemoved() throws Exception {
        PreviewPlaybackHomeActivity home = openResources();
        waitForRow(home, "西湖店").performClick();
        waitForRow(home, "西湖店收银台").performClick();
        // The operation button toggles the picked camera's favourite state: the first press adds
        // it and the second removes it, as the two toasts show.
        click(home, R.id.layout_bottom_btn_operation);
        assertEquals(home.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());

        // Index 1 is the favourites tab.
        tab(home, 1);
        tapFirst(home, R.id.collect_list);
        AppRun.screenshot(home, "video_resource_favourites");
        click(home, R.id.layout_bottom_btn_play);
        // the camera comes after getCameraInfo; until then the first, empty live view stays
        waitFor(() -> camera(live(home)) != null && "cam101-2".equals(camera(live(home)).getSysCode()));
        LiveActivity live = live(home);
        waitFor(() -> playing(live));

        click(home, R.id.layout_bottom_btn_operation);
        assertEquals(home.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.collect_list)).getRefreshableView();
        // The list is empty again once its count is down to its header views alone.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount());
    }

    @Test
    public void searchOpensItsLiveView() throws Exception {
        PreviewPlaybackHomeActivity home = openResources();
        tab(home, 2);
        // A partial name is typed, and the first hit must be the camera cam101-2.
        AppRun.type(home, R.id.et_search_info, "西湖店收银");
        click(home, R.id.iv_search);
        tapFirst(home, R.id.search_list);
        AppRun.screenshot(home, "video_resource_search");
        click(home, R.id.layout_bottom_btn_play);
        LiveActivity live = live(home);
        assertEquals("cam101-2", camera(live).getSysCode());
        waitFor(() -> playing(live));
    }

    @Test
    public void playWithoutACameraAsksForOne() throws Exception {
        PreviewPlaybackHomeActivity home = openResources();
        // With no camera picked, Play must only show a toast asking for one.
        click(home, R.id.layout_bottom_btn_play);
        assertEquals(home.getString(R.string.choose_one_camera), ShadowToast.getTextOfLatestToast());
    }
}
