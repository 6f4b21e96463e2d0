/*
 * Shows a splash screen for 4 s, then opens MainActivity and finishes itself, with the timer tied
 * to the lifecycle. onCreate initializes the mobile ads SDK and posts the timer. onPause clears
 * resumed and removes the timer, and onRestart or onResume posts a new one. So MainActivity opens
 * only after 4 uninterrupted seconds with the splash resumed and in the foreground. A launcher
 * start into an already running task finishes at once.
 */
package com.selnoria.krishnaphotosuit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {
    /**
     * Cleared by onPause and by startNextIntent; the timer navigates only while it is true.
     */
    public boolean resumed = true;
    /**
     * Stays null if onCreate returned early, which is why onPause and onResume check it.
     */
    public Handler handler;

      @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A launcher start while the app's task already holds other activities finishes this copy
        // at once, leaving the existing task as it is.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, initializationStatus -> {
        });

        handler = new Handler();

        System.out.println("^^^^^^@@@@@   onCreate before intent"+ resumed);
        MyApplicationClass.mIntersterialAd_showing=true;
        PreferenceManager.getDefaultSharedPreferences(this);
        new FullScreenAds(SplashActivity.this);
        callIntent();

    }
    public void callIntent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onPause clears resumed, so a timer firing while paused does nothing. onRestart
                // or onResume posts a new one.
                if (resumed) {
                    startNextIntent();
                    System.out.println("^^^^^^@@@@@   onCreate after calling handler "+ resumed);
                }
            }
        }, 4000);
    }
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcess);
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }
    /**
     * Navigates only while in the foreground. Clearing resumed first keeps any later timer from
     * starting MainActivity twice, and finish() keeps the splash off the back stack.
     */
    public void startNextIntent() {
        if (!isApplicationSentToBackground(this)) {
            resumed = false;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        if(handler != null){
            handler.removeMessages(0);
        }
        System.out.println("^^^^^^@@@@@   onPause "+ resumed);
    }
    @Override
    public final void onRestart() {
        super.onRestart();
        System.out.println("^^^^^^@@@@@   onRestart is handler "+ resumed);

        callIntent();
    }
    @Override
    public final void onResume() {
        resumed = true;
        // onPause removed the pending timer, and onRestart posts a new one only when the splash
        // was stopped as well. A resume that finds none pending starts the 4 s wait again.
        if (handler != null && !handler.hasMessages(0)) {
            callIntent();
        }
        System.out.println("^^^^^^@@@@@   onResume  "+resumed);
        super.onResume();
    }
}
