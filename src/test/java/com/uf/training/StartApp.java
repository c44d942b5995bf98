package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server, then the app from the manifest's launcher,
 * following its own routing, with a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launch);
        // Ends when an activity starts no other. Numbers start at 1 and prefix each file name, so
        // the PNGs sort in visiting order.
        for (int screen = 1; activity != null; screen++) {
            // Runs pending layout and posted work so the PNG shows the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            png(activity, screen + "-" + activity.getClass().getSimpleName());
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            // Five seconds of looper time lets timed redirects fire before the next activity is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            activity = next(activity);
        }
    }
}
