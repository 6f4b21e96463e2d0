package com.selnoria.krishnaphotosuit;

import android.app.Application;

public class MyApplicationClass extends Application {
    // Set by SplashActivity before the first interstitial is requested.
    public static boolean mIntersterialAd_showing = false;
    // Mirrors ShareImage's interstitialShowing on each of its pauses and resumes.
    public static boolean galleryimage = false;
}
