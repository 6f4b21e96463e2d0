package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selnoria.krishnaphotosuit.host.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The user's test photo and the user's hands: taps through the app and touches on a view. */
final class Photos {
    static final int LEFT = Color.rgb(200, 40, 40);
    static final int RIGHT = Color.rgb(40, 60, 200);

    private Photos() {
    }

    /** A 600x800 photo: red left half, blue right half. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(LEFT);
        canvas.drawRect(0, 0, 300, 800, paint);
        paint.setColor(RIGHT);
        canvas.drawRect(300, 0, 600, 800, paint);
        return photo;
    }

    /** From the home screen: taps the button, picks the photo in the gallery, and answers the editor it opens. */
    static Activity openEditor(int button) throws Exception {
        Activity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        android.net.Uri photo = Device.addPhoto(photo());
        main.findViewById(button).performClick();
        Device.answerPick(main, photo);
        return Device.follow();
    }

    /** The media store's folder of a saved picture. */
    static String folderOf(android.net.Uri picture) {
        try (android.database.Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(picture,
                new String[]{android.provider.MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** From now on the media store turns every new picture away, as a full or missing storage does. */
    static void refuseSaves() {
        ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Checks that a paused screen stops asking for its orientation and asks again once resumed. */
    static void assertTurnsTheDeviceOnlyWhileResumed(Activity activity, int orientation) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, orientationAWhileAfterUnsetting(activity));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(orientation, orientationAWhileAfterUnsetting(activity));
    }

    /** The orientation the screen asks for 700 ms after it was set to unspecified. */
    private static int orientationAWhileAfterUnsetting(Activity activity) throws InterruptedException {
        Thread.sleep(50); // lets a turn already under way finish first
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Thread.sleep(700);
        return activity.getRequestedOrientation();
    }

    static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger traced from (x0, y0) through the points given, then lifted. */
    static void trace(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Points round a circle, count moves, ending back at the start. */
    static float[] circle(float cx, float cy, float r, int count) {
        return arc(cx, cy, r, 0, 2 * Math.PI, count);
    }

    /** Points along an arc from angle from (radians) through sweep, count moves. */
    static float[] arc(float cx, float cy, float r, double from, double sweep, int count) {
        float[] xy = new float[2 * (count + 1)];
        for (int i = 0; i <= count; i++) {
            double a = from + sweep * i / count;
            xy[2 * i] = (float) (cx + r * Math.cos(a));
            xy[2 * i + 1] = (float) (cy + r * Math.sin(a));
        }
        return xy;
    }
}
