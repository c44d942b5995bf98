/*
 * Walks the my tab: the profile header, editing the user's info through dialogs and an avatar
 * pick, the team tree with its invite QR and member removal, joining a team by scanned QR, the
 * help pages, the update check and logout. Helpers share the main field: my() logs in and builds
 * the main screen there, and top(), settings() and teamQr() read from it, so in most tests my()
 * runs before them. Tests that change server rows restore them in finally blocks, by posting to
 * the server's form API or by editing the row objects back, since later tests read the same data.
 * NATIVE graphics mode gives real bitmaps, so the avatar PNG can be encoded and the team QR
 * decoded.
 */
package com.uf.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.training.activitys.LoginActivity;
import com.uf.training.activitys.MainActivity;
import com.uf.training.activitys.QRcodeActivity;
import com.uf.training.fragments.EditInfoFragment;
import com.uf.training.fragments.HelpCenterFragment;
import com.uf.training.fragments.MyTeamFragment;
import com.uf.training.fragments.MyTeamQrFragment;
import com.uf.training.fragments.SystemSettingFragment;
import com.uf.training.fragments.WebViewFragment;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTest extends TestSupport {

    /**
     * Set by my(); until then top() and the view helpers have no screen to read.
     */
    private Activity main;

    /** Logs in, opens the main screen and its third tab (我的). */
    private Activity my(String phone) throws Exception {
        login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_container)).getChildAt(2).performClick();
        // The username is filled after a request returns, so a non-empty value shows the profile
        // has loaded.
        waitFor(() -> text(main, R.id.username_text).length() > 0);
        return main;
    }

    /** The screen on top of the fragment stack. */
    private Fragment top() {
        // Takes the last fragment the manager lists as the top screen; this assumes fragments are
        // listed in the order they were added and that the list is not empty.
        List<Fragment> l = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The views of a type under v, in drawing order. */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        // Adds v before its children and recurses depth-first; out collects across the recursion
        // and is returned, so callers can pass a fresh list inline.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** The row of a list under v that shows the text, or null. */
    private static View row(View v, String text) {
        for (TextView t : all(v, TextView.class, new ArrayList<>()))
            if (t.getText().toString().equals(text) && t.isShown()) {
                View r = t;
                while (r.getParent() != null && !(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
                if (r.getParent() != null) return r;
            }
        return null;
    }

    private static String get(String url) throws Exception {
        // ResponseBody.string() reads the whole body and closes it.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Posts a form to the server's API, as the app does; returns the answer. */
    private static String post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // kv is read as name, value pairs, e.g. ("token", t, "orgId", "13") adds two fields; an
        // odd count fails with an index error on the last name.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path).post(b.build()).build()).execute().body().string();
    }

    @Test
    public void profileShowsUser() throws Exception {
        // The test data makes phone ending 0003 a manager, whose profile shows the team entry.
        my("13800000003");
        assertEquals("王经理", text(main, R.id.username_text));
        assertEquals("区域经理", text(main, R.id.user_position_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_team_view).getVisibility());
    }

    @Test
    public void editInfoSavesAndProfileShowsIt() throws Exception {
        my("13800000006");
        // Kept so the finally block can restore the profile with this user's session whatever the
        // test did.
        String token = UserRoleUtils.getToken();
        try {
            main.findViewById(R.id.user_view).performClick();
            waitFor(() -> top() instanceof EditInfoFragment);
            View edit = top().getView();
            assertEquals("吴晓丽", ((EditText) edit.findViewById(R.id.my_name)).getText().toString());
            ((EditText) edit.findViewById(R.id.my_name)).setText("吴晓丽丽");

            edit.findViewById(R.id.my_sex).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
            // Item 0 of the sex dialog is expected to set the first option on screen and "1" on
            // the server.
            shadowOf(sex.getListView()).performItemClick(0);
            assertEquals("男", ((TextView) edit.findViewById(R.id.my_sex)).getText().toString());

            edit.findViewById(R.id.my_birthday).performClick();
            // Each dialog opens asynchronously, so the wait is for the latest dialog to differ
            // from the one before.
            waitFor(() -> ShadowDialog.getLatestDialog() != sex);
            AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
            // Pickers are found in walk order; the first is taken as year and the second as month,
            // so 1965 and 6 give "1965-06".
            List<NumberPicker> pickers = all(date.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
            pickers.get(0).setValue(1965);
            pickers.get(1).setValue(6);
            date.getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertEquals("1965-06", ((TextView) edit.findViewById(R.id.my_birthday)).getText().toString());

            edit.findViewById(R.id.my_location).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != date);
            Dialog area = ShadowDialog.getLatestDialog();
            ((Button) area.findViewById(R.id.bottom_dialog_positive_btn)).performClick();
            assertEquals("浙江省杭州市上城区", ((TextView) edit.findViewById(R.id.my_location)).getText().toString());

            edit.findViewById(R.id.change_head).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != area);
            // Item 1 of the avatar dialog is expected to start an ACTION_PICK for a result.
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File picture = new File(main.getCacheDir(), "face.png");
            // Writes a 1200x900 solid red PNG to the cache and hands its file URI back as the
            // pick's result.
            Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // The save action is the text at the end side of the edit screen's title bar.
            all(edit, com.aries.ui.view.title.TitleBarView.class, new ArrayList<>()).get(0).getTextView(Gravity.END).performClick();
            // The main screen's name changing shows the save completed and the profile reloaded.
            waitFor(() -> text(main, R.id.username_text).equals("吴晓丽丽"));
            JsonObject u = server().find("users", "userId", "106");
            assertEquals("1", u.get("sex").getAsString());
            assertEquals("1965-06", u.get("birthMonth").getAsString());
            // Province, city and district codes are joined so one assertion checks all three.
            assertEquals("330000,330100,330102", u.get("pid").getAsString() + "," + u.get("cid").getAsString() + "," + u.get("did").getAsString());
            // The picture URL lies under the server's files/ path, showing the avatar was uploaded
            // there.
            assertTrue(u.get("pic").getAsString().startsWith(server().baseUrl() + "files/"));
        } finally {
            // Restores this user's profile so other tests see the expected data; the empty pic
            // clears the uploaded picture.
            post("member/update.json", "token", token, "nickname", "吴晓丽", "sex", "2", "birthMonth", "1997-09",
                    "pid", "440000", "cid", "440300", "did", "440305", "pic", "");
        }
    }

    @Test
    public void failedAvatarUploadClosesTheSpinner() throws Exception {
        my("13800000001");
        main.findViewById(R.id.user_view).performClick();
        waitFor(() -> top() instanceof EditInfoFragment);
        View edit = top().getView();
        FormTest.pickPicture(main, edit.findViewById(R.id.change_head));
        // the picked picture is gone before the save, so its upload fails
        for (File f : main.getCacheDir().listFiles()) if (f.getName().startsWith("compress")) f.delete();
        all(edit, com.aries.ui.view.title.TitleBarView.class, new ArrayList<>()).get(0).getTextView(Gravity.END).performClick();
        // The latest dialog right after the save click is taken as the loading spinner.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be closed and the edit screen still on top, so the user can try again.
        assertFalse(loading.isShowing());
        assertTrue(top() instanceof EditInfoFragment);
    }

    @Test
    public void teamTreeDrillsDownThroughOrgs() throws Exception {
        // Phone ending 0004 sees the tree from the organisation root, whose name is the title.
        my("13800000004");
        main.findViewById(R.id.my_team_view).performClick();
        // Both conditions are needed because the fragment can be on top before its list has
        // loaded.
        waitFor(() -> top() instanceof MyTeamFragment && row(top().getView(), "华南区") != null);
        assertEquals("阳光少儿体能中心", text(main, R.id.my_team_title));
        row(top().getView(), "华南区").performClick();
        waitFor(() -> row(top().getView(), "销售一组") != null);
        assertEquals("华南区", ((TextView) top().getView().findViewById(R.id.my_team_title)).getText().toString());
        row(top().getView(), "销售一组").performClick();
        waitFor(() -> row(top().getView(), "张小明") != null);
        View team = top().getView();
        assertEquals("销售一组", ((TextView) team.findViewById(R.id.my_team_title)).getText().toString());
        // The first child of team_add is expected to show the group's leader.
        assertEquals("李组长", ((TextView) ((ViewGroup) team.findViewById(R.id.team_add)).getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // For this user member rows have no delete button and the scan button is hidden; the
        // leader in leaderRemovesMemberNoLongerListed sees both.
        assertEquals(View.GONE, row(team, "张小明").findViewById(R.id.item_delete).getVisibility());
        assertEquals(View.GONE, team.findViewById(R.id.my_team_scan).getVisibility());
    }

    @Test
    public void groupWithoutMembersOpensEmpty() throws Exception {
        // The finally block restores by editing these same objects, so the test relies on find()
        // returning the rows the server answers from.
        List<JsonObject> members = Arrays.asList(server().find("users", "userId", "105"), server().find("users", "userId", "106"));
        try {
            // Clearing orgId for users 105 and 106 leaves the second sales group with no members.
            for (JsonObject u : members) u.addProperty("orgId", "");
            my("13800000004");
            main.findViewById(R.id.my_team_view).performClick();
            waitFor(() -> top() instanceof MyTeamFragment && row(top().getView(), "华南区") != null);
            row(top().getView(), "华南区").performClick();
            waitFor(() -> row(top().getView(), "销售二组") != null);
            ShadowToast.reset();
            row(top().getView(), "销售二组").performClick();
            settle();
            // No toast and zero member rows show that an empty group opens quietly rather than as
            // an error.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) top().getView().findViewById(R.id.team_add)).getChildCount());
        } finally {
            // Puts both users back in org 14.
            for (JsonObject u : members) u.addProperty("orgId", "14");
        }
    }

    @Test
    public void leaderRemovesMemberNoLongerListed() throws Exception {
        login("13800000002");
        // The leader of org 13 gets an invite key, read from the data field of the JSON answer.
        String key = new JsonParser().parse(post("member/qrcode_key.json", "token", UserRoleUtils.getToken(), "orgId", "13")).getAsJsonObject().get("data").getAsString();
        login("13800000009");
        // A new user joins through the API with that key, so the leader's list now includes them.
        post("member/join_group.json", "token", UserRoleUtils.getToken(), "key", key);
        my("13800000002");
        main.findViewById(R.id.my_team_view).performClick();
        waitFor(() -> top() instanceof MyTeamFragment && row(top().getView(), "孙新人") != null);
        View team = top().getView();
        assertEquals(View.VISIBLE, team.findViewById(R.id.my_team_scan).getVisibility());
        row(team, "孙新人").findViewById(R.id.item_delete).performClick();
        // Tapping delete opens a confirmation dialog; only its positive button removes the member.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认从团队中移除此人?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The same team view is watched, so the row must vanish from the open list, not from a
        // reload of the screen.
        waitFor(() -> row(team, "孙新人") == null);
        assertTrue(row(team, "张小明") != null);
        // Removal clears the member's orgId on the server, and the org_manager answer with
        // requestType 1 no longer names them.
        assertEquals("", server().find("users", "userId", "109").get("orgId").getAsString());
        assertTrue(!post("member/org_manager.json", "token", UserRoleUtils.getToken(), "requestType", "1").contains("孙新人"));
    }

    /** The team invite QR as the leader's team screen shows it. */
    private Bitmap teamQr(String phone) throws Exception {
        my(phone);
        main.findViewById(R.id.my_team_view).performClick();
        // The title is waited for because the team data loads after the screen appears.
        waitFor(() -> top() instanceof MyTeamFragment && ((TextView) top().getView().findViewById(R.id.my_team_title)).length() > 0);
        top().getView().findViewById(R.id.my_team_scan).performClick();
        // The image gets a drawable only once the QR is drawn, so waiting on it ensures a complete
        // bitmap.
        waitFor(() -> top() instanceof MyTeamQrFragment && ((ImageView) top().getView().findViewById(R.id.qrcode_img)).getDrawable() != null);
        return ((BitmapDrawable) ((ImageView) top().getView().findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
    }

    @Test
    public void teamQrCarriesServerKey() throws Exception {
        String text = QRCodeDecoder.syncDecodeQRCode(teamQr("13800000002"));
        List<JsonObject> keys = server().table("qrKeys");
        // The QR text is a fixed prefix, a comma and the newest key in qrKeys, which must belong
        // to org 13.
        assertEquals("UrbanFable," + keys.get(keys.size() - 1).get("key").getAsString(), text);
        assertEquals("13", keys.get(keys.size() - 1).get("orgId").getAsString());
    }

    @Test
    public void teamQrLeftWhileDrawnStaysUndrawn() throws Exception {
        my("13800000002");
        main.findViewById(R.id.my_team_view).performClick();
        waitFor(() -> top() instanceof MyTeamFragment && ((TextView) top().getView().findViewById(R.id.my_team_title)).length() > 0);
        // While the lock is held the key request gets no answer, so the QR screen is on top before
        // its answer is queued.
        synchronized (server()) { // the server answers the key once the screen is up
            top().getView().findViewById(R.id.my_team_scan).performClick();
            waitFor(() -> top() instanceof MyTeamQrFragment);
        }
        Fragment qr = top();
        ImageView image = qr.getView().findViewById(R.id.qrcode_img);
        // the key's answer is the next thing the screen runs; right after it starts drawing, the user leaves
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
        new Handler(Looper.getMainLooper()).post(() -> qr.getFragmentManager().popBackStackImmediate());
        // Drains the looper for 1.5 s so a background draw can finish and post its result; the
        // image must stay empty because the screen was left.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, image.getDrawable());
        // the drawing left running in the background ends before the next test draws
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.toString(t).contains("QRCodeEncoder")));
    }

    @Test
    public void scannedTeamQrJoinsGroup() throws Exception {
        String text = QRCodeDecoder.syncDecodeQRCode(teamQr("13800000002"));
        // The leader's token is kept for the finally block, which takes user 109 back out of org
        // 13.
        String leader = UserRoleUtils.getToken();
        try {
            my("13800000009");
            // Phone ending 0009 has no group yet, so the team entry is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.my_team_view).getVisibility());
            QRcodeActivity scan = (QRcodeActivity) start(new Intent(main, QRcodeActivity.class));
            // The scanned text is fed straight to the activity's callback, without a camera.
            scan.onScanQRCodeSuccess(text);
            waitFor(() -> scan.isFinishing());
            Activity done = next(scan);
            assertEquals("阳光少儿体能中心", text(done, R.id.offici_name));
            assertEquals("销售一组", text(done, R.id.org_name));
            // Joining writes orgId 13 for user 109 on the server.
            assertEquals("13", server().find("users", "userId", "109").get("orgId").getAsString());
            done.findViewById(R.id.btn).performClick();
            // The button after joining sets role 1 and closes the result screen; the my tab then
            // shows the team entry.
            assertEquals(1, UserRoleUtils.getRole());
            assertTrue(done.isFinishing());
            waitFor(() -> main.findViewById(R.id.my_team_view).getVisibility() == View.VISIBLE);
        } finally {
            post("member/quit_group.json", "token", leader, "orgId", "13", "userId", "109");
        }
    }

    @Test
    public void scanWithoutGroupCodeOnlyTells() throws Exception {
        login("13800000009");
        QRcodeActivity scan = (QRcodeActivity) start(new Intent(RuntimeEnvironment.getApplication(), QRcodeActivity.class));
        // Empty text toasts that no code was found, text without the prefix is toasted as it is,
        // and the prefix with an unknown key is checked with the server, whose answer is toasted
        // while the scanner stays open.
        scan.onScanQRCodeSuccess("");
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        scan.onScanQRCodeSuccess("http://example.com/x");
        assertEquals("http://example.com/x", ShadowToast.getTextOfLatestToast());
        scan.onScanQRCodeSuccess("UrbanFable,nokey");
        waitFor(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!scan.isFinishing());
    }

    @Test
    public void helpPagesLoadFromWebUrl() throws Exception {
        my("13800000001");
        main.findViewById(R.id.helper_center_view).performClick();
        waitFor(() -> top() instanceof HelpCenterFragment);
        top().getView().findViewById(R.id.quick_start).performClick();
        waitFor(() -> top() instanceof WebViewFragment);
        WebView web = all(top().getView(), WebView.class, new ArrayList<>()).get(0);
        // Each help entry loads a page under the server's web/ path; fetching it shows the page
        // exists and is HTML.
        assertEquals(server().baseUrl() + "web/quick_know.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("<html"));
        main.onBackPressed();
        // The help list was hidden under the web page, so the wait is for it to be on top and no
        // longer hidden.
        waitFor(() -> top() instanceof HelpCenterFragment && !top().isHidden());
        top().getView().findViewById(R.id.faq).performClick();
        waitFor(() -> top() instanceof WebViewFragment);
        web = all(top().getView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals(server().baseUrl() + "web/question_stack.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("<html"));
    }

    /** Opens 设置 from the my tab. */
    private View settings(String phone) throws Exception {
        my(phone);
        main.findViewById(R.id.system_setting_view).performClick();
        waitFor(() -> top() instanceof SystemSettingFragment);
        return top().getView();
    }

    @Test
    public void updateCheckInstallsNewerBuild() throws Exception {
        // The server is expected to offer a newer build, which the app downloads and hands to an
        // installer.
        settings("13800000001").findViewById(R.id.update_version).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is granted read access to the file through the URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            // Reading through the content resolver shows the shared URI serves the downloaded
            // build's exact bytes.
            assertEquals("stand-in build 1.0.1 (2)\n", new String(in.readAllBytes(), "UTF-8"));
        }
        // The download dialog closes once the installer has been started.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateCheckWhenCurrentSaysSo() throws Exception {
        // Raising the installed versionCode to 2 means the server's build is no longer newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        settings("13800000001").findViewById(R.id.update_version).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // An empty files directory shows nothing was downloaded.
        assertEquals(0, RuntimeEnvironment.getApplication().getFilesDir().listFiles().length);
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        settings("13800000001");
        String token = UserRoleUtils.getToken();
        top().getView().findViewById(R.id.loginout).performClick();
        waitFor(() -> main.isFinishing());
        assertEquals(LoginActivity.class, next(main).getClass());
        assertEquals("", UserRoleUtils.getToken());
        assertEquals(-1, UserRoleUtils.getRole());
        // Logout also removes the token's row on the server.
        assertEquals(null, server().find("tokens", "token", token));
    }
}
