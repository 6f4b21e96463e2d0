package com.selnoria.krishnaphotosuit;

import android.app.Activity;

import com.selnoria.krishnaphotosuit.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * Starts the app as Android would, with Robolectric as the device: the launcher intent starts
 * SplashActivity, the main looper runs past its 4 s, and the activity it starts comes up. Each
 * screen shown is written as a PNG under target/screens. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        Activity splash = Device.launch();
        show(splash, "1-splash");
        Device.run(4000);
        show(Device.follow(), "2-home");
    }

    private static void show(Activity activity, String name) throws IOException {
        File png = Device.screenshot(activity, new File("target/screens", name + ".png"));
        System.out.println(activity.getClass().getSimpleName() + " shown: " + png.getAbsolutePath());
    }
}
