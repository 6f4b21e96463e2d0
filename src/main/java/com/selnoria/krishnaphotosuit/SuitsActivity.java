/*
 * Lets the user place a picture under a chosen frame image, move, scale, rotate, tint and mirror
 * it, and save the combined result. onCreate reads the picture into botImage, puts the category's
 * first frame in topImage and builds a two-column grid of frame buttons. Touches on botImage go
 * through three gesture detectors that update shared scale, angle and focus fields, and
 * mTouchListener rebuilds mMatrix from those fields on every event. Picking a frame sets
 * frameResId and then asks FrameUnlocker; the unlockFrame callback loads whatever frameResId
 * holds. Saving draws the layout into a bitmap, writes it on a worker thread and opens ShareImage
 * with the result.
 */
package com.selnoria.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.markushi.ui.CircleButton;

import com.selnoria.krishnaphotosuit.rewardad.FrameUnlocker;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

/**
 * Receives unlockFrame through FrameUnlocker.CheckLockStatus; onCreate passes this activity to
 * FrameUnlocker.
 */
public class SuitsActivity extends AppCompatActivity implements FrameUnlocker.CheckLockStatus{
    public ImageButton flipButton, faceColorButton, saveButton, suitsButton;
    public ImageView topImage, botImage;
    public CircleButton selectedFaceColorButton;
    public ImageButton[] stickerButtons;
    public RelativeLayout rootLayout, adLayout;
    /**
     * The picture as decoded from disk. Flipping always mirrors this bitmap rather than the one on
     * screen, so two flips return to it exactly.
     */
    public Bitmap originalBitmap;
    public HorizontalScrollView faceColorScroll;
    public ScrollView stickerScroll;
    /**
     * Usable drawing area in pixels: the full display width, and the display height less 115 dp.
     * onCreate sets both, then sizes the layout, both image views and the frame buttons from them.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Size of originalBitmap in pixels; the touch listener uses it to find the picture's center at
     * the current scale.
     */
    public int imageWidth, imageHeight;
    public int frameResId;
    public Uri savedUri;
    /**
     * Transform of botImage. It is rebuilt from scratch on each touch from the four fields below,
     * so those fields, not the matrix, hold the real state.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Running zoom, kept between 0.1 and 10 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    /**
     * Running angle in degrees, changed only by RotateListener.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Where the picture's center sits in botImage coordinates; MoveListener adds finger movement
     * to it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mAlpha = 255;
    /**
     * True while botImage shows originalBitmap unmirrored; the flip button toggles it.
     */
    public Boolean flipped = true;
    /**
     * "suits2" selects the radha_ drawables throughout the screen; any other value selects
     * krishna_.
     */
    public String category="";
    public ProgressDialog progressDialog;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    public Button noButton, yesButton;
    public RelativeLayout exitLayout;
    public FrameUnlocker frameUnlocker;
    public TextView suitsText , flipText, faceColorText, saveText;
    /**
     * Set only when an interstitial is scheduled in onCreate; onDestroy clears its pending
     * callbacks.
     */
    public Handler handler;
    /**
     * Builds the frame picker inside stickerScroll as rows of two buttons, each half the screen
     * width and half the usable height. The loop advances i twice per pass, once near the end of
     * the body and once in the header, so each pass fills indexes i and i+1. For sz 29 the passes
     * start at 0, 2, ..., 28; the last pass fills index 28, then i becomes 29 and the second slot
     * is skipped, giving 15 rows with one button in the last. It needs screenWidth, screenHeight,
     * category and stickerScroll set first.
     */
    public void createStickerLayout(int sz) {
        LinearLayout vert = new LinearLayout(getApplicationContext());
        vert.setOrientation(LinearLayout.VERTICAL);
        vert.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        vparams.setMargins(5, 5, 5, 5);
        vert.setLayoutParams(vparams);
        stickerButtons = new ImageButton[sz];
        int stickerResId;
        for (int i = 0; i < sz; i++) {
            LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
            buttonParams.setMargins(5, 5, 5, 5);

            System.out.println("$$$$$$$$ i value " + i);
            if (i <= sz) {
                stickerButtons[i] = new ImageButton(getApplicationContext());
                stickerButtons[i].setLayoutParams(buttonParams);
                stickerButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                stickerButtons[i].setBackgroundColor(Color.TRANSPARENT);
                // Tag and id are the index plus one, matching the drawable suffix: index 0 shows
                // krishna_1 or radha_1, and the click listener reads the id back as that number.
                stickerButtons[i].setTag(i+1);
                stickerButtons[i].setId(i+1);

                // getIdentifier looks the drawable up by name at run time; a name with no matching
                // drawable gives 0.
                if (category.equals("suits2"))
                    stickerResId = getApplicationContext().getResources().getIdentifier("radha_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                else
                    stickerResId = getApplicationContext().getResources().getIdentifier("krishna_" + (i + 1), "drawable", getApplicationContext().getPackageName());

                Glide.with(this)
                        .load(stickerResId)
                        .into(stickerButtons[i]);
                stickerButtons[i].setOnClickListener(stickerClickListener);
                rowLayout.addView(stickerButtons[i]);
            }

            // Moves to the right-hand slot of the same row; together with the header's i++ this
            // steps two per pass.
            i=i+1;

            System.out.println("$$$$$$$$ i value "+i);
            // Guards the right-hand slot. With an odd sz the last row has only the left button.
            if (i < sz) {
                stickerButtons[i] = new ImageButton(getApplicationContext());
                stickerButtons[i].setLayoutParams(buttonParams);
                stickerButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                stickerButtons[i].setBackgroundColor(Color.TRANSPARENT);
                stickerButtons[i].setTag(i+1);
                stickerButtons[i].setId(i+1);

                if (category.equals("suits2"))
                    stickerResId = getApplicationContext().getResources().getIdentifier("radha_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                else
                    stickerResId = getApplicationContext().getResources().getIdentifier("krishna_" + (i + 1), "drawable", getApplicationContext().getPackageName());

                Glide.with(this)
                        .load(stickerResId)
                        .into(stickerButtons[i]);

                stickerButtons[i].setOnClickListener(stickerClickListener);
                rowLayout.addView(stickerButtons[i]);

            }
            vert.addView(rowLayout);

        }
        // A ScrollView takes a single direct child, so all rows are wrapped in vert, and this
        // method runs once, from onCreate.
        stickerScroll.addView(vert);
        // Starts the list at its first row.
        stickerScroll.fullScroll(ScrollView.FOCUS_UP);
        stickerScroll.smoothScrollTo(0, 0);

    }
    /**
     * Turns a tapped frame button into a frame choice. The button's id is the frame number, and
     * frameResId is looked up before FrameUnlocker is called, because unlockFrame loads whatever
     * frameResId holds at that moment.
     */
    public final View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int sticker = view.getId();
            if (category.equals("suits2"))
                frameResId = getApplicationContext().getResources().getIdentifier("radha_" + sticker, "drawable", getApplicationContext().getPackageName());
            else
                frameResId = getApplicationContext().getResources().getIdentifier("krishna_" + sticker, "drawable", getApplicationContext().getPackageName());
            frameUnlocker.checkAndUnlockFrame(sticker);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // shows the activity in full screen mode.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_suits);
        // frameUnlocker must exist before any frame button can be tapped, since the click listener
        // calls it.
        frameUnlocker = new FrameUnlocker(this, MainActivity.lockedSuit);
        // Read before createStickerLayout, the first frame and every frame click, all of which
        // branch on it.
        category = getIntent().getStringExtra("category");

        adLayout = findViewById(R.id.rel_lottie_ad);
        // The interstitial flow starts only while the app is in front. If an ad is ready, the
        // overlay adLayout is shown at once and the ad after 2500 ms, unless the app has gone to
        // the background by then, in which case only the overlay is hidden. If no ad is ready, a
        // new FullScreenAds is built for this activity instead.
        if (!isApplicationSentToBackground(this)) {
            if (FullScreenAds.interstitialAd_admob != null) {
                handler = new Handler();
                adLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(SuitsActivity.this)) {
                            adLayout.setVisibility(View.INVISIBLE);
                            FullScreenAds.interstitialAd_admob.show(SuitsActivity.this);
                        } else adLayout.setVisibility(View.INVISIBLE);
                    }
                }, 2500);
                // Registered immediately, before the delayed show runs. Both a dismissal and a
                // failed show hide the overlay and build a new FullScreenAds.
                FullScreenAds.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adLayout.setVisibility(View.INVISIBLE);
                        new FullScreenAds(SuitsActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        adLayout.setVisibility(View.INVISIBLE);
                        new FullScreenAds(SuitsActivity.this);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            } else
                new FullScreenAds(SuitsActivity.this);
        }
        rootLayout = findViewById(R.id.rel);
        botImage = findViewById(R.id.bot_img);
        topImage = findViewById(R.id.top_img);
        suitsButton = findViewById(R.id.suits);
        flipButton = findViewById(R.id.flip);
        faceColorButton = findViewById(R.id.facecolor);
        saveButton = findViewById(R.id.save);
        stickerScroll = findViewById(R.id.scrollView);

        suitsText = findViewById(R.id.suits_text);
        flipText = findViewById(R.id.flip_text);
        faceColorText = findViewById(R.id.facecolor_text);
        saveText = findViewById(R.id.save_text);
        faceColorScroll = findViewById(R.id.facecolor_scrollview);
        selectedFaceColorButton = findViewById(R.id.facecolor1);
        selectedFaceColorButton.setBackgroundResource(R.drawable.circle_bg);

        // The image_Uri extra is taken as a directory path; the picture is the file temp_img.png
        // inside it.
        String myPath = getIntent().getStringExtra("image_Uri");

        try {
            File f = new File(myPath, "temp_img.png");
            // If the file cannot be opened or read, the stack trace is printed and originalBitmap
            // stays unset.
            FileInputStream in = new FileInputStream(f);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // 115 dp are taken off the height, converted to pixels by density. A 1920-pixel-high
        // display at density 3 leaves 1920 - 345 = 1575.
        screenHeight = (int) (displayMetrics.heightPixels - (displayMetrics.density * 115));
        // The layout and both image views get the same size, so frame and picture share one
        // coordinate space and the screenshot covers exactly this area.
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenHeight;
        topImage.getLayoutParams().width = screenWidth;
        topImage.getLayoutParams().height = screenHeight;
        botImage.getLayoutParams().width = screenWidth;
        botImage.getLayoutParams().height = screenHeight;
        // Starts with frame 1 of the category on top of the picture.
        if (category.equals("suits2"))
            Glide.with(this).load(R.drawable.radha_1).into(topImage);
        else
            Glide.with(this).load(R.drawable.krishna_1).into(topImage);
        botImage.setImageBitmap(originalBitmap);
        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();
        // The focus starts at the picture's own center, measured in pixels of the picture.
        mFocusX = imageWidth / 2.f;
        mFocusY = imageHeight / 2.f;
        botImage.setOnTouchListener(mTouchListener);
        /** INITIALIZE THE IMAGE MATRIX **/
        float focusY1 = mScaleFactor * imageHeight / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // newX and newY are the top-left corner that puts the scaled picture's center on the
        // focus. With mScaleFactor 1 and the focus at the center both are 0; for an 800 by 600
        // picture, 400 - 1 * 800 / 2 = 0.
        float newX = mFocusX -  mScaleFactor *imageWidth / 2f;
        float newY = mFocusY - focusY1;
        System.out.println(" newX "+newX+" newY "+newY);
        // If the left edge would fall left of the view or past its right side, the corner and the
        // focus both move to the screen center instead.
        if (newX <0 || newX > screenWidth) {
            newX = screenWidth/2f;
            newY = (screenHeight/2f) ;
            mFocusX = newX ;
            mFocusY = newY ;
        }
        // The translation follows the scale, the same order mTouchListener uses.
        mMatrix.postTranslate(newX,newY);
        botImage.setImageMatrix(mMatrix);
        // mScaleDetector, mMoveDetector and mRotateDetector serve touches on botImage and change
        // the running state. scaleDetector with ScaleLitener serves only touches that reach the
        // activity's onTouchEvent.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        scaleMatrix = new Matrix();
        scaleDetector  = new ScaleGestureDetector(this, new ScaleLitener());
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        // The exit prompt starts hidden; onBackPressed shows it, and the two buttons below close
        // it, with yes also ending the screen.
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // 29 frames for suits2 and 75 otherwise. This runs after the screen size, category and
        // stickerScroll are set, since the grid uses all of them.
        createStickerLayout(category.equals("suits2") ? 29 : 75);
        suitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab highlight is reset first, so only the opened panel's label ends up
                // lit, and the tint panel is closed so only one panel is visible.
                changeColor();
                faceColorScroll.setVisibility(View.INVISIBLE);
                // Toggles the frame grid, sliding it up when it is hidden and down when it is
                // shown.
                if (stickerScroll.getVisibility() == View.INVISIBLE) {
                    stickerScroll.setVisibility(View.VISIBLE);
                    Animation slide = AnimationUtils.loadAnimation(SuitsActivity.this, R.anim.bottom_up);
                    stickerScroll.startAnimation(slide);
                    suitsText.setTextColor(Color.parseColor("#f69d1d"));
                } else {
                    stickerScroll.setVisibility(View.INVISIBLE);
                    Animation slide = AnimationUtils.loadAnimation(SuitsActivity.this, R.anim.bottom_down);
                    stickerScroll.startAnimation(slide);
                }


            }
        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerScroll.setVisibility(View.INVISIBLE);
                suitsText.setTextColor(Color.WHITE);

                // The flip tab flashes orange for 300 ms and then returns to white by itself,
                // since flipping has no panel to keep open.
                flipButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                flipText.setTextColor(Color.parseColor("#f69d1d"));
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        flipText.setTextColor(Color.WHITE);
                    }
                }, 300);
                // There is nothing to mirror if botImage has no picture.
                if (botImage.getDrawable() == null)
                    return;
                else {
                    if (flipped) {
                        flipped = false;
                        // Builds a new mirrored copy from originalBitmap on each flip, never from
                        // the bitmap currently shown.
                        botImage.setImageBitmap(flip(originalBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip_2);
                    } else {
                        flipped = true;
                        botImage.setImageBitmap(originalBitmap);
                        flipButton.setImageResource(R.drawable.flip_1);
                    }
                }
            }
        });
        faceColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor();
                stickerScroll.setVisibility(View.INVISIBLE);
                // The same toggle as the frame tab, applied to the tint swatch strip.
                if (faceColorScroll.getVisibility() == View.INVISIBLE) {
                    faceColorScroll.setVisibility(View.VISIBLE);
                    Animation slide = AnimationUtils.loadAnimation(SuitsActivity.this, R.anim.bottom_up);
                    faceColorScroll.startAnimation(slide);
                    faceColorButton.setColorFilter(Color.parseColor("#f69d1d"));
                    faceColorText.setTextColor(Color.parseColor("#f69d1d"));
                } else {
                    Animation slide = AnimationUtils.loadAnimation(SuitsActivity.this, R.anim.bottom_down);
                    faceColorScroll.startAnimation(slide);
                    faceColorScroll.setVisibility(View.INVISIBLE);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the worker's result has been handled on the UI thread
                // below.
                progressDialog = ProgressDialog.show(SuitsActivity.this, "Please wait", "Image is saving");
                changeColor();
                faceColorScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
                saveButton.setColorFilter(Color.parseColor("#f69d1d"));
                saveText.setTextColor(Color.parseColor("#f69d1d"));
                // The layout is drawn into a bitmap here on the UI thread, where views are drawn;
                // only writing the file moves to the worker thread.
                Bitmap bitmap = getfullScreenShot();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker writes savedUri, and the posted runnable reads it; the
                        // runnable is posted only after this assignment.
                        savedUri = saveBitmap(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Three outcomes: no saved picture; the app in front, so
                                // ShareImage opens with the URI passed as text; or the app in the
                                // background, so the picture just saved is removed again.
                                if (savedUri == null) {
                                    // The save failed: there is no picture to share or to delete.
                                } else if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(getApplicationContext(), ShareImage.class);
                                    intent.putExtra("imageToShare-uri", savedUri.toString());
                                    startActivity(intent);
                                } else {
                                    File fdelete = new File(savedUri.getPath());
                                    class RemoveFile extends AsyncTask<Void, Void, Void> {
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            String path = savedUri.getPath();
                                            // A media store entry goes through the resolver, a
                                            // file by its path.
                                            if (ContentResolver.SCHEME_CONTENT.equals(savedUri.getScheme())) {
                                                getContentResolver().delete(savedUri, null, null);
                                            }
                                            // Before Android Q, savedUri is a file URI, so this
                                            // path delete removes the written file; the media
                                            // scanner is then asked to rescan that path.
                                            fdelete.delete();
                                            if (fdelete.exists()) fdelete.delete();
                                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
                                            return null;
                                        }
                                    }
                                    new RemoveFile().execute();
                                }
                                // Reached in all three branches, so the dialog and the save
                                // highlight are cleared every time.
                                progressDialog.dismiss();
                                saveButton.setColorFilter(Color.WHITE);
                                saveText.setTextColor(Color.WHITE);
                            }
                        });

                    }
                }).start();
            }
        });
    }

    /**
     * Returns all four tabs' icons and labels to white; the frame, tint and save tabs call it
     * before lighting their own.
     */
    public void changeColor() {
        flipButton.setColorFilter(Color.WHITE);
        faceColorButton.setColorFilter(Color.WHITE);
        saveButton.setColorFilter(Color.WHITE);
        suitsText.setTextColor(Color.WHITE);
        flipText.setTextColor(Color.WHITE);
        faceColorText.setTextColor(Color.WHITE);
        saveText.setTextColor(Color.WHITE);
    }

    /**
     * Applies the tint of the tapped swatch to botImage and moves the selection ring to that
     * swatch. The old ring is cleared first. Swatch 1 removes the filter; the others multiply each
     * channel of the picture by a fixed color, darkening it in proportion. An id outside the
     * seventeen swatches keeps the current selection, and its ring is put back at the end.
     */
    public void applyfacecolor(View v) {
        selectedFaceColorButton.setBackgroundResource(0);
        switch (v.getId()) {
            case R.id.facecolor1:
                botImage.setColorFilter(null);
                selectedFaceColorButton = findViewById(R.id.facecolor1);
                break;
            case R.id.facecolor2:
                botImage.setColorFilter(Color.parseColor("#e0935e"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor2);
                break;
            case R.id.facecolor3:
                botImage.setColorFilter(Color.parseColor("#e6966b"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor3);
                break;
            case R.id.facecolor4:
                botImage.setColorFilter(Color.parseColor("#d8b095"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor4);
                break;
            case R.id.facecolor5:
                botImage.setColorFilter(Color.parseColor("#d7ab83"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor5);
                break;
            case R.id.facecolor6:
                botImage.setColorFilter(Color.parseColor("#d5aca6"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor6);
                break;
            case R.id.facecolor7:
                botImage.setColorFilter(Color.parseColor("#c85e23"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor7);
                break;
            case R.id.facecolor8:
                botImage.setColorFilter(Color.parseColor("#fdcc9d"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor8);
                break;
            case R.id.facecolor9:
                botImage.setColorFilter(Color.parseColor("#ba774c"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor9);
                break;
            case R.id.facecolor10:
                botImage.setColorFilter(Color.parseColor("#f7a15b"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor10);
                break;
            case R.id.facecolor11:
                botImage.setColorFilter(Color.parseColor("#db6542"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor11);
                break;
            case R.id.facecolor12:
                botImage.setColorFilter(Color.parseColor("#db9f7e"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor12);
                break;
            case R.id.facecolor13:
                botImage.setColorFilter(Color.parseColor("#ffecce"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor13);
                break;
            case R.id.facecolor14:
                botImage.setColorFilter(Color.parseColor("#ea9c67"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor14);
                break;
            case R.id.facecolor15:
                botImage.setColorFilter(Color.parseColor("#e27948"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor15);
                break;
            case R.id.facecolor16:
                botImage.setColorFilter(Color.parseColor("#f5b77d"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor16);
                break;
            case R.id.facecolor17:
                botImage.setColorFilter(Color.parseColor("#f7c995"), PorterDuff.Mode.MULTIPLY);
                selectedFaceColorButton = findViewById(R.id.facecolor17);
                break;
            default:
                break;
        }
        selectedFaceColorButton.setBackgroundResource(R.drawable.circle_bg);
    }

    /**
     * Draws the whole editing layout, frame over picture, into a new ARGB_8888 bitmap of its
     * measured size. The background is made transparent first, so uncovered areas stay transparent
     * in the PNG. Any failure, such as a zero size before the layout is measured, is logged and
     * gives null.
     */
    public Bitmap getfullScreenShot() {
        Bitmap toReturn = null;
        try {
            RelativeLayout relativeLayoutView = findViewById(R.id.rel);
            relativeLayoutView.setBackgroundColor(Color.TRANSPARENT);
            toReturn = Bitmap.createBitmap(relativeLayoutView.getMeasuredWidth(), relativeLayoutView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(toReturn);
            relativeLayoutView.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return toReturn;
    }

    /**
     * Returns true only when this app's process is no longer in the foreground. Any exception
     * counts as being in front.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in this process's importance. Any value other than
            // IMPORTANCE_FOREGROUND, IMPORTANCE_VISIBLE included, counts as background.
            ActivityManager.getMyMemoryState(appProcess);
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Back first closes an open frame grid, then an open exit prompt, and only otherwise shows the
     * prompt; the screen ends only through the prompt's yes button.
     */
    @Override
    public void onBackPressed() {
        if (stickerScroll.getVisibility() == View.VISIBLE)
            stickerScroll.setVisibility(View.INVISIBLE);
        else if (exitLayout.getVisibility() == View.VISIBLE)
            exitLayout.setVisibility(View.INVISIBLE);
        else
            exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Scales bm to fit within newWidth by newHeight while keeping its aspect ratio, using the
     * smaller of the two ratios. For a 400 by 200 bitmap into 200 by 200, the ratios are 0.5 and
     * 1.0, and the smaller, 0.5, gives 200 by 100. When the size already matches exactly, the
     * requested size is used unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleHeight = newHeight;
        float scaleWidth = newWidth;
        if (height!=newHeight || width!=newWidth) {
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;

            if (scaleWidth < scaleHeight)
                scaleHeight = scaleWidth;
            else
                scaleWidth = scaleHeight;

            // From here on, scaleWidth and scaleHeight hold target sizes in pixels, not ratios;
            // the cast below truncates them.
            scaleWidth = width * scaleHeight;
            scaleHeight = height * scaleHeight;
        }
        return Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, true);
    }

    public ScaleGestureDetector scaleDetector;
    public Matrix scaleMatrix;
    /**
     * Scale handler for touches that reach the activity. It clamps the factor of each event to the
     * range 0.1 to 0.5, not a running product, and sets botImage's matrix to that scale alone. A
     * spread giving factor 1.03 yields 0.5, so the picture drops to half size with no translation
     * or rotation until the next touch on botImage rebuilds mMatrix.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 0.5f));
            scaleMatrix.setScale(scaleFactor, scaleFactor);
            botImage.setImageMatrix(scaleMatrix);
            return true;
        }
    } 
    /**
     * Receives touches that no view consumed. They go only to scaleDetector, and returning true
     * keeps the later events of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return true;
    }
    /** Listeners to get the touch event and update the View accordingly **/
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Let the gesture detectors inspect all events.
            mScaleDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            // The picture's center after scaling, used both as the rotation pivot and as the point
            // moved onto the focus. For an 800 by 600 picture at scale 2 it is (800, 600); with
            // the focus at (540, 800) the translation is (-260, 200).
            final float focusX = mScaleFactor * imageWidth / 2;
            final float focusY = mScaleFactor * imageHeight / 2;

            // The matrix is reset and rebuilt instead of added to, so each event applies the total
            // scale, angle and position rather than increments.
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees,  focusX, focusY);
            mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);
            ImageView view = (ImageView) v;
            view.setImageMatrix(mMatrix);
            view.setAlpha(mAlpha);
            // The raw action value is compared, so only the first finger down and the last finger
            // up match; the other fingers come with different action codes.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN :
                    // While a finger is down the frame fades to alpha 100 of 255, letting the
                    // picture show through, and it turns opaque again on release.
                    topImage.setImageAlpha(100);
                    break;
                case MotionEvent.ACTION_UP : 
                     topImage.setImageAlpha(255);
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }
    };
    /** Bitmap flipped **/
    public static Bitmap flip(Bitmap src, int type) {
        // Mirrors src into a new bitmap. Type 1 turns it upside down, type 2 mirrors it left to
        // right, and any other type gives null.
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * Writes the bitmap as a PNG whose name ends in a random number from 0 to 999 and returns a
     * URI to it. On Android Q and later it inserts a MediaStore entry under
     * Pictures/KrishnaPhotoSuit, streams into it and returns the content URI. Earlier versions
     * write a file in a KrishnaPhotoSuit folder on external storage, register it through a
     * MediaStore insert and return a file URI.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        int pictureNumber = new Random().nextInt(1000);
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "KrishnaPhotoSuit_" + pictureNumber + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "KrishnaPhotoSuit");
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Objects.requireNonNull(fos).close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing could be written, so the empty entry is removed and not shared.
                    resolver.delete(imageUri, null, null);
                    imageUri = null;
                }

            } else {
                FileOutputStream outputStream;
                if (bitmap != null && !bitmap.isRecycled()) {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + "KrishnaPhotoSuit");
                    if (!folder.exists())
                        folder.mkdirs();

                    String fileName = String.format("%s_%d.png", "KrishnaPhotoSuit", pictureNumber);
                    File contentFile = new File(folder, fileName);
                    // A repeated random number reuses the name: the existing file is deleted and
                    // recreated empty, then overwritten.
                    if (contentFile.exists()) {
                        if (contentFile.delete()) {
                            try {
                                contentFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        outputStream = new FileOutputStream(contentFile);

                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                    } catch (Exception e) {
                        // The file could not be written, so there is nothing to register or share.
                        return null;
                    }

                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.ImageColumns.TITLE, "KrishnaPhotoSuit");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.ImageColumns.DATA, contentFile.getAbsolutePath());
                    // The returned URI points at the file itself, not at the row inserted next.
                    imageUri = Uri.fromFile(contentFile.getAbsoluteFile());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }

        } catch (Exception ignored) {

        }
        // Null when the insert fails, when the picture cannot be written, or when the bitmap is
        // null or recycled on older versions.
        return imageUri;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // A screen left before the overlay's 2500 ms are up shows no interstitial.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the running zoom by the factor of each event; at 9, a factor of 1.2 gives
            // 10.8, which is clamped to 10.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Adds each finger movement, in view pixels, to the focus, which mTouchListener uses as the
     * picture's center on screen.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            System.out.println("################# mFocusX "+mFocusX);
            System.out.println("################# mFocusY "+mFocusY);

            return true;
        }
    }
    /**
     * Subtracts each angle change from the running angle, which mTouchListener applies about the
     * picture's scaled center.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Called back through CheckLockStatus. It loads frameResId as set by the last frame tap,
     * closes the grid and clears the frame tab's highlight.
     */
    @Override
    public void unlockFrame() {
        Glide.with(this).load(frameResId).into(topImage);
        stickerScroll.setVisibility(View.INVISIBLE);
        suitsText.setTextColor(Color.WHITE);
    }
}
