/*
 * Sets up the home screen's four buttons. Three of them open the gallery picker and record in
 * pickedFor which screen asked. When the pick comes back, the photo is decoded, written again as a
 * PNG in a private app folder, and that folder is passed to either the crop screen or the frames
 * screen. The lock lists are shared constants that other screens hand to FrameUnlocker.
 */
package com.selnoria.krishnaphotosuit;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen. Krishna suit, Radha suit and Frames first let the user pick a photo from the
 * gallery; Greetings opens the greetings grid.
 */
public class MainActivity extends AppCompatActivity {
    // Numbers that open only after a rewarded video (see FrameUnlocker).
    public static final List<Integer> lockedFrames = Arrays.asList(5, 10, 15, 20, 25);
    public static final List<Integer> lockedSuit = Arrays.asList(5, 10, 15, 20, 25);
    /**
     * Greetings lock one more number, 30, than frames and suits.
     */
    public static final List<Integer> lockedGreetings = Arrays.asList(5, 10, 15, 20, 25, 30);

    public static final int PICK_IMAGE = 1;
    // "suits1" (Krishna) or "suits2" (Radha) for CropView, or "frames" for FramesActivity.
    public String pickedFor = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.krishna_suit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage("suits1");
            }
        });
        findViewById(R.id.radha_suit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage("suits2");
            }
        });
        findViewById(R.id.frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage("frames");
            }
        });
        findViewById(R.id.greetings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, GreetingsGridActivity.class));
            }
        });
    }

    /**
     * The target is saved in an instance field before the picker opens, because onActivityResult
     * receives only the image. The last tap before the result comes back decides where the photo
     * goes.
     */
    public void pickImage(String target) {
        pickedFor = target;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Writes the picked photo as temp_img.png in the app's KrishnaPhotoSuit folder and hands that
     * folder on to the editor. A cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED and ends here: nothing is written and no screen
        // starts.
        if (resultCode != RESULT_OK) {
            return;
        }
        // getDir returns a folder private to the app and creates it if it is missing. Each pick
        // writes to the same file name in it, so each pick replaces the previous photo.
        File directory = new ContextWrapper(getApplicationContext()).getDir("KrishnaPhotoSuit", Context.MODE_PRIVATE);
        // Try-with-resources closes both streams, even when decoding throws. The output file is
        // opened, and so truncated, before decoding, but a failure returns before any editor
        // starts.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(new File(directory, "temp_img.png"))) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. Throwing here sends that case
            // to the same toast as a read error.
            if (photo == null) {
                throw new IOException("not an image");
            }
            // PNG is lossless, so the quality value 100 is ignored, and any alpha in the photo is
            // kept.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "This photo cannot be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Only "frames" goes to FramesActivity. "suits1", "suits2" or any other value goes to
        // CropView, with the value passed as cat_name.
        if (pickedFor.equals("frames")) {
            intent = new Intent(this, FramesActivity.class);
        } else {
            intent = new Intent(this, CropView.class);
            intent.putExtra("cat_name", pickedFor);
        }
        // Despite its name, this extra holds the folder's absolute path, not a content URI. The
        // photo inside it is temp_img.png.
        intent.putExtra("image_Uri", directory.getAbsolutePath());
        startActivity(intent);
    }
}
