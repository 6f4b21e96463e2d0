/*
 * Shows one greeting picture chosen by the integer extra "value", scaled to fit the screen above a
 * strip for the controls, with a banner ad. Share first captures the layout holding the picture as
 * a bitmap on the UI thread. A worker thread then writes it to shared storage through saveBitmap.
 * Back on the UI thread, the result is passed to ShareImage, or the saved copy is deleted if the
 * app has left the foreground in the meantime. The screenShot and imageUri fields carry the data
 * across threads: screenShot is set before the worker starts, and imageUri is written by the
 * worker and read in the posted UI runnable.
 */
package com.selnoria.krishnaphotosuit;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

public class GreetingsActivity extends AppCompatActivity {

    public ImageView greetingImage;
    public ImageButton backButton;
    public ImageButton shareButton;
    /**
     * Set by the worker thread from saveBitmap and read in the UI runnable posted after it; null
     * there means nothing was saved.
     */
    public Uri imageUri;
    /**
     * Drawable id found by name from "greeting_" plus the received value, e.g. value 7 looks up
     * greeting_7.
     */
    public int greetingResId;
    public RelativeLayout contentLayout;
    public Handler handler;
    /**
     * Captured on the UI thread before the save thread starts, so the worker only reads a finished
     * bitmap.
     */
    public Bitmap screenShot;
    public TextView shareText;
    public TextView backText;
    public Bitmap greetingBitmap;

    public int screenWidth;
    public int screenHeight;
    public ProgressDialog progressDialog;
    public int greetingValue;
    public AdView bannerAd;

