/*
 * Robolectric tests make captures on the live and playback screens and then check them in the
 * image manager. They verify that captures are grouped by day, open in a pager viewer, zoom by
 * double tap, can be deleted, and that a clip plays. A separate test checks that the viewer's
 * title bar resizes on rotation. Static helpers read the capture folders on disk and find views in
 * the laid-out list and pager. The viewer and player fields are filled when those screens open, so
 * that leave can finish them after each test.
 */
package com.hikvision.ivms8720.images;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.framework.base.PathUtils;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.activity.ImageViewTouch;
import com.hikvision.ivms8720.images.activity.ImagesViewActivity;
import com.hikvision.ivms8720.images.activity.LocalPlayActivity;
import com.hikvision.ivms8720.images.activity.PictureVideoActivity;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.MonitorPlaybackActivity;
import com.hikvision.ivms8720.playback.MonitorPlaybackTest;
import com.hikvision.ivms8720.playback.ShadowShownSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowShownSurfaceView.class)
public class PicturesTest {

    /**
     * Null unless the test reached that screen; leave skips the null ones.
     */
    private ImagesViewActivity viewer;
    private LocalPlayActivity player;

    /** The files under the folder's day folders. */
    static List<File> files(String root) {
        List<File> found = new ArrayList<>();
        // The root's entries are taken as day folders, and only one level below them is collected.
        // listFiles gives null for a missing root, so the result is then empty.
        File[] days = new File(root).listFiles();
        if (days != null) {
            for (File day : days) {
                File[] inDay = day.listFiles();
                // The null check in the loop condition skips entries that are plain files rather
                // than folders.
                for (int i = 0; inDay != null && i < inDay.length; i++) {
                    found.add(inDay[i]);
                }
            }
        }
        return found;
    }

    /** The thumbnail grid of the list's first day (the list laid out as shown). */
    static GridView firstDay(PictureVideoActivity pictures) throws Exception {
        AppRun.screenshot(pictures, "pictures");
        ExpandableListView list = (ExpandableListView) pictures.findViewById(R.id.images_listview);
        // Child 0 is the first day's header, from which the test reads the date, and child 1 is
        // that day's grid.
        return (GridView) list.getChildAt(1).findViewById(R.id.images_listview_image_gridview);
    }

