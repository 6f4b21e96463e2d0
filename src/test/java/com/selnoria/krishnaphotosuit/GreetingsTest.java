/*
 * Opens greetings from the home screen and checks the grid and single-greeting screens. A tapped
 * greeting is fitted to the screen and shared into Pictures/KrishnaPhotoSuit, and a failed save
 * starts nothing. A locked greeting opens only after a rewarded video, and stays open afterwards
 * without asking again. Test ads are switched on only where a video must load.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.ads.MobileAds;
import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {
    /**
     * Turns test ads off and clears the static interstitial after each test, so no ad state from
     * one test reaches the next.
     */
    @After
    public void noAds() {
        MobileAds.serveTestAdsForTests(false);
        FullScreenAds.interstitialAd_admob = null;
    }

    private static GreetingsGridActivity openGrid() {
        // The grid is reached through the home screen's button, as a user would reach it.
        Activity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.greetings).performClick();
        return (GreetingsGridActivity) Device.follow();
    }

    private static int colour(int greeting) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), greeting).getPixel(0, 0);
    }

    @Test
    public void aTappedGreetingIsShownFittedAndShared() throws Exception {
        GreetingsGridActivity grid = openGrid();
        grid.findViewById(R.id.img0).performClick();
        GreetingsActivity greeting = (GreetingsActivity) Device.follow();
        // img0 opens greeting 1. Per the helper's comment, img4 maps to greeting 5.
        assertEquals(1, greeting.greetingValue);
        assertEquals(colour(R.drawable.greeting_1), greeting.greetingBitmap.getPixel(0, 0));
        // 360x480 fitted into 540 x (960 - 125 dp) grows 1.5 times.
        assertEquals(540, greeting.greetingBitmap.getWidth());
        assertEquals(720, greeting.greetingBitmap.getHeight());
        greeting.shareButton.performClick();
        ShareImage share = (ShareImage) Device.follow();
        Uri saved = Uri.parse(share.getIntent().getStringExtra("imageToShare-uri"));
        try (InputStream in = share.getContentResolver().openInputStream(saved)) {
            // (270, 360) is the centre of the saved 540x720 image, which still shows the
            // greeting's colour.
            assertEquals(colour(R.drawable.greeting_1), BitmapFactory.decodeStream(in).getPixel(270, 360));
        }
        assertEquals("Pictures/KrishnaPhotoSuit", Photos.folderOf(saved));

        greeting.backButton.performClick();
        // The back button finishes the screen after a short delay, so the looper runs 200 ms
        // first.
        Device.run(200);
        assertTrue(greeting.isFinishing());
    }

    @Test
    public void aFailedSaveEndsTheWaitAndStaysOnTheGreeting() {
        GreetingsGridActivity grid = openGrid();
        grid.findViewById(R.id.img0).performClick();
        GreetingsActivity greeting = (GreetingsActivity) Device.follow();
        // The save fails, so the test waits until the progress dialog closes and checks that no
        // share screen starts.
        Photos.refuseSaves();
        greeting.shareButton.performClick();
        Device.runUntil(() -> !greeting.progressDialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** img4 maps to greeting 5, which is locked. */
    private static void tapLockedAnd(GreetingsGridActivity grid, int button) {
        grid.findViewById(R.id.img4).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Runs the looper 100 ms so the ad load callbacks and any toast happen before the test's
        // checks.
        ask.getButton(button).performClick();
        Device.run(100);
    }

    @Test
    public void aLockedGreetingOpensOnlyAfterARewardedVideoAndStaysOpen() {
        GreetingsGridActivity grid = openGrid();
        // Cancel only closes the dialog, so no greeting opens.
        tapLockedAnd(grid, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With test ads off the video fails to load, so the user gets the toast and nothing opens.
        tapLockedAnd(grid, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No video available now, please try later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With test ads on, the video loads and the reward is earned, so greeting 5 opens and its
        // key is stored.
        MobileAds.serveTestAdsForTests(true);
        tapLockedAnd(grid, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("value", 0));

        MobileAds.serveTestAdsForTests(false);
        // Resetting the dialog record means a null latest dialog proves that no lock dialog was
        // shown. With ads off again, the only way to open greeting 5 is the stored unlock.
        ShadowDialog.reset();
        grid.findViewById(R.id.img4).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("value", 0));
    }
}
