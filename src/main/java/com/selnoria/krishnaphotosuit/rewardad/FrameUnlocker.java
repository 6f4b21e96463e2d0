/*
 * Decides whether a tapped item opens. If it does, it calls back into the activity, which is cast
 * to CheckLockStatus. Unlocks are stored in a SharedPreferences file named after the activity's
 * class, with the item number as a string key. A rewarded video is loaded only when the user
 * agrees to watch one, and the unlock is saved only when the reward is earned.
 */
package com.selnoria.krishnaphotosuit.rewardad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.selnoria.krishnaphotosuit.R;

import java.util.List;

/**
 * Opens an item at once unless its number is locked. A locked number opens only after the user
 * has watched a rewarded video for it; it is then remembered, per screen, as unlocked.
 */
public class FrameUnlocker {
    /**
     * The activity passed in must implement this interface. Otherwise the cast in
     * checkAndUnlockFrame throws ClassCastException the first time an item opens.
     */
    public interface CheckLockStatus {
        void unlockFrame();
    }

    private final Activity activity;
    private final List<Integer> lockedNumbers;
    private final SharedPreferences unlocked;

    public FrameUnlocker(Activity activity, List<Integer> lockedNumbers) {
        this.activity = activity;
        this.lockedNumbers = lockedNumbers;
        // The file name comes from the activity's simple class name. So number 5 unlocked on the
        // greetings grid stays locked on a screen of another class.
        unlocked = activity.getSharedPreferences("unlocked_" + activity.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public void checkAndUnlockFrame(int number) {
        // Number 3 is not in the list, so it opens without the preferences being read. Number 5
        // shows the dialog until key "5" is stored as true, and after that it opens directly.
        if (!lockedNumbers.contains(number) || unlocked.getBoolean(String.valueOf(number), false)) {
            ((CheckLockStatus) activity).unlockFrame();
            return;
        }
        // Cancel has no listener, so it only dismisses the dialog and nothing is called back.
        new AlertDialog.Builder(activity)
                .setTitle("Locked")
                .setMessage("Watch a video to unlock this item.")
                .setPositiveButton("Watch video", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        watchVideo(number);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A new ad is requested on each tap of "Watch video"; nothing is preloaded.
     */
    private void watchVideo(int number) {
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Closing the video before the reward is earned stores nothing and opens
                        // nothing.
                        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem reward) {
                                // apply writes to disk in the background but updates the in-memory
                                // values at once, so the next check already sees the unlock.
                                unlocked.edit().putBoolean(String.valueOf(number), true).apply();
                                ((CheckLockStatus) activity).unlockFrame();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing is stored on failure, so the item stays locked and the user can
                        // tap again.
                        Toast.makeText(activity, "No video available now, please try later", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
