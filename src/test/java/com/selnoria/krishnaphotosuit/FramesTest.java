/*
 * Tests FramesActivity in landscape, with the device at 960x540, on the red and blue test photo.
 * The tests check how each frame places the photo and shows through its window, and how filters
 * are applied, undone and kept across a mirror flip. They also check that sharing saves the framed
 * picture under Pictures/KrishnaPhotoSuit, and that a refused save ends the wait without opening a
 * screen.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /** From the home screen; the screen asks for landscape and the device turns to 960x540. */
    private static FramesActivity open() throws Exception {
        // The qualifier is set before the activity opens, so it starts with the landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        return (FramesActivity) Photos.openEditor(R.id.frames);
    }

    private static int frameColour(int frame) {
        // Samples a colour near the frame drawable's top-left corner, which the screenshot checks
        // match to tell which frame is on screen.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), frame).getPixel(5, 5);
    }

    private static Bitmap shown(FramesActivity frames) {
        // bottomImage shows the current photo bitmap, which filters and flips replace.
        return ((BitmapDrawable) frames.bottomImage.getDrawable()).getBitmap();
    }

    /** Checks that the photo's centre sits on x and that the frame's window shows the photo there. */
    private static void assertPhotoAt(FramesActivity frames, int frame, float x) {
        float[] matrix = new float[9];
        frames.bottomImage.getImageMatrix().getValues(matrix);
        // MTRANS_X is the left edge of the drawn photo, and half its width at scale 1.5 is added
        // to reach its centre, within 1 px. Frame 2 puts that centre at 720, in the right half of
        // 960. Frame 3 puts it at 240, in the left half.
        assertEquals(x, matrix[Matrix.MTRANS_X] + 1.5f * shown(frames).getWidth() / 2, 1);
        Bitmap screen = frames.getScreenShot();
        assertEquals(frameColour(frame), screen.getPixel(10, 10));
        // 40 px left of the photo's centre, at y 420, the frame's window shows the photo's red
        // half.
        assertEquals(Photos.LEFT, screen.getPixel((int) x - 40, 420));
    }

    @Test
    public void thePhotoGoesIntoTheChosenFrameIsFilteredAndSaved() throws Exception {
        FramesActivity frames = open();
        assertEquals(View.INVISIBLE, frames.exitLayout.getVisibility());
        // Frame 1 is shown from the start, before any frame is tapped.
        assertEquals(frameColour(R.drawable.frame_1), frames.getScreenShot().getPixel(10, 10));
        frames.findViewById(R.id.frame2).performClick();
        assertPhotoAt(frames, R.drawable.frame_2, 720);
        frames.findViewById(R.id.frame3).performClick();
        assertPhotoAt(frames, R.drawable.frame_3, 240);

        frames.findViewById(R.id.Filter5).performClick();
        int before = frames.originalBitmap.getPixel(100, 100);
        // Filter5 adds 30 to each colour channel of originalBitmap, so a channel of 200 becomes
        // 230.
        assertEquals(Color.rgb(Color.red(before) + 30, Color.green(before) + 30, Color.blue(before) + 30), shown(frames).getPixel(100, 100));

        frames.findViewById(R.id.shareimagebutton).performClick();
        // The saved image's corner has frame 3's colour, so the frame chosen last is the one
        // saved.
        ShareImage share = (ShareImage) Device.follow();
        Uri saved = Uri.parse(share.getIntent().getStringExtra("imageToShare-uri"));
        try (InputStream in = share.getContentResolver().openInputStream(saved)) {
            assertEquals(frameColour(R.drawable.frame_3), BitmapFactory.decodeStream(in).getPixel(10, 10));
        }
        // folderOf reads the relative path the media store recorded for the saved URI.
        assertEquals("Pictures/KrishnaPhotoSuit", Photos.folderOf(saved));
    }

    @Test
    public void aFailedSaveEndsTheWaitAndOpensNothing() throws Exception {
        FramesActivity frames = open();
        // refuseSaves makes saving fail. The test then waits until the progress dialog closes and
        // checks that no screen was started.
        Photos.refuseSaves();
        frames.findViewById(R.id.shareimagebutton).performClick();
        Device.runUntil(() -> !frames.progressDialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPausedScreenStopsTurningTheDeviceUntilItResumes() throws Exception {
        FramesActivity frames = open();
        Photos.assertTurnsTheDeviceOnlyWhileResumed(frames, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void filter1RestoresTheUnfilteredPhoto() throws Exception {
        FramesActivity frames = open();
        // baseBitmap holds the unfiltered photo, and (100, 100) is in its red half.
        int red = frames.baseBitmap.getPixel(100, 100);
        assertEquals(Photos.LEFT, red);
        frames.findViewById(R.id.Filter4).performClick();
        // Filter4 changes the pixel, and Filter1 must bring back exactly the base colour.
        assertTrue(red != shown(frames).getPixel(100, 100));

        frames.findViewById(R.id.Filter1).performClick();
        assertEquals(red, shown(frames).getPixel(100, 100));
    }

    @Test
    public void flipMirrorsAndKeepsTheChosenFilter() throws Exception {
        FramesActivity frames = open();
        frames.findViewById(R.id.Filter5).performClick();
        // Mirroring moves x 10 to width − 1 − 10, which is why the test reads width − 11.
        int brightRed = shown(frames).getPixel(10, 10);
        frames.flipButton.performClick();
        Bitmap mirrored = shown(frames);
        assertEquals(brightRed, mirrored.getPixel(mirrored.getWidth() - 11, 10));
        frames.flipButton.performClick();
        // The second flip shows the filteredBitmap object itself, with Filter5 still applied.
        assertSame(frames.filteredBitmap, shown(frames));
        assertEquals(brightRed, shown(frames).getPixel(10, 10));
    }
}