    /**
     * Returns the first adapter position holding the given type. If there is none, the test fails
     * with an AssertionError instead of getting -1.
     */
    static int positionOf(GridView grid, Image.ImageType type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Image) grid.getAdapter().getItem(i)).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no " + type);
    }

    /** The page the pager shows (laid out as shown). */
    static View shownPage(Activity activity, ViewPager pager) throws Exception {
        AppRun.screenshot(activity, "viewer");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset. For
            // example, with pages 480 wide and the second item current, scrollX 480 matches the
            // child at left 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    static void doubleTap(View view, float x, float y) {
        // Two taps at the same point, each held 50 ms and starting 150 ms apart, fall within the
        // platform's double-tap timeout and count as one double tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    @Test
    public void capturesAreListedByDateOpenedZoomedDeletedAndPlayed() throws Exception {
        MonitorPlaybackTest.phone();
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        // A picture taken on the live screen (evaluate), a picture and a clip on the playback screen.
        MonitorLiveActivity live = MonitorPlaybackTest.openLive(main);
        click(live, R.id.evaluate_layout);
        // Captures are written in the background, so the test waits until the number of files
        // under the capture root goes up.
        waitFor(() -> files(PathUtils.getCaptureRootDir()).size() == 1);
        click(live, R.id.video_playback_layout);
        final MonitorPlaybackActivity playback = AppRun.follow(MonitorPlaybackActivity.class);
        MonitorPlaybackTest.playYesterday(playback);
        click(playback, R.id.portrait_capture_layout);
        waitFor(() -> files(PathUtils.getCaptureRootDir()).size() == 2);
        // The first click starts recording. The test waits for the record mark and for the clip
        // file to pass 1024 bytes before the second click stops it.
        click(playback, R.id.portrait_record_layout);
        final View recordMark = playback.findViewById(R.id.record_mark_layout);
        waitFor(() -> recordMark.getVisibility() == View.VISIBLE);
        waitFor(() -> files(PathUtils.getRecordRootDir()).get(0).length() > 1024);
        click(playback, R.id.portrait_record_layout);
        assertEquals(View.GONE, recordMark.getVisibility());
        click(playback, R.id.title_back);

        click(main, R.id.lin_navi_more);
        click(main, R.id.rl_img_manage);
        final PictureVideoActivity pictures = AppRun.follow(PictureVideoActivity.class);
        final ExpandableListView list = (ExpandableListView) pictures.findViewById(R.id.images_listview);
        // All three captures were made on the same day, so the list holds a single group.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        GridView grid = firstDay(pictures);
        // The group label is the day folder's name followed by the count in brackets, e.g. the day
        // name then "(3)".
        String day = files(PathUtils.getRecordRootDir()).get(0).getParentFile().getName();
        assertEquals(day + "(3)", ((TextView) list.getChildAt(0).findViewById(R.id.images_date_textview)).getText().toString());

        int picture = positionOf(grid, Image.ImageType.PICTURE);
        grid.performItemClick(grid.getChildAt(picture), picture, picture);
        viewer = AppRun.followInWindow(ImagesViewActivity.class);
        AppRun.screenshot(viewer, "picture");
        TextView title = (TextView) viewer.findViewById(R.id.title_title);
        // The title is the 1-based position over the total, e.g. a picture at position 0 shows
        // "1/3".
        assertEquals((picture + 1) + "/3", title.getText().toString());
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.images_viewpager);
        final ImageViewTouch image = (ImageViewTouch) shownPage(viewer, pager).findViewById(R.id.images_view_imageview);
        // The scale is read only once the bitmap is displayed, so fitted is the scale that fits
        // the image to the view.
        waitFor(() -> image.mBitmapDisplayed.getBitmap() != null);
        float fitted = image.getScale();
        // The first double tap zooms in, and the second returns to the fitted scale within 0.01.
        doubleTap(pager, 240, 200);
        assertTrue("zoomed in", image.getScale() > fitted);
        doubleTap(pager, 240, 200);
        assertEquals(fitted, image.getScale(), 0.01f);

        File pictureFile = new File(((Image) grid.getAdapter().getItem(picture)).getImagePath());
        click(viewer, R.id.image_view_delete_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the file: one capture is left on disk and the title's
        // total drops to 2.
        AppRun.idle();
        assertFalse(pictureFile.exists());
        assertEquals(1, files(PathUtils.getCaptureRootDir()).size());
        assertTrue(title.getText().toString().endsWith("/2"));

        // The other picture and the clip are left: show the clip.
        pager.setCurrentItem(viewer.getImageList().get(0).getType() == Image.ImageType.VIDEO ? 0 : 1, false);
        // After the deletion, the list holds the other picture and the clip. The line above moves
        // to the clip's index, 0 if the first item is the video and 1 otherwise.
        shownPage(viewer, pager).findViewById(R.id.images_view_play_btn).performClick();
        player = AppRun.followInWindow(LocalPlayActivity.class);
        // The player starts 20 ms after the screen shows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final View start = player.findViewById(R.id.localplay_startplaybtn);
        // The start button turns invisible once playback runs, and the sound button is expected to
        // be selected.
        waitFor(() -> start.getVisibility() == View.INVISIBLE);
        assertTrue(player.findViewById(R.id.localplay_sound_btn).isSelected());
        AppRun.screenshot(player, "local-play");
    }

    @Test
    public void theViewerTurnsToLandscapeAndBack() throws Exception {
        MonitorPlaybackTest.phone();
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        MonitorLiveActivity live = MonitorPlaybackTest.openLive(main);
        click(live, R.id.evaluate_layout);
        waitFor(() -> files(PathUtils.getCaptureRootDir()).size() == 1);
        click(main, R.id.lin_navi_more);
        click(main, R.id.rl_img_manage);
        final PictureVideoActivity pictures = AppRun.follow(PictureVideoActivity.class);
        final ExpandableListView list = (ExpandableListView) pictures.findViewById(R.id.images_listview);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        GridView grid = firstDay(pictures);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        viewer = AppRun.followInWindow(ImagesViewActivity.class);
        View bar = viewer.findViewById(R.id.image_navigationbar_layout);
        // Portrait height of the title bar, used as the reference for both rotations.
        int portrait = bar.getLayoutParams().height;

        // The title bar is half as high in landscape and whole again in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        // The new qualifiers are handed to the viewer by calling onConfigurationChanged directly
        // with the resulting configuration.
        viewer.onConfigurationChanged(viewer.getResources().getConfiguration());
        AppRun.idle();
        AppRun.screenshot(viewer, "picture-landscape");
        // Integer half of the portrait height, e.g. 96 becomes 48.
        assertEquals(portrait / 2, bar.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        viewer.onConfigurationChanged(viewer.getResources().getConfiguration());
        AppRun.idle();
        assertEquals(portrait, bar.getLayoutParams().height);
    }

    /** The viewer and the player poll in background tasks until they stop: leave them as the user does. */
    @After
    public void leave() {
        // Finishing both screens stops their background polling before the app goes home.
        for (Activity shown : new Activity[] {viewer, player}) {
            if (shown != null) {
                shown.finish();
            }
        }
        AppRun.home();
    }
}
