/*
 * Checks the guards two rating forms apply before sending anything, by counting the test server's
 * "visits" list before and after. Each rejected submit must show the expected toast, leave the
 * screen open and leave the count unchanged. The remote form is built directly from an intent
 * holding a grey capture file and a camera, the extras the live view supplies. The temporary form
 * comes ready from VisitSteps.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What a rating needs before anything is sent: a comment that is not blank, and photos for an on-site visit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitRulesTest {

    private static int visits() throws Exception {
        // The count is compared before and after within one test, so records other tests left
        // behind do not matter.
        return AppRun.server().data().list("visits").size();
    }

    /** The remote form, as the live view opens it on a capture: no comment, or a blank one, sends nothing. */
    @Test
    public void remoteRatingNeedsAComment() throws Exception {
        // The returned activity is not used; the call is made only for the app state it sets up.
        VisitSteps.visitTab("admin");
        File capture = VisitSteps.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg"), Color.GRAY);
        Camera camera = new Camera();
        camera.setSysCode("cam101-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStoreActivity.class)
                .putExtra("capture_file_path", capture.getPath())
                .putExtra("Camera", camera);
        // Building the form directly skips the live view and its video; idling afterwards settles
        // start-up work before the baseline count is taken.
        CheckStoreActivity check = Robolectric.buildActivity(CheckStoreActivity.class, intent).create().start().resume().get();
        AppRun.idle();
        int before = visits();

        AppRun.click(check, R.id.title_operation);
        assertEquals(check.getString(R.string.assessment_null), ShadowToast.getTextOfLatestToast());
        // Three spaces must produce the same toast as an empty field, so a comment of only
        // whitespace counts as blank.
        AppRun.type(check, R.id.sugg_edit, "   ");
        // Without this reset the second assert could pass on the toast left by the first click.
        ShadowToast.reset();
        AppRun.click(check, R.id.title_operation);
        assertEquals(check.getString(R.string.assessment_null), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertEquals(before, visits());
    }

    /** A temporary visit needs a suggestion, then at least one photo. */
    @Test
    public void temporaryRatingNeedsASuggestionAndAPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TemporaryStoreRatingActivity rating = VisitSteps.temporaryRating("滨江店");
        int before = visits();

        // The order is fixed: the suggestion is checked first, and the photo-count toast appears
        // only after text is typed.
        AppRun.click(rating, R.id.title_operation);
        assertEquals(rating.getString(R.string.toast_temporary_rating_sugg_no_empty), ShadowToast.getTextOfLatestToast());
        AppRun.type(rating, R.id.sugg_edit, "没有照片");
        AppRun.click(rating, R.id.title_operation);
        assertEquals(rating.getString(R.string.fragment_photo_picture_num_zero), ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());
        // Neither refusal may have reached the server, so the visit count must equal the count
        // read before the clicks.
        assertEquals(before, visits());
    }
}