    /**
     * Renders the layout with id rel into a fresh ARGB_8888 bitmap. The drawing-cache copy is used
     * only for its width and height, and the pixels come from drawing the view onto the canvas. It
     * must run on the UI thread after layout, with the view at a nonzero size, so that a drawing
     * cache exists to measure.
     */
    public Bitmap getScreenShot() {
        View v = findViewById(R.id.rel);
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap screenShot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenShot);
        v.draw(c);
        return screenShot;
    }

    /**
     * Returns true only when this app's process is no longer in the foreground, e.g. another app's
     * activity is on top. Any exception counts as still in the foreground.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcess);
            // getMyMemoryState fills in this process's importance. Any level other than
            // foreground, such as visible or cached, is reported as background.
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
        setContentView(R.layout.activity_greetings);
        greetingImage = findViewById(R.id.greeting);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.back);
        contentLayout = findViewById(R.id.rel);
        shareText = findViewById(R.id.share_text);
        backText = findViewById(R.id.back_text);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;

        // The starting intent must carry extras with an int "value"; a missing key reads as 0 and
        // so looks up greeting_0.
        Bundle extras = getIntent().getExtras();
        greetingValue = extras.getInt("value");
        System.out.println("click value "+greetingValue);
        String greetingResName = "greeting_" + greetingValue;
        // A drawable with that name must exist, and it must be a bitmap drawable for the cast
        // below to work.
        greetingResId = getResources().getIdentifier(greetingResName, "drawable", getPackageName());
        greetingBitmap = ((BitmapDrawable) getResources().getDrawable(greetingResId)).getBitmap();
        // Leaves 125 dp for the controls, e.g. a 1920 px high screen at density 3 gives 1920 − 375
        // = 1545 px for the picture.
        int maxHeight = (int) (screenHeight - density * 125);
        greetingBitmap = resizeImageToNewSize(greetingBitmap, screenWidth, maxHeight);
        // The layout and the image view are sized exactly to the scaled bitmap, so the later
        // screenshot of rel holds just the picture with no empty margin.
        contentLayout.getLayoutParams().width = greetingBitmap.getWidth();
        contentLayout.getLayoutParams().height = greetingBitmap.getHeight();
        greetingImage.getLayoutParams().width = greetingBitmap.getWidth();
        greetingImage.getLayoutParams().height = greetingBitmap.getHeight();
        greetingImage.setImageBitmap(greetingBitmap);
        bannerAd = findViewById(R.id.bannerAd);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAd.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiplying by orange gives press feedback, and the 100 ms delay below lets it
                // show before the activity finishes.
                backButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                backText.setTextColor(Color.parseColor("#f69d1d"));
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        backText.setTextColor(Color.WHITE);
                    }
                }, 100);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the capture and dismissed in the UI runnable, which runs in every
                // branch, including a failed save.
                progressDialog = ProgressDialog.show(GreetingsActivity.this, "Please Wait",
                        "Image is saving");
                shareButton.setColorFilter(Color.parseColor("#f69d1d"), PorterDuff.Mode.MULTIPLY);
                shareText.setTextColor(Color.parseColor("#f69d1d"));
                // Drawing views must happen on the UI thread, so only the file writing is moved to
                // the worker.
                screenShot = getScreenShot();
                Thread saveImageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imageUri = saveBitmap(screenShot);
                        // Starting an activity and changing views must be done on the main thread,
                        // so the outcome of the save is handled there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imageUri == null) {
                                    // The save failed: there is no picture to share or to delete.
                                } else if (!isApplicationSentToBackground(GreetingsActivity.this)) {
                                    Intent intent = new Intent(GreetingsActivity.this, ShareImage.class);
                                    intent.putExtra("imageToShare-uri", imageUri.toString());
                                    startActivity(intent);
                                } else {
                                    // The app left the foreground while saving, so the saved copy
                                    // is deleted rather than shared: a media store entry through
                                    // the resolver, a file by its path, which is then scanned so
                                    // the media index can drop its entry for the missing file.
                                    final File checkFile = new File(imageUri.getPath());
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        public Void doInBackground(final Void... unused) {
                                            // The path is taken before deletion so the scan can
                                            // still be given the now-missing file.
                                            final String[] pathsToScan = new String[]{imageUri.getPath()};
                                            // Only a content URI, as returned from Android Q on,
                                            // is removed through the resolver; a file URI is
                                            // removed by the File delete below.
                                            if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
                                                getContentResolver().delete(imageUri, null, null);
                                            }
                                            checkFile.delete();

                                            if (checkFile.exists()) {
                                                checkFile.delete();
                                            }
                                            MediaScannerConnection.scanFile(GreetingsActivity.this, pathsToScan, null, null);
                                            return null;
                                        }
                                    }.execute();
                                }
                                // Restores the share button's colours and closes the dialog in all
                                // three branches.
                                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                                shareText.setTextColor(Color.WHITE);
                                progressDialog.dismiss();
                            }
                        });
                    }
                });

                saveImageThread.start();
            }
        });
    }

    @Override
    public final void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Scales to fit inside maxWidth × maxHeight and keeps the aspect ratio, enlarging as well as
     * shrinking. Example: 1080×1920 into 1080×1545 gives a width ratio of 1.0 and a height ratio
     * of 0.8047, and the smaller one gives 869×1545.
     */
    public Bitmap resizeImageToNewSize(Bitmap resourcesImage, int maxWidth, int maxHeight) {
        int resourcesWidth = resourcesImage.getWidth();
        int resourcesHeight = resourcesImage.getHeight();
        float width = maxWidth;
        float height = maxHeight;
        if (resourcesHeight != maxHeight || resourcesWidth != maxWidth) {
            // scale by the smaller of the two ratios so the image fits inside the bounds
            float ratio = maxWidth / (float) resourcesWidth;
            float heightRatio = maxHeight / (float) resourcesHeight;
            // On a tie the height ratio is taken, which is the same value anyway.
            if (!(ratio < heightRatio)) {
                ratio = heightRatio;
            }
            height = resourcesHeight * ratio;
            width = resourcesWidth * ratio;
        }
        // The float sizes are truncated to whole pixels; filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(resourcesImage, (int) width, (int) height, true);
    }

    /**
     * Returns null if the picture could not be written. Below Android Q it also returns null if
     * the bitmap is null or recycled. From Q on the result is a MediaStore content URI; below Q it
     * is a file URI.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        // The 0–999 suffix can repeat, so a new save may reuse an earlier name.
        Random random = new Random();
        int random_number = random.nextInt(1000);
        Uri screenshotUri = null;
        try {
            // From Q on the image goes through a MediaStore row under Pictures/KrishnaPhotoSuit
            // instead of a raw file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = this.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "KrishnaPhotoSuit_" + random_number + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "KrishnaPhotoSuit");
                // The row is created before any bytes are written. If insert returns null,
                // requireNonNull throws NullPointerException, which the inner catch does not take,
                // so the outer catch returns null.
                screenshotUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    Objects.requireNonNull(screenshotUri);
                    final OutputStream outputStream = resolver.openOutputStream(screenshotUri);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    Objects.requireNonNull(outputStream).close();
                } catch (final IOException e) {
                    e.printStackTrace();
                    // Nothing could be written, so the empty entry is removed and not shared.
                    resolver.delete(screenshotUri, null, null);
                    screenshotUri = null;
                }

            } else {
                // A null or recycled bitmap skips everything and leaves the result null.
                if (bitmap != null && !bitmap.isRecycled()) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + "KrishnaPhotoSuit");
                    if (!file.exists()) {
                        // create the directory if not exist
                        file.mkdirs();
                    }
                    File fileName = new File(file, String.format("%s_%d.png", "KrishnaPhotoSuit", random_number));
                    // An existing file with the same random name is replaced, so the write below
                    // starts from an empty file.
                    if (fileName.exists() && fileName.delete()) {
                        try {
                            fileName.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        // The file could not be written, so there is nothing to register or share.
                        return null;
                    }
                    // Registers the written file with the media store through its absolute path so
                    // galleries can list it. The URI returned by this insert is ignored, and the
                    // file URI is returned instead.
                    final ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "KrishnaPhotoSuit");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.ImageColumns.DATA, fileName.getAbsolutePath());
                    // GreetingsActivity deletes this kind of URI by its path when it does not
                    // share it.
                    screenshotUri = Uri.fromFile(fileName.getAbsoluteFile());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        } catch (Exception e) {
        }
        // After any exception caught above, whatever URI was held at that point is returned.
        return screenshotUri;
    }
}
