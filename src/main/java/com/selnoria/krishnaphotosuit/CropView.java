/*
 * Lets the user cut a shape out of a photo by tracing it with a finger, then shows the result and
 * sends it on to SuitsActivity. onCreate loads "temp_img.png" from the directory in the
 * "image_Uri" extra, scales it to fit the screen minus padding, and puts a CropOverlayView over it
 * that records points in the static CropOverlayView.points list. Done runs CropAction, which
 * checks the point count and then, after a short delay, runs FinalImage to mask and trim the
 * image. It then runs saveImage, which screenshots rootLayout into private storage and reads it
 * back as a preview. Use Image forwards the saved directory and category, and Reset rebuilds the
 * overlay from the shared scaled bitmap OriginalImages, which onDestroy recycles.
 */
package com.selnoria.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropView extends AppCompatActivity {
    private Animation mShakeAnimation;
    public RelativeLayout cropLayout, rootLayout, magnifierLayout, adLayout, exitLayout;
    public int screenWidth, screenHeight;
    public Button useImageButton, cropAgainButton, yesButton, noButton;
    /**
     * Scaled source bitmap. cropLayout is sized to it, each new overlay draws it, and FinalImage
     * paints it at (0, 0). It is recycled in onDestroy, so nothing may use it after that.
     */
    public Bitmap OriginalImages;
    /**
     * Screen-sized target that FinalImage draws the masked image into before trimming.
     */
    public Bitmap resultingImage;
    public ImageButton resetImageButton, doneImageButton, closeViewButton;
    public TextView progressText, resetText, doneText;
    public ImageView magnifierImageView, ourImageView, outputImageView;
    public RelativeLayout closeViewLayout;
    /**
     * Replaced by a fresh instance on every Reset, so any trace state held by the old overlay view
     * is dropped with it.
     */
    public CropOverlayView cropOverlay;
    /**
     * Holds the directory returned by saveToInternalStorage, not the file; the file is always
     * "temp_img.png" inside it, the same layout this activity expects from its own "image_Uri"
     * extra.
     */
    public String savedImagePath;
    public String manufacturer;
    public ProgressDialog progressDialog;
    /**
     * Delay in milliseconds between reruns of blinkRunnable.
     */
    private int mInterval = 2200;
    /**
     * Created during activity construction, so everything posted here (button highlight resets,
     * crop and hand-off steps) runs later on the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * Used in the shown code only by blinkRunnable to reschedule itself.
     */
    private Handler mHandler = new Handler();
    /**
     * Forwarded to SuitsActivity under the "category" key.
     */
    public String categoryName = "";
    public ProgressBar progressBar;
    /**
     * Created in onResume and cancelled in onPause, so a new timer exists for each resumed period.
     */
    public java.util.Timer orientationTimer;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);
        manufacturer = Build.MANUFACTURER;

        System.out.println("manufacturer" + manufacturer);

        cropLayout = findViewById(R.id.crop_it);
        resetImageButton = findViewById(R.id.reset);
        doneImageButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);

        ourImageView = findViewById(R.id.our_image);

        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);


        adLayout = findViewById(R.id.crop_activity_ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        useImageButton = findViewById(R.id.use_image);
        cropAgainButton = findViewById(R.id.crop_again);

        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progressesbar);

        outputImageView = findViewById(R.id.show_out_put_image);
        // The preview stays collapsed at zero height until saveImage gives it a height of 0.3 ×
        // screen width.
        outputImageView.getLayoutParams().height = 0;

        rootLayout = findViewById(R.id.rootRelative);
        // Hidden until the first CropAction makes it visible.
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierImageView = findViewById(R.id.imageview_magnifire);
        magnifierLayout = findViewById(R.id.magnifire_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //setting height and width according to padding
        float density = getResources().getDisplayMetrics().density;

        // The bitmap is fit into the screen minus 40 dp of width and 100 dp of height; at
        // 1080×1920 pixels and density 3 that box is 960×1620.
        int finalWidth = screenWidth - (int) (density * 40.0f);
        int finalHeight = screenHeight - (int) (density * 100.0f);

        categoryName = getIntent().getStringExtra("cat_name");
        // The extra is a directory path; the file name inside it is fixed.
        String mInputFile = getIntent().getStringExtra("image_Uri");
        try {
            File f = new File(mInputFile, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            OriginalImages = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file or undecodable data leaves the bitmap null, so the activity closes before
        // any code below can use it.
        if (OriginalImages == null) {
            finish();
            return;
        }

        OriginalImages = resizeImageToNewSize(OriginalImages, finalWidth, finalHeight);

        //This is for adBoxLayout blinking in interval
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation_ad);

        //Crop it ImageView containing Layout
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        // Sizing the layout to the bitmap lets traced points serve directly as bitmap coordinates
        // in FinalImage, which draws the bitmap at the origin.
        lp.height = OriginalImages.getHeight();
        lp.width = OriginalImages.getWidth();
        cropLayout.setLayoutParams(lp);
        cropOverlay = new CropOverlayView(CropView.this, OriginalImages, magnifierImageView, magnifierLayout);
        cropLayout.addView(cropOverlay);
        resetImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orange tint marks the tap and is cleared 300 ms later by the posted
                // runnable.
                resetImageButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                resetText.setTextColor(Color.parseColor("#f69d1d"));
                Reset();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        resetImageButton.setColorFilter(Color.WHITE);
                        resetText.setTextColor(Color.WHITE);
                    }
                }, 300);
            }
        });

        closeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });
        doneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneImageButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                doneText.setTextColor(Color.parseColor("#f69d1d"));
                CropAction();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        doneImageButton.setColorFilter(Color.WHITE);
                        doneText.setTextColor(Color.WHITE);
                    }
                }, 300);
            }
        });

        ImageButton drawOnImageButton = findViewById(R.id.draw_on_image);
        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(CropView.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });
        useImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Disabled to block repeated taps while the hand-off is pending; onResume and
                // saveImage enable it again.
                useImageButton.setClickable(false);
                progressDialog = ProgressDialog.show(CropView.this, "Please Wait", "Image is processing");

                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The next screen opens only if the app is still in the foreground, but
                        // the dialog is dismissed in either case.
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent intent1 = new Intent(CropView.this, SuitsActivity.class);
                            intent1.putExtra("image_Uri", savedImagePath);
                            intent1.putExtra("category", categoryName);
                            startActivity(intent1);
                            adLayout.setVisibility(View.INVISIBLE);
                            mShakeAnimation.reset();
                            mShakeAnimation.cancel();
                        }
                        progressDialog.dismiss();
                    }
                }, 300);

            }

        });
        cropAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adLayout.setVisibility(View.INVISIBLE);
                Reset();
                mShakeAnimation.reset();
                mShakeAnimation.cancel();
            }
        });


        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        // Exit confirmation: onBackPressed shows it, No hides it, and Yes closes the activity.
        exitLayout = findViewById(R.id.exit_layout);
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

    }

    @SuppressLint("WrongConstant")
    private void manageBlinkEffect() {
        // Shakes the use-image area to draw attention to it; CropAction clears the animation when
        // a new crop begins.
        findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
    }

    // INTERNAL STORAGE START

    private String saveToInternalStorage(Bitmap bitmapImage) {
        // Writes the bitmap as PNG to a fixed file name in an app-private directory, overwriting
        // the previous result each time. Write errors are only logged, so the directory path is
        // returned even when nothing was written.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("KrishnaPhotoSuit", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    //INTERNAL STORAGE END
    public void CropAction() {
        // The thresholds are: no points shows a prompt; 1 to 15 points shows a prompt and restarts
        // the trace; 16 or more goes on to crop.
        rootLayout.setVisibility(View.VISIBLE);
        int finalCount = CropOverlayView.points.size();
        if (finalCount == 0) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
        } else if (finalCount <= 15) {
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
        } else {
            findViewById(R.id.use_image_layout).clearAnimation();

            progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
            useImageButton.setClickable(false);
            outputImageView.setImageURI(null);
            outputImageView.getLayoutParams().height = 0;
            progressText.setText("Image is processing...");
            progressBar.setVisibility(View.VISIBLE);
            // Because the work runs later on the same thread, the dialog and progress views are
            // drawn before the heavy masking starts.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The overlay decides whether the traced region is kept or cut away.
                    boolean keepInside = CropOverlayView.isTraceClosed();
                    System.out.println("boolean_value" + keepInside);
                    // Exceptions from FinalImage, such as a trim of an empty result, end here with
                    // a prompt. saveImage only posts its work, so errors inside that work are not
                    // caught here.
                    try {
                        FinalImage(keepInside);
                        saveImage();
                        adLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();

                        adLayout.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                    }
                }
            }, 500);
        }
    }

    //Final Image Task
    public void FinalImage(boolean keepInside) {

        // Builds a soft-edged mask and then copies the image through it. First the traced path is
        // filled with a blurred paint; a filled path is closed implicitly, and the blur radius of
        // 40 feathers its edge. Then the bitmap is drawn with SRC_IN, which keeps pixels where the
        // mask has alpha, or with SRC_OUT, which keeps pixels where it does not. Pixels outside
        // the bitmap's bounds stay transparent in both cases.
        System.out.println("ImageCrop=-=-=-=-=-");
        resultingImage = Bitmap.createBitmap(screenWidth, screenHeight, OriginalImages.getConfig());
        Canvas canvas = new Canvas(resultingImage);

        Paint paint = new Paint();


        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        // The trace starts at its first point; without this the path would start at the corner (0, 0).
        path.moveTo(CropOverlayView.points.get(0).x, CropOverlayView.points.get(0).y);

        for (int i = 0; i < CropOverlayView.points.size(); i++) {

            path.lineTo(CropOverlayView.points.get(i).x, CropOverlayView.points.get(i).y);
        }
        System.out.println("points" + CropOverlayView.points.size());
        canvas.drawPath(path, paint);

        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(OriginalImages, 0, 0, paint);
        // Trims the transparent margin, then shows the cut-out so that saveImage can screenshot
        // it.
        ourImageView.setImageBitmap(TrimBitmap(resultingImage));
    }

    //RESET TASK
    public void Reset() {

        // Discards the current overlay and its trace, clears the shown result, and attaches a new
        // overlay built from the same scaled bitmap.
        cropLayout.removeAllViews();
        ourImageView.setImageBitmap(null);
        //Crop it ImageView containing Layout
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        lp.height = OriginalImages.getHeight();
        lp.width = OriginalImages.getWidth();
        cropLayout.setLayoutParams(lp);
        cropOverlay = new CropOverlayView(CropView.this, OriginalImages, magnifierImageView, magnifierLayout);
        cropLayout.addView(cropOverlay);
    }

    /**
     * Rotates about the origin; createBitmap returns the rotated bounding box, so a 100×50 source
     * at 90 degrees becomes 50×100.
     */
    public Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Finds the first and last columns and rows that contain any pixel whose ARGB value is
     * nonzero, then cuts that rectangle out. For example, content in columns 10 to 89 and rows 5
     * to 44 gives createBitmap(x 10, y 5, width 79, height 39). A fully transparent bitmap leaves
     * all four bounds at -1, so createBitmap throws, and CropAction's catch turns that into a
     * prompt.
     */
    public Bitmap TrimBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // -1 means not found yet, since 0 is itself a column or row that can hold content.
        int firstX = -1, lastX = -1;
        int firstY = -1, lastY = -1;
        for (int x = 0; x < width; x++) {
            // Once the bound is found, the remaining iterations skip immediately.
            if (firstX != -1) continue;
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    firstX = x;
                    break;
                }
            }
        }
        for (int x = width - 1; x >= 0; x--) {
            if (lastX != -1) continue;
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    lastX = x;
                    break;
                }
            }
        }
        for (int y = 0; y < height; y++) {
            if (firstY != -1) continue;
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    firstY = y;
                    break;
                }
            }
        }
        for (int y = height - 1; y >= 0; y--) {
            if (lastY != -1) continue;
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    lastY = y;
                    break;
                }
            }
        }
        return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX,
                lastY - firstY);
    }

    /**
     * Removes the app's cache directory tree and ignores any failure.
     */
    public void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children depth-first and stops at the first failure. It returns false for null or
     * for a path that is neither a directory nor a file.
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

    public Bitmap getScreenShot() {
        View screenView = null;
        Bitmap bitmap = null;
        try {
            // The background is made transparent so that only the drawn content survives in the
            // PNG. Failures are logged and return null, which saveToInternalStorage's catch then
            // absorbs.
            screenView = findViewById(R.id.rootRelative);
            screenView.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(screenView.getMeasuredWidth(), screenView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screenView.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }


    /**
     * Returns true only when this app's process is no longer in the foreground. Any exception
     * counts as foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            // Fills the object with the importance of the calling process.
            ActivityManager.getMyMemoryState(appProcess);
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }


    @Override
    public void onBackPressed() {

        // An invisible ad layout means no crop result is showing. When a result is visible, back
        // hides it and restarts the trace, and the exit prompt appears in both cases.
        if (adLayout.getVisibility() == View.INVISIBLE) {

            exitLayout.setVisibility(View.VISIBLE);
            mShakeAnimation.reset();
            mShakeAnimation.cancel();

        } else {
            adLayout.setVisibility(View.INVISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            Reset();
        }
    }

    @Override
    public final void onDestroy() {
        // Recycling frees the bitmap memory now; the fields are nulled so that later code sees no
        // stale bitmap.
        if (OriginalImages != null) {
            OriginalImages.recycle();
            OriginalImages = null;
        }
        if (resultingImage != null) {
            resultingImage.recycle();
            resultingImage = null;
        }
        // Clears the whole app cache directory, not only files created here.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The timer started in onResume stops here; the next resume starts a new one.
        orientationTimer.cancel();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Re-enables the button disabled by a use-image tap, for when the user returns from
        // SuitsActivity.
        useImageButton.setClickable(true);
        // Reapplies sensor-portrait every 300 ms from a timer, starting immediately, until onPause.
        orientationTimer = new java.util.Timer();
        orientationTimer.scheduleAtFixedRate(new java.util.TimerTask() {
            public void run() {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }, 0, 300);
        super.onResume();
    }

    /**
     * Scales by whichever ratio is smaller, so the whole image fits inside the box with its aspect
     * ratio kept. For example, 2000×1500 into 960×1620 gives ratios 0.48 and 1.08 and a result of
     * 960×720. A 400×300 image is enlarged the same way to 960×720, and any exception returns the
     * input unscaled.
     */
    public Bitmap resizeImageToNewSize(Bitmap drawableBitmap, int finalWidth, int finalHeight) {
        try {
            int drawableWidth = drawableBitmap.getWidth();
            int drawableHeight = drawableBitmap.getHeight();
            float ratioWidth = finalWidth;
            float ratioHeight = finalHeight;
            if (drawableHeight != finalHeight || drawableWidth != finalWidth) {

                float ratioScaleByWidth = finalWidth / ((float) drawableWidth);
                float ratioScaleByHeight = finalHeight / ((float) drawableHeight);

                if (ratioScaleByWidth < ratioScaleByHeight) {
                    ratioWidth = drawableWidth * ratioScaleByWidth;
                    ratioHeight = drawableHeight * ratioScaleByWidth;

                } else {
                    ratioWidth = drawableWidth * ratioScaleByHeight;
                    ratioHeight = drawableHeight * ratioScaleByHeight;

                }
            }
            return Bitmap.createScaledBitmap(drawableBitmap, (int) ratioWidth, (int) ratioHeight, true);

        } catch (Exception n) {
            return drawableBitmap;
        }
    }

    public void saveImage() {
        // A second 500 ms delay, on a new handler for the calling thread, lets the trimmed result
        // render before rootLayout is captured.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Bitmap bitmapImage = getScreenShot();
                savedImagePath = saveToInternalStorage(bitmapImage);
                System.out.println("######### saved_image_path " + savedImagePath);
                // If the app went to the background, the result is hidden and the dialog closed,
                // and no preview is loaded.
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    if (savedImagePath != null) {
                        ViewGroup.LayoutParams lp = outputImageView.getLayoutParams();
                        // The preview height is 30% of the screen width, for example 324 px on a
                        // 1080 px wide screen.
                        lp.height = (int) (0.3 * screenWidth);
                        outputImageView.requestLayout();
                        // Reads the file back from disk, so the preview shows exactly what was
                        // saved.
                        File f = new File(savedImagePath, "temp_img.png");
                        Bitmap b = null;
                        try {
                            FileInputStream in = new FileInputStream(f);
                            b = BitmapFactory.decodeStream(in);
                            in.close();
                            outputImageView.setImageBitmap(b);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        progressText.setText("Cropped output image ");
                        progressBar.setVisibility(View.INVISIBLE);
                        useImageButton.setClickable(true);
                        manageBlinkEffect();
                    }
                    // The full-size cut-out is cleared once it has been captured; only the preview
                    // remains.
                    ourImageView.setImageBitmap(null);
                } else {
                    adLayout.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                }
            }
        }, 500);
    }

    /**
     * Starts the shake animation and reposts itself every mInterval ms. The finally block
     * reschedules it even if starting the animation throws.
     */
    public final Runnable blinkRunnable = new Runnable() {
        public void run() {
            try {
                findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
            } finally {
                mHandler.postDelayed(blinkRunnable, mInterval);
            }
        }
    };
}
