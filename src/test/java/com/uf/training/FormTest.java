package com.uf.training;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.form.adapter.BaseFormAdpater;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h2000dp")
public class FormTest extends TestSupport {

    // ---- helpers (ContactTest uses them too) ----

    /** Posts a form to the stand-in server with the session's token; returns the answer's data. */
    static JsonElement post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject().get("data");
    }

    /** Lets the main looper run for a while (frames, posted work). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown view under root with the id (0: any TextView) and text. */
    static View view(View root, int id, String text) {
        if ((id == 0 || root.getId() == id) && root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.isShown())
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        return null;
    }

    static View view(Activity activity, String text) {
        idle();
        return view(activity.getWindow().getDecorView(), 0, text);
    }

    /** Clicks the view showing the text, or the first clickable view around it. */
    static void click(View root, String text) {
        View v = view(root, 0, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void click(Activity activity, String text) {
        idle();
        click(activity.getWindow().getDecorView(), text);
    }

    /** The form row with the title. */
    static View row(Activity activity, String title) {
        idle();
        return (View) view(activity.getWindow().getDecorView(), R.id.form_item_title_tv, title).getParent();
    }

    static void type(Activity activity, String title, String text) {
        ((EditText) row(activity, title).findViewById(R.id.form_item_value_et)).setText(text);
    }

    /** Opens the row's bottom dialog and picks the options (pressing its OK when it has one). */
    static void pick(Activity activity, String title, String... options) {
        row(activity, title).findViewById(R.id.form_item_value_tv).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String option : options) click(dialog, option);
        if (options.length > 1 || view(dialog, R.id.bottom_dialog_ok_tv, "确定") != null) click(dialog, "确定");
    }

    static String shown(Activity activity, String title) {
        return ((TextView) row(activity, title).findViewById(R.id.form_item_value_tv)).getText().toString();
    }

    /** What the form on screen collects. */
    static HashMap<String, Object> collect(Activity activity) {
        return ((BaseFormAdpater) find(activity.getWindow().getDecorView(), RecyclerView.class).getAdapter()).collectValues();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
