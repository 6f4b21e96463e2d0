/*
 * Shows a grid of greeting thumbnails and opens the chosen one in GreetingsActivity. On creation,
 * if the app is in the foreground and FullScreenAds.interstitialAd_admob already holds an ad, an
 * overlay layout is shown for 2.5 seconds. The interstitial is then shown only if the app is still
 * in the foreground, and its callbacks hide the overlay and create a new FullScreenAds. Without
 * such an ad it just creates a FullScreenAds. A thumbnail tap goes through openStore to
 * FrameUnlocker, which is built with MainActivity.lockedGreetings; the CheckLockStatus callback
 * unlockFrame then passes selectedFrame on as "value".
 */
package com.selnoria.krishnaphotosuit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selnoria.krishnaphotosuit.rewardad.FrameUnlocker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GreetingsGridActivity extends AppCompatActivity implements FrameUnlocker.CheckLockStatus {


    public FrameUnlocker frameUnlocker;
    public AdView bannerAd;
    /**
     * Written by openStore and read by unlockFrame; it stays 0 until the first mapped tap.
     */
    public int selectedFrame;
    public RelativeLayout lottieAdLayout;
    /**
     * Created only when an interstitial is present, which is why onDestroy checks it for null.
     */
    public Handler handler;

    public void loadAdmobFullScreenAd() {
    }

    /**
     * True only when this app's process is no longer in the foreground, e.g. another package's
     * activity is on top. Any exception counts as foreground.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcess);
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_greetings_grid);

        lottieAdLayout=findViewById(R.id.rel_lottie_ad);

            // The interstitial work is skipped entirely when the app is not in the foreground.
            if (!isApplicationSentToBackground(this)) {
                if (FullScreenAds.interstitialAd_admob != null) {

                    handler = new Handler();
                    lottieAdLayout.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Checked again because the user may have left during the 2.5-second
                            // wait; the overlay is hidden either way.
                            if (!isApplicationSentToBackground(GreetingsGridActivity.this)) {
                                lottieAdLayout.setVisibility(View.INVISIBLE);
                                FullScreenAds.interstitialAd_admob.show(GreetingsGridActivity.this);
                            } else {
                                lottieAdLayout.setVisibility(View.INVISIBLE);
                            }

                        }
                    }, 2500);

                    // Set right away, before the delayed run can call show, so the callbacks are
                    // in place when the ad appears.
                    FullScreenAds.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            // Hiding the overlay here as well covers a dismissal after the delayed
                            // runnable; a new FullScreenAds is created with this activity.
                            new FullScreenAds(GreetingsGridActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            lottieAdLayout.setVisibility(View.INVISIBLE);//Called when fullscreen content failed to show.
                            new FullScreenAds(GreetingsGridActivity.this);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.

                        }
                    });
                } else {
                    new FullScreenAds(this);
                }
            }

            showFullscreenAd();
            bannerAd = findViewById(R.id.bannerAd);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAd.loadAd(adRequest);

        // Created last, with this activity as the CheckLockStatus listener and the shared
        // lockedGreetings data.
        frameUnlocker = new FrameUnlocker(this, MainActivity.lockedGreetings);
    }

    public void showFullscreenAd() {
    }

    /**
     * Maps the tapped thumbnail to a greeting number. img0 to img15 give 1 to 16, img17 to img26
     * and img28 to img31 keep their own number, and there are no cases for img16 or img27, so 27
     * is never produced.
     */
    public void openStore(View view) {
        switch (view.getId()) {
            case R.id.img0:
                selectedFrame = 1;
                break;
            case R.id.img1:
                selectedFrame = 2;
                break;
            case R.id.img2:
                selectedFrame = 3;
                break;
            case R.id.img3:
                selectedFrame = 4;
                break;
            case R.id.img4:
                selectedFrame = 5;
                break;
            case R.id.img5:
                selectedFrame = 6;
                break;
            case R.id.img6:
                selectedFrame = 7;
                break;
            case R.id.img7:
                selectedFrame = 8;
                break;
            case R.id.img8:
                selectedFrame = 9;
                break;
            case R.id.img9:
                selectedFrame = 10;
                break;
            case R.id.img10:
                selectedFrame = 11;
                break;
            case R.id.img11:
                selectedFrame = 12;
                break;
            case R.id.img12:
                selectedFrame = 13;
                break;
            case R.id.img13:
                selectedFrame = 14;
                break;
            case R.id.img14:
                selectedFrame = 15;
                break;
            case R.id.img15:
                selectedFrame = 16;
                break;
            case R.id.img17:
                selectedFrame = 17;
                break;

            case R.id.img18:
                selectedFrame = 18;
                break;
            case R.id.img19:
                selectedFrame = 19;
                break;
            case R.id.img20:
                selectedFrame = 20;
                break;
            case R.id.img21:
                selectedFrame = 21;
                break;
            case R.id.img22:
                selectedFrame = 22;
                break;
            case R.id.img23:
                selectedFrame = 23;
                break;
            case R.id.img24:
                selectedFrame = 24;
                break;
            case R.id.img25:
                selectedFrame = 25;
                break;
            case R.id.img26:
                selectedFrame = 26;
                break;

            case R.id.img28:
                selectedFrame = 28;
                break;
            case R.id.img29:
                selectedFrame = 29;
                break;
            case R.id.img30:
                selectedFrame = 30;
                break;
            case R.id.img31:
                selectedFrame = 31;
                break;


            // An id not listed above leaves selectedFrame as it was: the previous choice, or 0
            // before any tap.
            default:
                frameUnlocker.checkAndUnlockFrame(selectedFrame);
                return;
        }
        frameUnlocker.checkAndUnlockFrame(selectedFrame);

    }


    @Override
    public final void onDestroy() {
        // A screen left before the overlay's 2.5 seconds are up shows no interstitial.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The banner is destroyed before the superclass teardown, after any pending overlay
        // runnable has been removed.
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public void unlockFrame() {
        // No greeting screen is opened while the app is in the background.
        if (!isApplicationSentToBackground(this)) {
            Intent intent = new Intent(GreetingsGridActivity.this, GreetingsActivity.class);
            // GreetingsActivity reads this as "value" to pick the drawable greeting_<n>.
            intent.putExtra("value", selectedFrame);
            startActivity(intent);
        }
    }
}
