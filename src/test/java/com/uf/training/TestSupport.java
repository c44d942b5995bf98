package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.stub.CrmStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests, with the shared helpers: the stand-in server (started before the app, so the
 * app reads its URL), logging in, waiting for the app, starting activities, screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * Created on first use by server() and never closed here, so it lasts as long as this class's
     * sandbox.
     */
    private static CrmStubServer server;

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Closes the activities a test left open, so their screens stop listening to the app's event bus. */
    @After
    public void closeActivities() {
        // EnumSet.range follows the enum's declaration order from CREATED through RESTARTED.
        // Activities still before creation or already destroyed are left alone.
        for (Stage stage : EnumSet.range(Stage.CREATED, Stage.RESTARTED)) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
    }

    /**
     * The stand-in API server (one per Robolectric sandbox), with the app pointed at it. The URL
     * properties are JVM-wide, so each test class sets them again for its sandbox's server.
     */
    public static synchronized CrmStubServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; baseUrl() carries the chosen one.
            server = CrmStubServer.start(0);
        }
        System.setProperty("uf.baseUrl", server.baseUrl());
        System.setProperty("uf.webUrl", server.baseUrl() + "web/");
        return server;
    }

    /** Logs in through auth/login.json and stores the session as the login screen does. */
    public static JsonObject login(String phone) throws Exception {
        // Calls the API directly, so tests begin signed in without driving the login screen.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + "auth/login.json")
                .post(new FormBody.Builder().add("phone", phone).add("pwd", "123456").add("type", "1").build())
                .build()).execute().body().string();
        // A failed login has no "data", so this throws before any session is stored.
        JsonObject data = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        UserRoleUtils.setToken(data.get("token").getAsString());
        UserRoleUtils.setUserId(data.get("userId").getAsString());
        UserRoleUtils.setRole(data.get("userType").getAsInt());
        return data;
    }

    /** Runs the main looper until the condition holds (10 s at most; until then a failing check counts as not yet). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that background responses posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() >= deadline) {
                    throw e;
                }
            }
            // Reached when the check returned false, so a condition that never holds fails as
            // "timed out".
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Waits until the app has no request open at the server and nothing left to run for a short spell. */
    public static void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Five quiet checks in a row, 20 ms apart, so about 100 ms with no open request and an
        // idle looper. Any busy check resets the count to 0.
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server().busy() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }

    /** Runs the action with the server failing its next request; waits for the app to show the error. */
    public static void failRequest(Callable<?> action) throws Exception {
        // Clears earlier toasts so an old "服务器出错" cannot satisfy the wait.
        ShadowToast.reset();
        server().failNext();
        action.call();
        waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the given one asked for, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started, which ends loops like the one in StartApp.
        return intent == null ? null : start(intent);
    }

    /** Starts the activity an intent resolves to, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves through the manifest, so implicit intents such as the launcher's work too. An
        // intent nothing handles resolves to null and throws here.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static void png(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // 1080x1920 px is 360x640 dp at xxhdpi (3x), the size StartApp configures.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Under the basedir property when set, else under the working directory.
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
