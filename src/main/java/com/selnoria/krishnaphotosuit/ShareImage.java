/*
 * Shows a saved image full-screen and offers ways to share it or set it as wallpaper, with ad and
 * rating prompts around that. onCreate loads a banner and a native ad and plays a 3 s animation
 * over an overlay. If the static FullScreenAds.interstitialAd_admob holds an ad, that ad is shown
 * after 2.8 s. Once that ad is dismissed or fails, or when there is none, the rate dialog is
 * offered unless its rate button was tapped before. The image arrives as a URI string in the
 * launching intent, and every share path reads it from there. Closing the rate dialog starts a new
 * native ad load.
 */
package com.selnoria.krishnaphotosuit;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareImage extends AppCompatActivity {

    /**
     * Self-reference used as the Context for the rate dialog and the Instagram toast, in place of
     * ShareImage.this inside inner classes.
     */
    public final ShareImage activity = this;
    /**
     * Created with the activity, so it posts to the main thread; it carries the 2.8 s interstitial
     * timer, and onDestroy clears every callback on it.
     */
    public final Handler handler = new Handler();
    public RelativeLayout setWallpaperLayout;


    /**
     * Value written to preferences when the rate button is tapped. onCreate shows the rate dialog
     * whenever the stored value differs from it, including when nothing is stored yet (null).
     */
    public final String firstTimeKey = "IsFirstTimeclicked";
    public ImageButton facebookButton,instagramButton,wallpaperButton,multipleButton;
    /**
     * Empties the app's cache directory recursively, the directory itself included. Any exception
     * is swallowed, so a partial delete leaves no trace.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }
    /**
     * Deletes depth-first: children go before their parent, because File.delete removes only empty
     * directories. It stops and returns false at the first entry that cannot be removed, leaving
     * the rest in place. It also returns false for null or a path that is neither file nor
     * directory. Example: for cache holding a/x.png and b.txt, x.png is removed before a, and
     * cache is removed last.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Installs a VM policy with no detections enabled, replacing any earlier one, so
        // StrictMode VM checks do not apply to the share intents built later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Banner ad; loaded here and released in onDestroy.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // adUnitId and cardView must be set before AdmobNativeAddLoad, whose request and callbacks
        // read them. The card starts INVISIBLE, which keeps its layout space, until an ad is
        // placed in it.
        adUnitId = getResources().getString(R.string.share_nativead);
        cardView = findViewById(R.id.card_view);
        cardView.setVisibility(View.INVISIBLE);

        AdmobNativeAddLoad();

        RelativeLayout fullscreenAdLayout = findViewById(R.id.fullscreenAd_layout);
        LottieAnimationView animationView = findViewById(R.id.animation_view);
        // Drives the Lottie view from progress 0 to 1 over 3000 ms, so it is just finishing when
        // the 2800 ms interstitial timer below fires.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                animationView.setProgress(progress);
            }
        });
        animator.start();

        try {
            // If an interstitial is present, the overlay stays up and the ad is shown 2.8 s later.
            // The rate prompt then waits for the dismiss or failure callback, so it never opens
            // under the ad.
            if (FullScreenAds.interstitialAd_admob != null) {
                fullscreenAdLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the field is static and may have been cleared by
                        // the time the timer fires.
                        if(FullScreenAds.interstitialAd_admob != null){
                            fullscreenAdLayout.setVisibility(View.GONE);
                            FullScreenAds.interstitialAd_admob.show(ShareImage.this);
                            interstitialShowing = true;
                        }
                    }
                }, 2800);

                // Attached at once, before the delayed show, so every outcome of that show reaches
                // this callback.
                FullScreenAds.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        fullscreenAdLayout.setVisibility(View.GONE);

                        new FullScreenAds(ShareImage.this);
                        interstitialShowing = false;

                        // The support and close buttons leave the preference unchanged, so the
                        // prompt returns on the next visit until the rate button is used.
                        if (!firstTimeKey.equals(getFirstTimePreference())){
                            try {
                                showRateUsDialog();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        fullscreenAdLayout.setVisibility(View.GONE);

                        new FullScreenAds(ShareImage.this);
                        interstitialShowing = false;

                        if (!firstTimeKey.equals(getFirstTimePreference())){
                            try {
                                showRateUsDialog();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Clearing the shared reference keeps this same interstitial from being
                        // shown again, here or from any other screen reading the field.
                        FullScreenAds.interstitialAd_admob = null;
                        new FullScreenAds(ShareImage.this);
                        interstitialShowing = true;
                    }
                });
            } else {
                // No interstitial: the overlay is hidden and the rate prompt is offered
                // immediately.
                interstitialShowing = false;
                fullscreenAdLayout.setVisibility(View.GONE);

                new FullScreenAds(this);
                if (!firstTimeKey.equals(getFirstTimePreference())){
                    try {
                        showRateUsDialog();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while arranging the interstitial falls back to hiding the overlay and
            // prompting, without constructing FullScreenAds.
            interstitialShowing = false;
            fullscreenAdLayout.setVisibility(View.GONE);

            if (!firstTimeKey.equals(getFirstTimePreference())){
                try {
                    showRateUsDialog();
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
            }
        }

        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);
        wallpaperButton = findViewById(R.id.wallpaper);
        multipleButton = findViewById(R.id.multiple);
        setWallpaperLayout = findViewById(R.id.rel_setwallpaper);
        LinearLayout topLayout = findViewById(R.id.relPreview);

        Intent intent = getIntent();
        // The launching intent must carry the image URI as a string under this key. shareImage,
        // Instagram and shareAppLinkViaFacebook each parse the same extra again.
        Uri imageUri = Uri.parse(intent.getStringExtra("imageToShare-uri"));
        setWallpaperLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);

        SubsamplingScaleImageView edittingImageView = findViewById(R.id.imageView);
        // The viewer decodes from the URI itself; the full Bitmap decoded below is kept only for
        // the wallpaper button.
        edittingImageView.setImage(ImageSource.uri(imageUri));

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the URI cannot be opened, the layout still shows, but none of the four buttons gets a
        // click listener.
        if(inputStream != null) {
            // Decoded once here and captured by the wallpaper listener, so every tap sets the same
            // Bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            multipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareImage(view);
                }
            });
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Instagram(view);
                }
            });
            wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    Context context = ShareImage.this;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
                    try {
                        // An IOException from setBitmap is only printed, and the success toast is
                        // skipped.
                        wallpaperManager.setBitmap(bitmap);
                        Toast.makeText(context.getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareAppLinkViaFacebook();
                }
            });
        }

        TextView pathText=findViewById(R.id.pathTxt);
        // The label depends on whether the device runs Android 10 (API 29) or later.
        pathText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?"Path->  /Pictures/KrishnaPhotoSuit":"Path-> /KrishnaPhotoSuit" );
    }
    private void shareAppLinkViaFacebook() {
        // Does nothing when the process is not in the foreground, so a click handled after leaving
        // the app starts no share.
        if (!isApplicationSentToBackground(this)) {
            Intent intent = getIntent();
            Uri imageUri = Uri.parse(intent.getStringExtra("imageToShare-uri"));
            try {
                Intent i = new Intent();
                // Targets one package directly. If startActivity throws, for example because that
                // app is missing, the catch opens a web share page with the same extras instead.
                i.setPackage("com.facebook.katana");
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                String extraTitle = getResources().getString(R.string.app_name);
                i.putExtra(Intent.EXTRA_TITLE, extraTitle);
                String urlToShare = "https://play.google.com/store/apps/details?id=com.selnoria.krishnaphotosuit";

                i.putExtra(Intent.EXTRA_TEXT, urlToShare);
                String shareSubject = "Created by " + getResources().getString(R.string.app_name) + " app";
                i.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

                // The later image/png type replaces text/plain, so the intent goes out as an image
                // share carrying the store link as text.
                i.setType("image/png");
                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.selnoria.krishnaphotosuit"));
                String extraTitle = getResources().getString(R.string.app_name);
                i.putExtra(Intent.EXTRA_TITLE, extraTitle);
                String urlToShare = "https://play.google.com/store/apps/details?id=com.selnoria.krishnaphotosuit";
                i.putExtra(Intent.EXTRA_TEXT, urlToShare);
                String shareSubject = "Created by " + getResources().getString(R.string.app_name) + " app";
                i.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(i);
            }

        }
    }

    // Find out whether the application is in background or not
    public boolean isApplicationSentToBackground(final Context context) {
        // getMyMemoryState fills in the importance of this process. Anything other than
        // IMPORTANCE_FOREGROUND counts as background, and an exception yields false.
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
     * Opens the system chooser for an image/png share of the intent's URI. The grant flags let
     * whichever app is picked read and write that content URI without holding its own permission.
     */
    public void shareImage(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Intent intent1 = getIntent();
        Uri imageUri = Uri.parse(intent1.getStringExtra("imageToShare-uri"));
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        String shareSubject = getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_TEXT, shareSubject);
        shareSubject = "Created by " + getResources().getString(R.string.app_name) + " app";
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

        String urlToShare = "https://play.google.com/store/apps/details?id=com.selnoria.krishnaphotosuit";
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Krishna Photo Suit"));
    }

    /**
     * getLaunchIntentForPackage serves only as an installed check. The share intent is built
     * separately and targeted at the same package.
     */
    public void Instagram(View view) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (intent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            Intent intent1 = getIntent();
            Uri uri = Uri.parse(intent1.getStringExtra("imageToShare-uri"));
            share.setPackage("com.instagram.android");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            share.setType("image/png");
            startActivity(share);
        } else {
            Toast.makeText(activity, "Instagram not installed, please try later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        // Copies the interstitial flag into an application-wide static field, both when leaving
        // this screen and when returning to it.
        MyApplicationClass.galleryimage = interstitialShowing;
        super.onPause();
    }

    @Override
    public final void onResume() {
        MyApplicationClass.galleryimage = interstitialShowing;
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // A screen left before the interstitial's 2.8 s are up shows no interstitial.
        handler.removeCallbacksAndMessages(null);
        // Ad objects are released before the cache is emptied; the gc and finalization calls
        // around deleteCache only request collection.
        mAdView.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        Runtime.getRuntime().gc();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private AdView mAdView;

    public String adUnitId;
    public NativeAd nativeAd;
    public AdLoader adLoader;
    public CardView cardView;

    /**
     * Builds a new AdLoader on each call and replaces the field, so the isLoading check in the
     * callback reads the latest loader. Called from onCreate and again whenever the rate dialog
     * closes.
     */
    public void AdmobNativeAddLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Ads arriving while the loader still reports loading are destroyed unused, and
                // the card stays hidden.
                if (adLoader.isLoading()) {
                    nativeAd.destroy();
                    cardView.setVisibility(View.INVISIBLE);
                } else {
                    // The previous native ad is destroyed before the new one replaces it, so only
                    // one is held at a time.
                    if (ShareImage.this.nativeAd != null) {
                        ShareImage.this.nativeAd.destroy();
                    }
                    ShareImage.this.nativeAd = nativeAd;

                    // The inflated view is filled through PopulateUnifiedNativeAdView and swapped
                    // into the placeholder, replacing any earlier ad view.
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                    if (ShareImage.this.nativeAd != null) {
                        cardView.setVisibility(View.VISIBLE);
                        new PopulateUnifiedNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A failed load hides the card but leaves any ad already held in nativeAd
                // untouched.
                cardView.setVisibility(View.INVISIBLE);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the dialog only while the activity is not finishing. The listeners are attached after
     * show(), but taps are handled later on the same thread, so none is missed.
     */
    public void showRateUsDialog() {
        final Dialog dialog = new Dialog(activity, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_rateus);
        Button supportbtn = dialog.findViewById(R.id.suggestions);
        Button rating = dialog.findViewById(R.id.rate_now);
        ImageButton cross_btn = dialog.findViewById(R.id.close_view);

        if (!ShareImage.this.isFinishing()) {
            dialog.show();
        }

        cross_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel() also runs the cancel listener set below, which starts its own native
                // load in addition to the explicit call here.
                dialog.cancel();
                AdmobNativeAddLoad();
            }
        });

        supportbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Needs some network in the CONNECTED state; otherwise only a toast appears, and
                // the dialog still closes.
                if(isConnectingToInternet()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper" + "&hl=en")));
                    }
                }else
                {
                    Toast.makeText(ShareImage.this,"Please connect to Internet",Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
                AdmobNativeAddLoad();
            }
        });

        rating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saved before leaving for the store, so later visits skip the prompt whatever
                // happens when the store is opened.
                saveFirstTimePreference(firstTimeKey);
                try {
                    // Tries the market: scheme first and falls back to the web listing when no app
                    // handles that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selnoria.krishnaphotosuit")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selnoria.krishnaphotosuit")));
                }
                dialog.cancel();
                AdmobNativeAddLoad();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AdmobNativeAddLoad();
            }
        });
    }



    /**
     * True from when the interstitial is shown until it is dismissed or fails to show; copied out
     * in onPause and onResume.
     */
    public boolean interstitialShowing = false;

    /**
     * Writes to the private "FirstTime" preferences, the same file and key that
     * getFirstTimePreference reads.
     */
    public void saveFirstTimePreference(String value) {
        SharedPreferences sharedpreferences = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("isFirstTime", value);
        editor.apply();
        editor.commit();
    }
    /**
     * Returns null until saveFirstTimePreference has run once.
     */
    public  String getFirstTimePreference(){
        SharedPreferences sharedPreferences=ShareImage.this.getSharedPreferences("FirstTime",MODE_PRIVATE);
        return sharedPreferences.getString("isFirstTime",null);
    }
    /**
     * Returns true at the first network from getAllNetworkInfo in the CONNECTED state. Returns
     * false when the service or the array is null, or when no network is connected.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }
}
