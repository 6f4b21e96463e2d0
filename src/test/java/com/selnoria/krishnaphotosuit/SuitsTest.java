/*
 * Checks the suit editor that follows cropping. open writes a 150x200 copy of the test photo as
 * temp_img.png into the app's private folder, starts SuitsActivity with that folder and a
 * category, and waits until the suit image has loaded. The tests check the chosen suit by sampling
 * one robe pixel of the screen against the suit's own resource. They also cover saving through the
 * media store into ShareImage, dragging and turning the face through the bottom image's matrix,
 * flip and tint, and the order in which back closes things.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SuitsTest {
    /** Opens the suits as CropView's Use image does: the folder holding the cut face, and the category. */
    private static SuitsActivity open(String category) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getDir creates the folder when it is missing; its path goes in as image_Uri, just as
        // StartTest sees the home screen pass it on.
        File folder = app.getDir("KrishnaPhotoSuit", Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            // Scaling without filtering and writing lossless PNG keep the face's two halves
            // exactly LEFT and RIGHT.
            Bitmap.createScaledBitmap(Photos.photo(), 150, 200, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SuitsActivity.class).putExtra("image_Uri", folder.getPath()).putExtra("category", category);
        SuitsActivity suits = (SuitsActivity) Device.start(intent);
        // The suit's drawable arrives after start returns, so sampling before this wait would read
        // an empty editing area.
        Device.runUntil(() -> suits.topImage.getDrawable() != null);
        return suits;
    }

    /** The suit's colour on its robe, at (180, 500) of the 360x640 picture. */
    private static int robe(int suit) {
        // Decoding the suit resource gives the robe colour to expect on screen, so no colour value
        // is written into the tests.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), suit).getPixel(180, 500);
    }

    @Test
    public void aChosenSuitIsSavedWithTheFaceAndShared() throws Exception {
        SuitsActivity suits = open("suits1");
        // The suit fills the 540x787 editing area, so its robe point lands at (270, 615).
        assertEquals(robe(R.drawable.krishna_1), suits.getfullScreenShot().getPixel(270, 615));
        suits.suitsButton.performClick();
        assertEquals(View.VISIBLE, suits.stickerScroll.getVisibility());
        // The Krishna category, suits1, lists 75 suits.
        assertEquals(75, suits.stickerButtons.length);
        // Index 2 is the third button, krishna_3.
        suits.stickerButtons[2].performClick();
        // The new suit may be drawn only on a later frame, so the robe pixel is polled instead of
        // read once.
        Device.runUntil(() -> suits.getfullScreenShot().getPixel(270, 615) == robe(R.drawable.krishna_3));
        // Picking a suit also hides the panel.
        assertEquals(View.INVISIBLE, suits.stickerScroll.getVisibility());

        suits.saveButton.performClick();
        // Saving ends by starting the share screen with the saved picture's Uri, which follow
        // waits for.
        ShareImage share = (ShareImage) Device.follow();
        Uri saved = Uri.parse(share.getIntent().getStringExtra("imageToShare-uri"));
        try (InputStream in = share.getContentResolver().openInputStream(saved)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // The saved picture uses the same coordinates as the screen: the robe is at (270,
            // 615), and (10, 10) shows the face's red left half drawn under it.
            assertEquals(robe(R.drawable.krishna_3), picture.getPixel(270, 615));
            assertEquals(Photos.LEFT, picture.getPixel(10, 10));
        }
        // The media store keeps the folder without the leading slash that the share screen shows
        // in its label.
        assertEquals("Pictures/KrishnaPhotoSuit", Photos.folderOf(saved));
    }

    @Test
    public void aFailedSaveEndsTheWaitAndOpensNothing() throws Exception {
        SuitsActivity suits = open("suits1");
        // From here on every insert into the media store returns null, so the save gets no Uri to
        // write to.
        Photos.refuseSaves();
        suits.saveButton.performClick();
        // The wait returns only once the failed save has closed the progress dialog; after that,
        // no activity may have been asked for.
        Device.runUntil(() -> !suits.progressDialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void radhaListsItsOwnTwentyNineSuits() throws Exception {
        SuitsActivity suits = open("suits2");
        // The suits2 category lists Radha's 29 suits and opens on radha_1.
        assertEquals(29, suits.stickerButtons.length);
        assertEquals(robe(R.drawable.radha_1), suits.getfullScreenShot().getPixel(270, 615));
    }

    @Test
    public void dragMovesTheFaceAndTwoFingersTurnIt() throws Exception {
        SuitsActivity suits = open("suits1");
        float[] values = new float[9];
        Photos.touch(suits.botImage, MotionEvent.ACTION_DOWN, 50, 50);
        Photos.touch(suits.botImage, MotionEvent.ACTION_MOVE, 80, 90);
        suits.botImage.getImageMatrix().getValues(values);
        // Dragging one finger from (50, 50) to (80, 90) moves the face by (30, 40) with no scale
        // or turn.
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

        // A second finger at (200, 100) joins the first at (100, 100); the new pointer's index
        // goes in the action's upper bits.
        Photos.touch(suits.botImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The second finger swings from 100 px right of the first to 100 px below it: a 90° turn
        // at the same distance, so the scale stays 1.
        Photos.touch(suits.botImage, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        suits.botImage.getImageMatrix().getValues(values);
        // A quarter turn clockwise on screen: x goes to y.
        assertEquals(0, values[Matrix.MSCALE_X], 0.01);
        assertEquals(1, values[Matrix.MSKEW_Y], 0.01);
    }

    @Test
    public void flipMirrorsAndFlipsBackAndASwatchTintsTheFace() throws Exception {
        SuitsActivity suits = open("suits1");
        suits.flipButton.performClick();
        Bitmap mirrored = ((BitmapDrawable) suits.botImage.getDrawable()).getBitmap();
        // The first flip gives a mirrored bitmap, so the blue right half now sits at (0, 0).
        assertEquals(Photos.RIGHT, mirrored.getPixel(0, 0));
        suits.flipButton.performClick();
        // The second flip returns the very originalBitmap instance, not a second mirrored copy.
        assertSame(suits.originalBitmap, ((BitmapDrawable) suits.botImage.getDrawable()).getBitmap());

        suits.findViewById(R.id.facecolor7).performClick();
        PorterDuffColorFilter tint = (PorterDuffColorFilter) suits.botImage.getColorFilter();
        // Swatch 7 tints the face by multiplying with its colour and moves the selection
        // background off swatch 1.
        assertEquals(0xffc85e23, tint.getColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, tint.getMode());
        assertNull(suits.findViewById(R.id.facecolor1).getBackground());
        suits.findViewById(R.id.facecolor1).performClick();
        // Swatch 1 clears the filter and takes the selection back from swatch 7.
        assertNull(suits.botImage.getColorFilter());
        assertNull(suits.findViewById(R.id.facecolor7).getBackground());
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() throws Exception {
        SuitsActivity suits = open("suits1");
        suits.suitsButton.performClick();
        suits.onBackPressed();
        // The first back only closes the open suit panel and does not show the exit prompt.
        assertEquals(View.INVISIBLE, suits.stickerScroll.getVisibility());
        assertEquals(View.INVISIBLE, suits.exitLayout.getVisibility());
        suits.onBackPressed();
        // With no panel open, back shows the exit prompt; the third back leaves it hidden again.
        assertEquals(View.VISIBLE, suits.exitLayout.getVisibility());
        suits.onBackPressed();
        assertNotEquals(View.VISIBLE, suits.exitLayout.getVisibility());
    }
}
