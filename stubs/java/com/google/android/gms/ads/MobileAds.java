/* Stand-in for the Google Mobile Ads SDK (not served here): it serves no ad, every load answers no fill.
 * Only a test's own call to MobileAds.serveTestAdsForTests(true) makes it deliver plain ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean servesTestAds = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }

    /** For tests only: true makes every load deliver a plain ad, false (the default) answers no fill. */
    public static void serveTestAdsForTests(boolean serve) {
        servesTestAds = serve;
    }

    /** Answers a load on the main thread, as the SDK does: the ad when test ads are on, else no fill. */
    public static <T> void answer(AdLoadCallback<T> callback, T ad) {
        boolean fill = servesTestAds;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError());
        });
    }
}
