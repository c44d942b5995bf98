/*
 * Checks where the splash screen sends the user: when the test has made no login, it forwards to
 * the login screen with its two input fields and button. Pressing back before the splash's delay
 * ends starts nothing.
 */
package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.uf.training.activitys.LoginActivity;
import com.uf.training.activitys.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends TestSupport {

    @Test
    public void launcherWithoutTokenReachesLogin() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper's clock by 3 seconds runs the splash's delayed forward;
        // without it no activity would have been started yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = start(next);
        assertNotNull((EditText) login.findViewById(R.id.username_text));
        assertNotNull((EditText) login.findViewById(R.id.user_pwd_text));
        assertEquals("登录", ((Button) login.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // The splash is backed out and taken through destroy before the clock moves, so a start
        // still scheduled would show up after the 3 seconds.
        welcome.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
