/*
 * Lets the user place a photo under a chosen frame overlay, move, zoom and rotate it by touch,
 * tint it with colour filters, mirror it, and save the combined picture. onCreate reads
 * temp_img.png from the directory passed in the "image_Uri" extra, scales it to fit the screen and
 * keeps it in decodedBitmap, baseBitmap and scaledBitmap; bottomImage shows the photo and topImage
 * the frame. Filters are rebuilt from baseBitmap through getOriginalImage, flips go through
 * renderFilteredBitmap, and frame clicks store a pending frame and hand its number to
 * FrameUnlocker before unlockFrame applies it. Saving captures rootLayout on the UI thread, writes
 * it on a worker thread, then opens ShareImage or deletes the file.
 */
package com.selnoria.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnoria.krishnaphotosuit.rewardad.FrameUnlocker;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own touch listener for bottomImage and its own FrameUnlocker callback. Touch
 * state lives in shared fields (mScaleFactor, mRotationDegrees, mFocusX, mFocusY), which the
 * gesture listeners change and onTouch turns into a matrix.
 */
@SuppressLint("ClickableViewAccessibility")
public class FramesActivity extends AppCompatActivity implements View.OnTouchListener, FrameUnlocker.CheckLockStatus {

    /**
     * Built in onCreate with this activity and the locked-frame list from MainActivity;
     * onClick_create asks it about a frame number, and unlockFrame is the callback this class
     * implements.
     */
    public FrameUnlocker frameUnlocker;
    static {
        // The static initializer loads the native library once when the class loads, so it is
        // present before any Filter.processFilter call.
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * The photo decoded from the temp file and resized to fit the screen; until a flip, baseBitmap
     * and scaledBitmap refer to this same object.
     */
    public Bitmap decodedBitmap;
    /**
     * bottomImage holds the movable photo and topImage the frame drawn over it; both sit inside
     * rootLayout, which is what gets captured on save.
     */
    public ImageView topImage,bottomImage;
    public ImageButton selectedFrameButton;
    public ImageButton framesButton,shareButton,flipButton,photoButton;
    public HorizontalScrollView framesScroll,effectsScroll;
    public RelativeLayout rootLayout;
    public ScaleGestureDetector zoomDetector;
    public Matrix zoomMatrix;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    public RelativeLayout exitLayout;
    /**
     * Screen size in pixels, used as the box the photo and frame are fitted into and for the
     * photo's starting positions in setMatrix.
     */
    public int screenWidth,screenHeight;
    public TextView doneText,effectsText,flipText,framesText;
    public ProgressDialog progressDialog;
    /**
     * renderedBitmap is a copy of scaledBitmap's drawable, filteredBitmap is that copy after the
     * current filter (or the same object when no filter is set), and screenshotBitmap is the
     * captured layout handed to the save thread.
     */
    public Bitmap renderedBitmap, filteredBitmap, screenshotBitmap;

    //FRAME SELECTION
    public int frameIndex = 1;

    /**
     * Written by the save thread and read back on the UI thread in saveImage; null means the save
     * produced nothing.
     */
    public Uri savedUri;

    /**
     * Size of the resized photo, used to find its scaled centre when the touch matrix is rebuilt.
     */
    private int mImageWidth;
    private int mImageHeight;

    Handler handler =new Handler();
    /**
     * Created in onResume and cancelled in onPause; it stays null below API 27.
     */
    public Timer updateTimer;

    @Override
    public void onBackPressed() {
        // Back shows the exit confirmation instead of finishing; only the yes button calls
        // finish().
        exitLayout.setVisibility(View.VISIBLE);
    }


    public Button noButton,yesButton;

    /**
     * A fresh copy of baseBitmap made by getOriginalImage, used as the input of the selected
     * filter.
     */
    public Bitmap originalBitmap;


    /**
     * Setup runs in this order: window flags and layout, display size, exit dialog, frame sizing,
     * photo decoding and first render, initial matrix, gesture detectors, then the tray and flip
     * button listeners. The photo must be decoded before renderFilteredBitmap and the matrix code,
     * since both read its size.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen and no-title are requested before setContentView, as window features must be
        // set before content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_frames);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize FrameUnlocker
        frameUnlocker = new FrameUnlocker(this, MainActivity.lockedFrames);

        // Screen width and height at creation serve as the fitting box; the activity keeps asking
        // for landscape in onResume.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //EXIT DIALOG XML FIND
        exitLayout = findViewById(R.id.exit_layout);
        rootLayout = findViewById(R.id.rootRelative);
        yesButton = findViewById(R.id.yes);
         noButton = findViewById(R.id.no);

       // Yes hides the dialog and closes the activity; No below only hides the dialog.
       yesButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            exitLayout.setVisibility(View.INVISIBLE);
                                            finish();
                                        }
                                    });

                                    noButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            exitLayout.setVisibility(View.INVISIBLE);
                                        }
                                    });

         loadAdmobFullScreenAd();

        //XML FIND
        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);


        framesButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);

        flipButton = findViewById(R.id.flipview);

        photoButton = findViewById(R.id.Photo);

        effectsScroll = findViewById(R.id.effectsScroll);

         doneText = findViewById(R.id.done_text);
         effectsText = findViewById(R.id.effects_text);
         flipText = findViewById(R.id.flip_text);
         framesText = findViewById(R.id.frames_text);

        framesScroll = findViewById(R.id.scrollViewImages_frames1);

        // The effects tray starts hidden while the frames tray starts visible, matching framesOpen
        // = true and effectsOpen = false.
        effectsScroll.setVisibility(View.INVISIBLE);

        // The first filter button starts selected; applyFilter clears the old button with a
        // transparent colour and marks the new one with the transparent_bg drawable.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

        // The frames button starts highlighted because its tray is the one open at start.
        framesButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
        framesText.setTextColor(Color.parseColor("#f69d1d"));

        // frame_1 is decoded only to learn its fitted size, which then sizes rootLayout and
        // topImage. Example: a 1000x500 frame on a 1920x1080 screen fits by min(1.92, 2.16) = 1.92
        // to 1920x960, and both views get that size.
        frameBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.frame_1);
        frameBitmap = resizeImageToNewSize(frameBitmap, screenWidth, screenHeight);
        rootLayout.getLayoutParams().width = frameBitmap.getWidth();
        rootLayout.getLayoutParams().height= frameBitmap.getHeight();
        topImage.getLayoutParams().width = frameBitmap.getWidth();
        topImage.getLayoutParams().height= frameBitmap.getHeight();
        // topImage shows the resource itself; the layout size set above decides how large it is
        // drawn.
        topImage.setImageResource(R.drawable.frame_1);

        selectedFrameButton = findViewById(R.id.frame1);
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);


        shareButton.setImageResource(R.drawable.save);

        //GET IMAGE USING INTENT

        Intent intent = getIntent();
        // The extra holds a directory path, not a content Uri; temp_img.png inside it must already
        // exist, and an IOException while reading is only printed.
        String imageUri = intent.getStringExtra("image_Uri");


        try {
            File f=new File(imageUri, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            decodedBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Resizing keeps the aspect ratio; baseBitmap and scaledBitmap then both refer to this one
        // bitmap until a flip or filter replaces baseBitmap.
        decodedBitmap = resizeImageToNewSize(decodedBitmap, screenWidth, screenHeight);
        baseBitmap =  decodedBitmap;

        mImageWidth = decodedBitmap.getWidth();
        mImageHeight = decodedBitmap.getHeight();
        scaledBitmap = baseBitmap;
        System.out.print("mImageWidth "+mImageWidth +" mImageHeight " + mImageHeight);
        // With no filter chosen yet, this shows scaledBitmap and leaves filteredBitmap equal to
        // renderedBitmap.
        renderFilteredBitmap();

        // The focus starts at the photo's own centre; onTouch later places the scaled centre at
        // mFocusX, mFocusY.
        mFocusX = (float) mImageWidth / 2;
        mFocusY = (float) mImageHeight / 2;
        bottomImage.setOnTouchListener(this);

        // With mScaleFactor still at 1, newWidth equals mImageWidth, so newX = w/2 - w/2 = 0 and
        // likewise newY = 0. The translation is kept only when newX lies between 0 and
        // screenWidth; otherwise the image is moved to the screen centre and the focus follows.
        float newWidth = mImageWidth * mScaleFactor;
        float newHeight = mImageHeight * mScaleFactor;
        //noinspection SuspiciousNameCombination
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float newX = mFocusX - newWidth / 2;
        float newY = mFocusY - newHeight / 2;
        System.out.println(" newX "+newX+" newY "+newY);
        if(!(newX < 0 || newX> screenWidth))
            mMatrix.postTranslate(newX, newY);
        else {
            mMatrix.postTranslate((float) screenWidth / 2, (float) screenHeight / 2);
            mFocusX = (float) screenWidth / 2;
            mFocusY = (float) screenHeight / 2;
        }

        bottomImage.setImageMatrix(mMatrix);

        // All three detectors feed the same shared fields; onTouch passes each event to every one
        // of them before rebuilding mMatrix.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector (getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());


        // A second scale detector drives zoomMatrix for touches that reach the activity itself
        // through onTouchEvent, separate from the photo's own gestures.
        zoomMatrix = new Matrix();
        zoomDetector = new ScaleGestureDetector(this, new ScaleLitener());



        //Click Listeners

        framesButton.setOnClickListener(new View.OnClickListener() {
            // changeColors clears every highlight and both open flags first, so framesOpen stays
            // false when this click closes the tray and onTouch will not reopen it on ACTION_UP.
            public void onClick(final View view) {

                changeColors();

               effectsScroll.setVisibility(View.INVISIBLE);

                if (framesScroll.getVisibility() == View.INVISIBLE) {
                     framesOpen = true;
                    framesScroll.setVisibility(View.VISIBLE);
                    framesScroll.startAnimation(AnimationUtils.loadAnimation(FramesActivity.this, R.anim.bottom_up));
                    framesButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);


                    framesText.setTextColor(Color.parseColor("#f69d1d"));
                } else {

                    framesScroll.setVisibility(View.INVISIBLE);
                    framesScroll.startAnimation(AnimationUtils.loadAnimation(FramesActivity.this, R.anim.bottom_down));
                }
            }
        });


        photoButton.setOnClickListener(new View.OnClickListener() {

            // Same toggle as the frames button, for the effects tray; opening one tray always
            // hides the other.
            public void onClick(final View view) {

                changeColors();

               // view.INVISIBLE reads the static View constant through the instance, so it is the
               // same value as View.INVISIBLE.
               framesScroll.setVisibility(view.INVISIBLE);


                if (effectsScroll.getVisibility() == View.INVISIBLE) {
                     effectsOpen = true;

                    effectsScroll.setVisibility(View.VISIBLE);
                    effectsScroll.startAnimation(AnimationUtils.loadAnimation(FramesActivity.this, R.anim.bottom_up));
                    photoButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(Color.parseColor("#f69d1d"));
                } else {

                    effectsScroll.setVisibility(View.INVISIBLE);
                    effectsScroll.startAnimation(AnimationUtils.loadAnimation(FramesActivity.this, R.anim.bottom_down));



                }
            }
        });


        flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {


                // The flip button flashes the highlight colour for 300 ms and then returns to
                // white through the delayed runnable.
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


                // Without a drawable there is nothing to mirror, so flipped stays as it is.
                if(bottomImage.getDrawable()==null){
                    return;
                }

                // flipped starts true while the photo is unmirrored, so the first click takes this
                // branch and mirrors it; false means the view is currently mirrored.
                if (flipped) {
                    flipped = false;

                    // renderFilteredBitmap() re-renders scaledBitmap and reapplies the current
                    // filter, so the mirrored view below keeps the selected effect.
                    renderFilteredBitmap();

                    // baseBitmap becomes the mirrored photo so filters chosen later, which rebuild
                    // from baseBitmap, stay mirrored; scaledBitmap remains the unmirrored source.
                    baseBitmap = flip(scaledBitmap, 2);

                    // The filtered render is mirrored separately for display, using horizontal
                    // mode 2.
                    bottomImage.setImageBitmap(flip(filteredBitmap, 2));

                    flipButton.setImageResource(R.drawable.flip_2);


                } else {
                    flipped = true;

                    renderFilteredBitmap();
                    // Returns to the unmirrored source. renderFilteredBitmap() has already refreshed
                    // filteredBitmap from scaledBitmap with the current filter.
                    baseBitmap = scaledBitmap;
                    bottomImage.setImageBitmap(filteredBitmap);
                    flipButton.setImageResource(R.drawable.flip_1);
                }
                System.out.println("######## flip " + flipped);
            }
        });

    }

    /**
     * Scales uniformly by the smaller of the two ratios so the result fits inside the box,
     * enlarging small images as well. Example: 4000x3000 into 1920x1080 gives ratios 0.48 and
     * 0.36, so 0.36 and 1440x1080. The compound assignments cast back to int, so fractional pixels
     * are dropped.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int maxWidth, int maxHeight) {
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();
        if (originalHeight != maxHeight || originalWidth != maxWidth) {
            float widthRatio = ((float) maxWidth) / originalWidth;
            float heightRatio = ((float) maxHeight) / originalHeight;
            float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
            originalHeight *= ratio;
            originalWidth *= ratio;
        } else {
            originalHeight = maxHeight;
            originalWidth = maxWidth;
        }
        return Bitmap.createScaledBitmap(image, originalWidth, originalHeight, true);
    }

    /**
     * Puts scaledBitmap on bottomImage, draws its drawable into a new ARGB_8888 bitmap of its
     * intrinsic size, then applies the current filter. It leaves bottomImage showing the
     * unfiltered bitmap, so callers set the displayed image afterwards.
     */
    public void renderFilteredBitmap(){
        bottomImage.setImageBitmap(scaledBitmap);
        Drawable bottomDrawable = bottomImage.getDrawable();

        renderedBitmap = Bitmap.createBitmap(
                bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas bottomCanvas = new Canvas(renderedBitmap);
        bottomDrawable.draw(bottomCanvas);
        applyCurrentFilter();
    }

    /**
     * Resets every button and label to white and marks both trays closed; callers then highlight
     * the one item they are opening.
     */
    public void changeColors(){

        framesOpen = false;
        effectsOpen =false;

        shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        photoButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        doneText.setTextColor(Color.WHITE);
        effectsText.setTextColor(Color.WHITE);
        flipText.setTextColor(Color.WHITE);
        framesText.setTextColor(Color.WHITE);

    }

    /**
     * Null means no effect; applyCurrentFilter then passes the rendered bitmap through unchanged.
     */
    public Filter filter = null;
    public ImageButton selectedFilterButton;

    /**
     * Every filter case first rebuilds originalBitmap from baseBitmap, so filters never stack;
     * picking a new one replaces the previous effect. The chosen Filter is kept in the filter
     * field so renderFilteredBitmap() can reapply it after a flip. Unknown view ids leave the
     * selection as it is.
     */
    public void applyFilter(final View view){
        switch (view.getId()){
            // The first button removes the effect. Clearing filter makes later re-renders in
            // applyCurrentFilter keep the plain image.
            case R.id.Filter1:
                getOriginalImage();
                filter = null;
                bottomImage.setImageBitmap(originalBitmap);
                filterResultBitmap = originalBitmap;
                // A transparent background clears the highlight on the previously selected
                // button before the reference moves on.
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter1);
                break;
            case R.id.Filter2:
                getOriginalImage();
                filter = new Filter();
                // Tints the photo with a colour overlay; the library takes a depth of 100 and red,
                // green and blue amounts as fractions of full strength.
                filter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0f, 1f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter2);
                break;
            case R.id.Filter3:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0.0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter3);
                break;
            case R.id.Filter4:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ContrastSubFilter(1.2f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter4);
                break;
            case R.id.Filter5:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new BrightnessSubFilter(30));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter5);
                break;
            case R.id.Filter6:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter6);
                break;
            case R.id.Filter7:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter7);
                break;
            case R.id.Filter8:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.f, .8f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter8);
                break;
            case R.id.Filter9:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter9);
                break;
            case R.id.Filter10:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter10);
                break;
            case R.id.Filter11:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter11);
                break;
            case R.id.Filter12:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1.f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter12);
                break;
            case R.id.Filter13:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter13);
                break;
            case R.id.Filter14:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter14);
                break;
            case R.id.Filter15:
                getOriginalImage();
                filter = new Filter();
                // The vignette subfilter needs a Context, so the application context is passed in.
                filter.addSubFilter(new VignetteSubFilter(getApplicationContext(),200));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter15);
                break;
            case R.id.Filter16:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(1.8f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter16);
                break;
            case R.id.Filter17:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter17);
                break;
            case R.id.Filter18:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter18);
                break;
            case R.id.Filter19:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(3.2f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter19);
                break;
            case R.id.Filter20:
                getOriginalImage();
                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(1.5f));
                filterResultBitmap = filter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter20);
                break;
            // An unknown id returns before the highlight below, so the current selection stays
            // marked.
            default:
                return;
        }
        // Runs after every matched case and marks the button that selectedFilterButton now refers
        // to.
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Draws baseBitmap's drawable into a new ARGB_8888 bitmap, so each filter works on a fresh
     * copy and never on baseBitmap itself. bottomImage shows baseBitmap until the caller sets the
     * result.
     */
    public void getOriginalImage(){
        bottomImage.setImageBitmap(baseBitmap);
        Drawable bottomDrawable = bottomImage.getDrawable();
        originalBitmap = Bitmap.createBitmap(
                bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas bottomCanvas = new Canvas(originalBitmap);
        bottomDrawable.draw(bottomCanvas);
    }
    /**
     * Mode 1 negates y for a vertical flip and mode 2 negates x for a horizontal one; any other
     * mode returns null. This class only calls mode 2.
     */
    public static Bitmap flip(Bitmap original, int mode) {
        Matrix matrix = new Matrix();
        switch (mode) {
            case 1:
                matrix.preScale(1, -1);
                break;
            case 2:
                matrix.preScale(-1, 1);
                break;
            default:
                return null;
        }

        // The matrix is applied over the full source rectangle with filtering on, so the result
        // keeps the source's width and height.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Reapplies the stored filter to renderedBitmap; with no filter, filteredBitmap and
     * renderedBitmap become the same object.
     */
    public void applyCurrentFilter() {
                        if (filter == null)
                            filteredBitmap = renderedBitmap;
                        else
                            filteredBitmap = filter.processFilter(renderedBitmap);
        }

    /**
     * The drawing cache copy is used only for its size; the view is then drawn again into a blank
     * bitmap of that size. Since onCreate gave rootLayout the frame's fitted size, the result
     * holds the frame and the photo as currently placed.
     */
    public Bitmap getScreenShot() {
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap croppedBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(croppedBitmap);
        v.draw(canvas1);
        return croppedBitmap;
    }
    /**
     * True only when this app's process is no longer in the foreground. Any exception counts as
     * still in front.
     */
    public boolean isApplicationSentToBackground(final Context applicationContext) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in the importance of the calling process, which is compared
            // with IMPORTANCE_FOREGROUND below.
            ActivityManager.getMyMemoryState(appProcess);
            return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        } catch (Exception E) {
        }

        return false;
    }
    public void loadAdmobFullScreenAd(){}
    /**
     * Maps frame button N to frame number N, frameIndex N and drawable frame_N for N from 1 to 29,
     * but does not show the frame. The drawable and button id wait in the pending fields until
     * unlockFrame applies them; frameIndex changes here, before any unlock.
     */
    public void onClick_create(View view) {
        int selectedFrameId;
        int selectedFrameNumber;
        switch (view.getId()) {
            case R.id.frame1:
                selectedFrameNumber = 1;
                selectedFrameId = R.id.frame1;
                frameIndex = 1;
                pendingFrameDrawable = R.drawable.frame_1;
                break;
            case R.id.frame2:
                selectedFrameNumber = 2;
                selectedFrameId = R.id.frame2;
                frameIndex = 2;
                pendingFrameDrawable = R.drawable.frame_2;
                break;
            case R.id.frame3:
                selectedFrameNumber = 3;
                selectedFrameId = R.id.frame3;
                frameIndex = 3;
                pendingFrameDrawable = R.drawable.frame_3;
                break;
            case R.id.frame4:
                selectedFrameNumber = 4;
                selectedFrameId = R.id.frame4;
                frameIndex = 4;
                pendingFrameDrawable = R.drawable.frame_4;
                break;
            case R.id.frame5:
                selectedFrameId = R.id.frame5;
                selectedFrameNumber = 5;
                frameIndex = 5;
                pendingFrameDrawable = R.drawable.frame_5;
                break;
            case R.id.frame6:
                selectedFrameId = R.id.frame6;
                selectedFrameNumber = 6;
                frameIndex = 6;
                pendingFrameDrawable = R.drawable.frame_6;
                break;
            case R.id.frame7:
                selectedFrameId = R.id.frame7;
                selectedFrameNumber = 7;
                frameIndex = 7;
                pendingFrameDrawable = R.drawable.frame_7;
                break;
            case R.id.frame8:
                selectedFrameId = R.id.frame8;
                selectedFrameNumber = 8;
                frameIndex = 8;
                pendingFrameDrawable = R.drawable.frame_8;
                break;
            case R.id.frame9:
                selectedFrameId = R.id.frame9;
                selectedFrameNumber = 9;
                frameIndex = 9;
                pendingFrameDrawable = R.drawable.frame_9;
                break;
            case R.id.frame10:
                selectedFrameId = R.id.frame10;
                selectedFrameNumber = 10;
                frameIndex = 10;
                pendingFrameDrawable = R.drawable.frame_10;
                break;
            case R.id.frame11:
                selectedFrameId = R.id.frame11;
                selectedFrameNumber = 11;
                frameIndex = 11;
                pendingFrameDrawable = R.drawable.frame_11;
                break;
            case R.id.frame12:
                selectedFrameId = R.id.frame12;
                selectedFrameNumber = 12;
                frameIndex = 12;
                pendingFrameDrawable = R.drawable.frame_12;
                break;

            case R.id.frame13:
                selectedFrameId = R.id.frame13;
                selectedFrameNumber = 13;
                frameIndex = 13;
                pendingFrameDrawable = R.drawable.frame_13;
                break;
            case R.id.frame14:
                selectedFrameId = R.id.frame14;
                selectedFrameNumber = 14;
                frameIndex = 14;
                pendingFrameDrawable = R.drawable.frame_14;
                break;
            case R.id.frame15:
                selectedFrameId = R.id.frame15;
                selectedFrameNumber = 15;
                frameIndex = 15;
                pendingFrameDrawable = R.drawable.frame_15;
                break;
            case R.id.frame16:
                selectedFrameId = R.id.frame16;
                selectedFrameNumber = 16;
                frameIndex = 16;
                pendingFrameDrawable = R.drawable.frame_16;
                break;
            case R.id.frame17:
                selectedFrameId = R.id.frame17;
                selectedFrameNumber = 17;
                frameIndex = 17;
                pendingFrameDrawable = R.drawable.frame_17;
                break;
            case R.id.frame18:
                selectedFrameId = R.id.frame18;
                selectedFrameNumber = 18;
                frameIndex = 18;
                pendingFrameDrawable = R.drawable.frame_18;
                break;
            case R.id.frame19:
                selectedFrameId = R.id.frame19;
                selectedFrameNumber = 19;
                frameIndex = 19;
                pendingFrameDrawable = R.drawable.frame_19;
                break;
            case R.id.frame20:
                selectedFrameId = R.id.frame20;
                selectedFrameNumber = 20;
                frameIndex = 20;
                pendingFrameDrawable = R.drawable.frame_20;
                break;
            case R.id.frame21:
                selectedFrameId = R.id.frame21;
                selectedFrameNumber = 21;
                frameIndex = 21;
                pendingFrameDrawable = R.drawable.frame_21;
                break;
            case R.id.frame22:
                selectedFrameId = R.id.frame22;
                selectedFrameNumber = 22;
                frameIndex = 22;
                pendingFrameDrawable = R.drawable.frame_22;
                break;
            case R.id.frame23:
                selectedFrameId = R.id.frame23;
                selectedFrameNumber = 23;
                frameIndex = 23;
                pendingFrameDrawable = R.drawable.frame_23;
                break;
            case R.id.frame24:
                selectedFrameId = R.id.frame24;
                selectedFrameNumber = 24;
                frameIndex = 24;
                pendingFrameDrawable = R.drawable.frame_24;
                break;
            case R.id.frame25:
                selectedFrameId = R.id.frame25;
                selectedFrameNumber = 25;
                frameIndex = 25;
                pendingFrameDrawable = R.drawable.frame_25;
                break;
            case R.id.frame26:
                selectedFrameId = R.id.frame26;
                selectedFrameNumber = 26;
                frameIndex = 26;
                pendingFrameDrawable = R.drawable.frame_26;
                break;
            case R.id.frame27:
                selectedFrameId = R.id.frame27;
                selectedFrameNumber = 27;
                frameIndex = 27;
                pendingFrameDrawable = R.drawable.frame_27;
                break;
            case R.id.frame28 :
                selectedFrameId = R.id.frame28;
                selectedFrameNumber = 28;
                frameIndex = 28;
                pendingFrameDrawable = R.drawable.frame_28;
                break;
            case R.id.frame29:
                selectedFrameId = R.id.frame29;
                selectedFrameNumber = 29;
                frameIndex = 29;
                pendingFrameDrawable = R.drawable.frame_29;
                break;
            // An unknown view id returns with the pending fields and frameIndex unchanged.
            default:
                return;
        }

        // Stored before the unlock check so unlockFrame can find the button to highlight.
        pendingFrameId = selectedFrameId;
        frameUnlocker.checkAndUnlockFrame(selectedFrameNumber);
    }

    @Override
    public final void onDestroy() {
        Runtime.getRuntime().gc();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap= null;
        }
        // A save still writing the screenshot on its worker thread keeps it.
        if (screenshotBitmap != null && !progressDialog.isShowing()) {
            screenshotBitmap.recycle();
            screenshotBitmap= null;
        }
        if (renderedBitmap != null) {
            renderedBitmap.recycle();
            renderedBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (filterResultBitmap != null) {
            filterResultBitmap.recycle();
            filterResultBitmap = null;
        }
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        // Deletes everything under the app's cache directory; any exception is ignored.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Recursively deletes a file or directory.
     *
     * @param dir file or directory to delete
     * @return true if everything was deleted
     */
    public boolean deleteDir(File dir) {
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
    public final void onPause() {
        // The timer started in onResume stops here; the next resume starts a new one.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // On API 27 and above, a Timer re-requests landscape immediately and then every 300 ms,
        // from the Timer's background thread, until onPause.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            updateTimer = new Timer();
            updateTimer.schedule(new TimerTask() {
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 0, 300);
        }
        super.onResume();
    }


    /**
     * Rebuilt from scratch on every touch in onTouch; setMatrix replaces it with a new Matrix.
     */
    private Matrix mMatrix = new Matrix ();
    /**
     * Kept between 0.1 and 10 by ScaleListener; setMatrix sets it to 1.5.
     */
    private float mScaleFactor = 1.f;
    /**
     * Changed only by RotateListener; setMatrix resets it to 0.
     */
    private float mRotationDegrees = 0.f;


    /**
     * Where the photo's scaled centre is placed, in view pixels.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Applied to bottomImage on each touch; nothing in this class changes it from 255.
     */
    private int mAlpha = 255;
    /**
     * Used in onCreate only to size rootLayout and topImage.
     */
    public Bitmap frameBitmap;

    /**
     * baseBitmap is the source for filters and holds the mirrored photo after a flip; scaledBitmap
     * is the resized, unmirrored photo.
     */
    public Bitmap baseBitmap, scaledBitmap;

    /**
     * The last filter output shown on bottomImage, or originalBitmap when the first filter button
     * was chosen.
     */
    public Bitmap filterResultBitmap;

    /**
     * Each event goes to all three detectors, then the matrix is rebuilt as scale, rotate about
     * the scaled centre, and translate so that centre lands on the focus. Example: a 1000x500
     * photo at factor 2 has scaled centre (1000, 500); with focus (800, 600) the translation is
     * (-200, 100).
     */
    public boolean onTouch(View v, MotionEvent event) {


        mScaleDetector.onTouchEvent (event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth* mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight* mScaleFactor)/2;
        mMatrix.reset();
        mMatrix.postScale (mScaleFactor, mScaleFactor);
        mMatrix.postRotate (mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate (mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        // redraw
        ImageView view = (ImageView ) v;
        view.setImageMatrix (mMatrix);
        view.setAlpha(mAlpha);

        // getAction is compared unmasked, so secondary-pointer down and up actions match no case.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Both trays hide while the photo is dragged; on release they come back according
                // to the open flags.
                framesScroll.setVisibility(View.INVISIBLE);
                effectsScroll.setVisibility(View.INVISIBLE);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (framesOpen){
                    framesScroll.setVisibility(View.VISIBLE);
                }
                if (effectsOpen){
                    effectsScroll.setVisibility(View.VISIBLE);
                }

                break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view, which the detectors
        // need.
        return true;
    }


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // The factor multiplies with each event and is then clamped. Example: 9 times 1.5
            // gives 13.5, which becomes 10.
            mScaleFactor *= detector.getScaleFactor();

            // don't let the object get too small or too large
            mScaleFactor = Math.max(0.1f, Math.min (mScaleFactor, 10.0f));
            return true;
        }
    }


    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate (RotateGestureDetector detector) {
            // The delta is subtracted, so the photo's rotation runs opposite to the sign the
            // detector reports.
            mRotationDegrees -= detector.getRotationDegreesDelta ();
            return true;
        }
    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove (MoveGestureDetector detector) {
            // The focus moves by the finger's movement, which shifts the photo's centre in the
            // next rebuilt matrix.
            PointF d = detector.getFocusDelta ();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets the touches the activity receives directly, separate from bottomImage's own
        // listener.
        zoomDetector.onTouchEvent(event);

        return true;
    }


    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Uses the single event's factor, not a running total, clamped to 0.1..0.5, and sets
            // zoomMatrix outright. Example: a factor of 1.02 becomes 0.5. The next touch on
            // bottomImage rebuilds mMatrix and replaces this matrix.
            float newScale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            zoomMatrix.setScale(newScale, newScale);
            bottomImage.setImageMatrix(zoomMatrix);

            return true;
        }
    }



    /**
     * Places the photo for the current frameIndex: scale 1.5, no rotation, centred at three
     * quarters of the width for one group of frames, a quarter for the other, 150 px below
     * mid-height; other indices centre it. The translation equals onTouch's focus minus scaled
     * centre, so the next touch does not make the photo jump.
     */
    public void setMatrix(){

        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix ();
        float newWidth = mImageWidth * mScaleFactor;
        float newHeight = mImageHeight * mScaleFactor;
        //noinspection SuspiciousNameCombination
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        switch (frameIndex) {
            case 2:
            case 7:
            case 8:
            case 9:
            case 12:
            case 18:
            case 20:
            case 22:
            case 25:
            case 28:
                mFocusX = (float) screenWidth / 4 * 3;
                mFocusY = (float) screenHeight / 2 + 150;
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 21:
            case 23:
            case 24:
            case 26:
            case 27:
            case 29:
                mFocusX = (float) screenWidth / 4;
                mFocusY = (float) screenHeight / 2 + 150;
                break;
            default:
                mFocusX = (float) screenWidth / 2;
                mFocusY = (float) screenHeight / 2;
                break;
        }

        // Example: on a 1920x1080 screen with frame 2, the focus is (1440, 690); a 1440x1080 photo
        // scales to 2160x1620, so newX = 1440 - 1080 = 360 and newY = 690 - 810 = -120.
        float newX = mFocusX - newWidth / 2;
        float newY = mFocusY - newHeight / 2;

        mMatrix.postTranslate(newX, newY);
        bottomImage.setImageMatrix(mMatrix);

    }

    /**
     * Writes the bitmap as a PNG named KrishnaPhotoSuit_<n>.png, with n random in 0..999, so names
     * can repeat. Returns the file or MediaStore Uri, or null when nothing was inserted or the
     * picture could not be written. Any other exception is swallowed and the Uri reached so far is
     * returned.
     */
    public Uri saveBitmap(Bitmap finalBitmap) {
        Uri imageUri = null;

        // Random number for the file name
        Random generator = new Random();
        // n is drawn from 0..999 and becomes part of the file name.
        int n = generator.nextInt(1000);

        try {
            // Path to Storage, Folder and Filename
            @SuppressLint("SdCardPath") String dirPath;

            // Before Android 10 the file is written directly to external storage
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10, a null or recycled bitmap skips the whole write and null is
                // returned.
                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                    // Define the location where the Directory and the File will reside
                    String path = Environment.getExternalStorageDirectory().toString();

                    // Create the Folder if it doesn't exist
                    OutputStream fOut;
                    dirPath = "/KrishnaPhotoSuit";
                    File file = new File(path + dirPath);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    // A file with the same name is deleted and recreated, so an earlier picture
                    // with the same n is overwritten.
                    File outFile = new File(file, String.format("%s_%d.png", "KrishnaPhotoSuit", n));
                    if (outFile.exists()) {
                        if (outFile.delete()) {
                            try {
                                outFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        fOut = new FileOutputStream(outFile);
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (Exception e) {
                        // The file could not be written, so there is nothing to register or share.
                        return null;
                    }

                    // Register the new file with the media store
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE,
                            "KrishnaPhotoSuit");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // The DATA column carries the absolute path so the media store entry points at
                    // the file just written.
                    values.put(MediaStore.Images.ImageColumns.DATA, outFile.getAbsolutePath());
                    // The returned Uri is the file Uri; the result of the insert below is not
                    // kept.
                    imageUri = Uri.fromFile(outFile.getAbsoluteFile());

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }

            // If build is sdk 29 and above, insert the image through MediaStore
            else {
                // From Android 10 the picture goes through MediaStore under Pictures in the app's
                // folder, and the Uri returned by insert is what the method returns.
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        "KrishnaPhotoSuit_" + n + ".png");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + "KrishnaPhotoSuit";

                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    // A null insert result throws here; that is not an IOException, so the outer
                    // catch takes it and imageUri stays null.
                    Objects.requireNonNull(imageUri);
                    OutputStream imageOS = resolver.openOutputStream(imageUri);
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOS);
                    Objects.requireNonNull(imageOS).close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing could be written, so the empty entry is removed and not shared.
                    resolver.delete(imageUri, null, null);
                    imageUri = null;
                }
            }

        } catch (Exception ignored) {
        }

        return imageUri;
    }


    /**
     * The layout is captured on the UI thread, written on a new thread, and the result is handled
     * back on the UI thread. A foreground app opens ShareImage with the saved Uri; a backgrounded
     * app deletes the picture. The progress dialog is dismissed in every case.
     */
    public void saveImage(View view){
        changeColors();
        effectsScroll.setVisibility(View.INVISIBLE);
        framesScroll.setVisibility(View.INVISIBLE);


        shareButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
        doneText.setTextColor(Color.parseColor("#f69d1d"));
        progressDialog = ProgressDialog.show(FramesActivity.this,  "Please Wait", "image is saving");
        // Captured before the thread starts, because drawing the views has to happen on the UI
        // thread.
        screenshotBitmap = getScreenShot();

        Thread thread = new Thread(new Runnable() {
            public void run() {

                savedUri = saveBitmap(screenshotBitmap);
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (savedUri == null) {
                            // The save failed: there is no picture to share or to delete.
                        } else if(!isApplicationSentToBackground(getApplicationContext())){
                            Intent i = new Intent(FramesActivity.this, ShareImage.class);
                            // ShareImage receives the Uri as a string under this key.
                            i.putExtra("imageToShare-uri", savedUri.toString());
                            startActivity(i);
                        }else{
                            // For a content Uri this path is not a real file, so deleting it does
                            // nothing and the resolver delete below removes the entry.
                            File file = new File(savedUri.getPath());
                            @SuppressLint("StaticFieldLeak") AsyncTask task = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {

                                    String fileImage = savedUri.getPath();
                                    // A media store entry goes through the resolver, a file by its
                                    // path.
                                    if (ContentResolver.SCHEME_CONTENT.equals(savedUri.getScheme())) {
                                        getContentResolver().delete(savedUri, null, null);
                                    }
                                    file.delete();
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    // Rescans the old path so the media index drops the deleted
                                    // picture.
                                    MediaScannerConnection.scanFile(FramesActivity.this, new String[]{fileImage}, null, null);

                                    return null;
                                }
                            };

                            task.execute();


                        }
                        progressDialog.dismiss();

                        shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        doneText.setTextColor(Color.WHITE);


                    }
                });
            }
        });

        thread.start();

    }


    @Override
    public void unlockFrame() {
        topImage.setImageResource(pendingFrameDrawable);
        selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
        selectedFrameButton = findViewById(pendingFrameId);
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
        setMatrix();
    }

    /**
     * framesOpen starts true because the frames tray is visible at start; onTouch reads both flags
     * on ACTION_UP to decide which tray comes back.
     */
    public boolean framesOpen = true,effectsOpen =false;

    /**
     * Both default to frame 1, the frame shown by onCreate.
     */
    public int pendingFrameDrawable =R.drawable.frame_1;
    public int pendingFrameId = R.id.frame1;


    /**
     * True while the photo is unmirrored; the flip button toggles it.
     */
    public Boolean flipped = true;


}
