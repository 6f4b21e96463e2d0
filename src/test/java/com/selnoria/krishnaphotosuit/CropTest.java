/*
 * Drives CropView from the home screen with the Photos and Device helpers, on a photo whose left
 * half is red and right half blue. The tests check that a closed trace keeps its inside and an
 * open trace cuts away what it bounds. They also check the result files, the rejection of empty or
 * short traces, orientation locking while paused, and the confirm-before-exit flow.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Test
    public void aTracedFaceIsCutOutAndUsedForTheSuit() throws Exception {
        CropView crop = (CropView) Photos.openEditor(R.id.krishna_suit);
        // The photo is fitted to 480x640, so its red half ends at x 240; the circle lies inside it.
        assertEquals(480, crop.OriginalImages.getWidth());
        // The circle's centre is (120, 300) with radius 80, so it spans x 40 to 200 and y 220 to
        // 380. It lies wholly inside the red half, drawn with 40 points.
        Photos.trace(crop.cropOverlay, Photos.circle(120, 300, 80, 40));
        crop.findViewById(R.id.done).performClick();
        // The cut completes later, so the looper runs until the output view has a drawable.
        Device.runUntil(() -> crop.outputImageView.getDrawable() != null);
        assertEquals(View.VISIBLE, crop.adLayout.getVisibility());

        Bitmap cut = BitmapFactory.decodeFile(new File(crop.savedImagePath, "temp_img.png").getPath());
        // The centre of the cut is red, and its top-left corner, outside the circle, is fully
        // transparent.
        assertEquals(Photos.LEFT, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        // Trimmed to the traced circle and its feathered edge, not the whole photo.
        assertTrue(cut.getWidth() < 300 && cut.getHeight() < 300);

        crop.findViewById(R.id.use_image).performClick();
        // "Use image" starts SuitsActivity with the same folder, and the category copied from
        // cat_name "suits1".
        Intent suits = Device.nextStarted();
        assertEquals(SuitsActivity.class.getName(), suits.getComponent().getClassName());
        assertEquals(crop.savedImagePath, suits.getStringExtra("image_Uri"));
        assertEquals("suits1", suits.getStringExtra("category"));
    }

    @Test
    public void tooFewPointsAskForABetterTraceAndStartOver() throws Exception {
        CropView crop = (CropView) Photos.openEditor(R.id.krishna_suit);
        // With no trace at all, the message is "Please crop it".
        crop.findViewById(R.id.done).performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        // points holds 15 entries, one per move event. That is too few, so the second toast asks
        // for a better trace.
        Photos.trace(crop.cropOverlay, Photos.circle(120, 300, 80, 15));
        assertEquals(15, CropOverlayView.points.size());
        View traced = crop.cropOverlay;
        crop.findViewById(R.id.done).performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CropOverlayView.points.size());
        // A new overlay replaces the old one, so the next trace starts on a fresh view with no
        // points.
        assertFalse(traced == crop.cropOverlay);
    }

    @Test
    public void anOpenTraceCutsAwayWhatItBoundsAndKeepsTheRest() throws Exception {
        CropView crop = (CropView) Photos.openEditor(R.id.krishna_suit);
        // A half circle on the red/blue border at x 240, its ends 300 px apart: an open trace.
        Photos.trace(crop.cropOverlay, Photos.arc(240, 320, 150, -Math.PI / 2, Math.PI, 20));
        // The ends are 300 px apart, more than the 50 px closing distance, so isTraceClosed is
        // false and the outside is kept.
        crop.findViewById(R.id.done).performClick();
        Device.runUntil(() -> crop.outputImageView.getDrawable() != null);

        Bitmap cut = BitmapFactory.decodeFile(new File(crop.savedImagePath, "temp_img.png").getPath());
        // The whole photo is kept but for the half disc the line bounds, which is cut out.
        assertTrue(cut.getWidth() > 450 && cut.getHeight() > 600);
        // (60, 320) is far left on the red half and outside the arc, so it is kept.
        assertEquals(Photos.LEFT, cut.getPixel(60, 320));
        // (420, 60) is above the arc on the blue half, so it is kept.
        assertEquals(Photos.RIGHT, cut.getPixel(420, 60));
        // (315, 320) is 75 px right of the arc's centre, well inside radius 150, so it is cut
        // away. Alpha below 16 allows for the feathered edge.
        assertTrue(Color.alpha(cut.getPixel(315, 320)) < 16);
    }

    @Test
    public void aPausedScreenStopsTurningTheDeviceUntilItResumes() throws Exception {
        CropView crop = (CropView) Photos.openEditor(R.id.krishna_suit);
        // The helper checks that SENSOR_PORTRAIT is requested while the screen is resumed, and not
        // while it is paused.
        Photos.assertTurnsTheDeviceOnlyWhileResumed(crop, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        CropView crop = (CropView) Photos.openEditor(R.id.krishna_suit);
        // The first back press only shows the exit panel. "No" hides it, and a second back press
        // followed by "Yes" finishes the activity.
        crop.onBackPressed();
        assertEquals(View.VISIBLE, crop.exitLayout.getVisibility());
        crop.noButton.performClick();
        assertEquals(View.INVISIBLE, crop.exitLayout.getVisibility());
        crop.onBackPressed();
        crop.yesButton.performClick();
        assertTrue(crop.isFinishing());
    }
}
