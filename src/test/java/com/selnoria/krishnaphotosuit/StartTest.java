/*
 * Walks the app from its launcher entry. The splash screen hands over to MainActivity, and each
 * gallery button on the home screen sends the picked photo on to its editor. Two tests drive
 * SplashActivity's lifecycle by hand to pin down when its four-second wait counts: time spent
 * stopped or paused does not count, and the handover lands between 3900 and 4100 ms of
 * uninterrupted time in front.
 */
package com.selnoria.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomeAndAPickedPhotoReachesItsEditor() throws Exception {
        Activity splash = Device.launch();
        // 4000 ms of looper time covers the splash delay; follow then waits for the activity the
        // splash asks for and starts it.
        Device.run(4000);
        Activity main = Device.follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());

        // The button opens the gallery picker, and answerPick replies with a fresh photo as its
        // result.
        main.findViewById(R.id.radha_suit).performClick();
        Device.answerPick(main, Device.addPhoto(Photos.photo()));
        Intent crop = Device.nextStarted();
        assertEquals(CropView.class.getName(), crop.getComponent().getClassName());
        // The Radha button maps to suits2, the category SuitsTest opens for Radha's 29 suits.
        assertEquals("suits2", crop.getStringExtra("cat_name"));
        // image_Uri is a folder path and not a content Uri; the picked photo is written there as
        // temp_img.png. (10, 10) lies in the red left half and (590, 790) in the blue right half.
        Bitmap written = BitmapFactory.decodeFile(new File(crop.getStringExtra("image_Uri"), "temp_img.png").getPath());
        assertEquals(Photos.LEFT, written.getPixel(10, 10));
        assertEquals(Photos.RIGHT, written.getPixel(590, 790));

        main.findViewById(R.id.frames).performClick();
        Device.answerPick(main, Device.addPhoto(Photos.photo()));
        Intent frames = Device.nextStarted();
        assertEquals(FramesActivity.class.getName(), frames.getComponent().getClassName());
        // Frames gets the same folder as the suit editor.
        assertEquals(crop.getStringExtra("image_Uri"), frames.getStringExtra("image_Uri"));

        main.findViewById(R.id.greetings).performClick();
        // Greetings starts its grid at once, with no picker in between.
        assertEquals(GreetingsGridActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCancelledPickOpensNothing() {
        Activity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.krishna_suit).performClick();
        // A null photo answers RESULT_CANCELED with no data.
        Device.answerPick(main, null);
        // A second of looper time gives any delayed start time to show up before the check.
        Device.run(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashStillOpensHomeAfterBeingCoveredForAMoment() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Device.run(1000);
        // A pause and resume after 1000 ms restarts the wait: at 4900 ms after creation nothing
        // has started, and MainActivity starts within 4100 ms of the resume.
        splash.pause().resume();
        Device.run(3900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Device.run(200);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWaitsItsFourSecondsOnlyWhileInFront() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stopped at once, the splash starts nothing even after 5000 ms; after it comes back, the
        // full four seconds run again from the resume.
        splash.pause().stop();
        Device.run(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        splash.restart().start().resume();
        Device.run(3900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Device.run(200);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
