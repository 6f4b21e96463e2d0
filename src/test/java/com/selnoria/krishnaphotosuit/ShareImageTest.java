/*
 * Checks the share screen that follows a save. Each test puts the 600x800 two-colour test photo
 * into Robolectric's media store with Device.addPhoto and opens ShareImage with that Uri. It then
 * taps a button and checks the intent the app asks for, a toast, a dialog or the wallpaper it
 * sets. Device.nextStarted and Device.runUntil run the main looper until the app's later work
 * lands, so the assertions come after them and not straight after a click. The @After hook resets
 * ad state that would otherwise outlive one test.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.MobileAds;
import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    @After
    public void noAds() {
        // Only theAdCardShowsWhenANativeAdIsServed turns test ads on; turning them off here keeps
        // the other tests ad-free whatever order they run in.
        MobileAds.serveTestAdsForTests(false);
        // The interstitial sits in a static field, so nulling it means no ad loaded during one
        // test is still held when the next starts.
        FullScreenAds.interstitialAd_admob = null;
    }

    /** Opens the share screen as the editors do after saving: with the saved picture's Uri. */
    private static ShareImage open(Uri saved) {
        // The Uri goes in as a string under "imageToShare-uri", the same extra SuitsTest reads
        // back from the share screen after a real save.
        return (ShareImage) Device.start(new Intent(RuntimeEnvironment.getApplication(), ShareImage.class)
                .putExtra("imageToShare-uri", saved.toString()));
    }

    @Test
    public void aSavedPictureIsPreviewedAndShared() throws Exception {
        Uri saved = Device.addPhoto(Photos.photo());
        ShareImage share = open(saved);
        SubsamplingScaleImageView preview = share.findViewById(R.id.imageView);
        // The preview loads its tiles once it is drawn.
        Device.runUntil(() -> Device.draw(share) != null && preview.isImageLoaded());
        // 600 is the width of the test photo, so the preview has decoded the saved picture itself.
        assertEquals(600, preview.getSWidth());
        // The label is the app's picture folder behind a fixed prefix; the two spaces are part of
        // the expected text.
        assertEquals("Path->  /Pictures/KrishnaPhotoSuit", ((TextView) share.findViewById(R.id.pathTxt)).getText().toString());

        // This button shares through the system chooser, so the app asks for ACTION_CHOOSER with
        // the real ACTION_SEND inside it.
        share.multipleButton.performClick();
        Intent chooser = Device.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is the media store Uri that was opened, so the share points at the saved
        // picture and not a copy under another Uri.
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateUsShowsUntilRateNowIsTappedOnce() throws Exception {
        Uri saved = Device.addPhoto(Photos.photo());
        open(saved);
        // The rate dialog is already showing on the first opening, before any tap.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_now).performClick();
        // Rate now asks for the store page of the app's own package id.
        assertEquals("market://details?id=com.selnoria.krishnaphotosuit", Device.nextStarted().getDataString());

        // Clearing Robolectric's record of dialogs means the null below shows that the second
        // opening raised no dialog, not only that the old one was dropped.
        ShadowDialog.reset();
        open(saved);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void instagramIsUsedWhenInstalledAndToastedWhenNot() throws Exception {
        ShareImage share = open(Device.addPhoto(Photos.photo()));
        // With no Instagram activity known to the package manager, the tap only shows a toast and
        // starts nothing.
        share.instagramButton.performClick();
        assertEquals("Instagram not installed, please try later", ShadowToast.getTextOfLatestToast());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        // An activity with a MAIN/LAUNCHER filter under com.instagram.android makes the second tap
        // find Instagram installed, so the app sends straight to that package.
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        share.instagramButton.performClick();
        Intent sent = Device.nextStarted();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }

    @Test
    public void wallpaperSetsTheSavedPicture() throws Exception {
        Bitmap photo = Photos.photo();
        ShareImage share = open(Device.addPhoto(photo));
        share.wallpaperButton.performClick();
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
        // The WallpaperManager shadow keeps the bitmap set for the system screen. sameAs compares
        // size and pixels, so the wallpaper must be the full 600x800 saved picture decoded back
        // unchanged.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(photo.sameAs(wallpaper));
    }

    @Test
    public void facebookGetsTheSavedPicture() throws Exception {
        Uri saved = Device.addPhoto(Photos.photo());
        // No Facebook activity is registered, yet the button still sends by package name; unlike
        // Instagram, nothing checks whether the app is installed.
        open(saved).facebookButton.performClick();
        Intent sent = Device.nextStarted();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theAdCardShowsWhenANativeAdIsServed() throws Exception {
        // With test ads on, the ads library serves its test native ad, whose headline "Test ad"
        // fills the card.
        MobileAds.serveTestAdsForTests(true);
        ShareImage share = open(Device.addPhoto(Photos.photo()));
        assertEquals(View.VISIBLE, share.cardView.getVisibility());
        assertEquals("Test ad", ((TextView) share.findViewById(R.id.ad_headline)).getText().toString());
    }
}
