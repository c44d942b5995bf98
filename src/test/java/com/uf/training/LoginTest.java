/*
 * Drives the login screen under Robolectric against the server reached through server(), checking
 * three outcomes of a submitted phone and password. A good password finishes the login screen,
 * starts the main screen and stores a role, user id and token that the server's tokens table also
 * holds. A bad one leaves the screen open with the server's error toast and an empty token. The
 * third case logs in, ends that token on the server, then opens the main screen and expects it to
 * send the user back to login in a fresh task.
 */
package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.training.activitys.LoginActivity;
import com.uf.training.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends TestSupport {

    /**
     * Builds and fully sets up a new login screen, then types the phone with a space on each side
     * so the screen's trimming is exercised. It then types the password and presses login; the
     * answer arrives asynchronously, so callers wait on the returned activity.
     */
    private Activity loginWith(String phone, String pwd) throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_text)).setText(" " + phone + " ");
        ((EditText) activity.findViewById(R.id.user_pwd_text)).setText(pwd);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensMainWithSession() throws Exception {
        final Activity activity = loginWith("13800000002", "123456");
        // Finishing the login screen shows the response was handled; reading the started intent
        // any earlier could find none.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The test data expects phone ending 0002 to carry role 2 and user id 102.
        assertEquals(2, UserRoleUtils.getRole());
        assertEquals("102", UserRoleUtils.getUserId());
        // The stored token must match a live row in the server's tokens table, not just be any
        // non-empty string.
        assertTrue(server().find("tokens", "token", UserRoleUtils.getToken()) != null);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final Activity activity = loginWith("13800000001", "bad");
        // Waits for any toast first, since the error message only appears once the server has
        // answered.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed login stores no session, so the token reads as the empty string.
        assertEquals("", UserRoleUtils.getToken());
    }

    @Test
    public void tokenErrorReturnsToLogin() throws Exception {
        final Activity activity = loginWith("13800000001", "123456");
        waitFor(() -> activity.isFinishing());
        // the session ends on the server (as after a login elsewhere) before the main screen asks for data
        new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + "auth/logout.json")
                .post(new FormBody.Builder().add("token", UserRoleUtils.getToken()).build()).build()).execute().close();
        // Starts the main screen that the login screen queued; its first data request carries the
        // token the server no longer knows.
        start(shadowOf(activity).getNextStartedActivity());
        // The redirect is started through the application context, so it is queued on the
        // application's shadow rather than the activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a new task that clears the old one: the signed-out main screen closes
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each is set while allowing any other flags.
        assertEquals(flags, intent.getFlags() & flags);
        assertEquals(LoginActivity.class, start(intent).getClass());
        assertEquals("", UserRoleUtils.getToken());
    }
}
