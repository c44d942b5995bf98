/*
 * Drives the app's customer, contract and visit-finish forms under Robolectric, filling rows as a
 * user would and checking both what each row shows and the map that the form's adapter collects.
 * Each test opens the customer activity through customers(), creates records with post() against
 * the test server, and then reaches a form by starting fragments directly. The static helpers find
 * views by shown text or by the form title id, walking the view tree depth first, and most of them
 * call idle() before reading so that posted work and dialogs have settled. The static customerId
 * is shared state: createCustomer sets it and openDetail and the assertions read it, so within a
 * test those calls must run in that order.
 */
package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.adapter.BaseFormAdpater;
import com.uf.training.activitys.CustomerActivity;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.fragments.CustomerListFragment;
import com.uf.training.fragments.VisitDetailFragment;
import com.uf.training.fragments.VisitFinishFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The very tall screen lets the form's RecyclerView lay out every row at once; the lookups below
 * only see shown views, so rows far down a long form would otherwise not be found.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class FormTest extends TestSupport {

    /**
     * Id returned by the last createCustomer call; a second call in the same test replaces it, so
     * only the latest customer can be opened with openDetail.
     */
    static String customerId;

    @Test
    public void customerFormRowsAndRequiredRow() throws Exception {
        Activity activity = customers();
        int before = server().table("customers").size();
        // Every shown title bar whose end text has a click listener gets that text tapped; the
        // wait that follows expects this to bring up the form with the 学员姓名 row.
        for (TitleBarView bar : all(activity.getWindow().getDecorView(), TitleBarView.class))
            if (bar.getTextView(Gravity.END).hasOnClickListeners()) bar.getTextView(Gravity.END).performClick();
        waitFor(() -> view(activity, "学员姓名") != null);
        // Submitting with the name still empty must only show the toast; the unchanged customers
        // table proves that no request created a record.
        click(activity, "提交");
        assertEquals("请输入名字", toast());
        assertEquals(before, server().table("customers").size());

        type(activity, "学员姓名", "表单甲");
        pick(activity, "性别", "女");
        // date row: the picker turned to 2015
        row(activity, "出生年月").findViewById(R.id.form_item_value_tv).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 2015, January the 31st, then February: the day goes back to the 28th with the picker
        for (int[] turn : new int[][]{{R.id.time_years, 2015}, {R.id.time_mouths, 1}, {R.id.time_days, 31}, {R.id.time_mouths, 2}}) {
            NumberPicker picker = dialog.findViewById(turn[0]);
            int old = picker.getValue();
            // setValue does not notify the listener, so the listener the shadow recorded is called
            // by hand with the old and new values, as a user's scroll would report them.
            picker.setValue(turn[1]);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, turn[1]);
        }
        // The label follows the day picker after the month change, so 31 becomes 28 in the shown
        // date.
        click(dialog, "确定");
        String birthDay = shown(activity, "出生年月");
        assertEquals("2015年02月28日", birthDay);
        // label row: several options
        pick(activity, "性格特点", "开朗活泼", "自信");
        assertEquals("#开朗活泼#   #自信#   ", shown(activity, "性格特点"));
        // area row: the city wheel turned to its second city
        row(activity, "地区").findViewById(R.id.form_item_value_tv).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScrollView city = dialog.findViewById(R.id.city);
        // Scrolling alone does not count as a choice; the ACTION_UP that follows lets the wheel
        // react as to a finished drag, and idle runs whatever it posts before 确定 is pressed.
        city.scrollTo(0, city.getHeight() / 5);
        city.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        click(dialog, "确定");
        assertEquals("浙江省宁波市海曙区", shown(activity, "地区"));
        // head image row: a picture from the gallery
        pickPicture(activity, row(activity, "头像").findViewById(R.id.form_item_value_img));
        // This row is filled without any input from the test, so its value comes from the form's
        // defaults for the signed-in user.
        assertEquals("张小明", shown(activity, "负责人"));

        HashMap<String, Object> values = collect(activity);
        String pic = values.get("pic").toString();
        // The picture was written as pick.png, yet the collected value must be an existing .jpg
        // path, so the form stores a separate file made from the pick.
        assertTrue(pic, pic.endsWith(".jpg") && new File(pic).exists());
        // year is derived from the picked birth year, so the expected age is the current calendar
        // year minus 2015 and changes from year to year; character holds the ids of the two picked
        // labels joined by a comma, not their texts.
        assertEquals("表单甲|2|" + (Calendar.getInstance().get(Calendar.YEAR) - 2015) + "|" + birthDay + "|1,3|浙江省宁波市海曙区|330000|330200|330203|"
                + pic + "|1|101", values.get("name") + "|" + values.get("sex") + "|" + values.get("year") + "|" + values.get("birthDay")
                + "|" + values.get("character") + "|" + values.get("prefecture") + "|" + values.get("pid") + "|" + values.get("cid")
                + "|" + values.get("did") + "|" + values.get("pic") + "|" + values.get("customerType") + "|" + values.get("managerUserId"));
    }

    @Test
    public void contractFormWeekTimeAndImageRows() throws Exception {
        Activity activity = customers();
        createCustomer("表单乙");
        openDetail(activity, "表单乙");
        ((View) view(activity, "合同").getParent()).findViewById(R.id.item_right_icon).performClick();
        waitFor(() -> view(activity, "合同编号") != null);
        // The related-customer row is prefilled from the detail the form was opened from.
        assertEquals("表单乙", shown(activity, "关联客户"));
        // a product of type 3 adds a class-time row with the add/delete row after it
        pick(activity, "产品名称", "无限次年卡");
        assertEquals("12800", shown(activity, "合同金额"));
        assertEquals(2, rows(activity, "上课时间").size());
        // Each tap on the add control inserts one more class-time row, taking the titled rows from
        // 2 to 3.
        activity.findViewById(R.id.add_schooltime).performClick();
        assertEquals(3, rows(activity, "上课时间").size());
        // week-time row: 周一, from 08:00 to 09:00
        rows(activity, "上课时间").get(0).findViewById(R.id.form_item_value_tv).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Tapping the end side switches the pickers to the end time, so only the end hour changes
        // from 8 to 9 while the start stays 08:00 and the day stays 周一.
        dialog.findViewById(R.id.end).performClick();
        NumberPicker hour = dialog.findViewById(R.id.time_hours);
        hour.setValue(9);
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 8, 9);
        click(dialog, "确定");
        assertEquals("周一 08:00-09:00", shown(activity, "上课时间"));
        // image row: a picture from the gallery joins the grid before its add cell
        pickPicture(activity, activity.findViewById(R.id.choose_item_img));
        idle();
        // Two views carry the grid's image id after the pick: the new picture and the add cell
        // that stays after it.
        assertEquals(2, all(activity.getWindow().getDecorView(), ImageView.class).stream().filter(v -> v.getId() == R.id.choose_item_img).count());

        HashMap<String, Object> values = collect(activity);
        // classTime itself holds the weekday and the time range joined by "|", which is why it
        // fills the last two fields of the expected text.
        assertEquals(customerId + "|33|周一|08:00-09:00", values.get("customerId") + "|" + values.get("productId") + "|" + values.get("classTime"));
        List<?> pics = (List<?>) values.get("pics");
        assertEquals(1, pics.size());
        assertTrue(new File(pics.get(0).toString()).exists());
    }

    @Test
    public void switchRowAddsAndRemovesItsRows() throws Exception {
        Activity activity = customers();
        createCustomer("表单丙");
        // planDate is sent as Unix seconds, not milliseconds.
        String visitId = post("visit/add.json", "customerId", customerId, "topic", "表单拜访",
                "planDate", String.valueOf(System.currentTimeMillis() / 1000)).getAsString();
        openDetail(activity, "表单丙");
        ((View) view(activity, "拜访主题：表单拜访").getParent()).findViewById(R.id.item_more_text).performClick();
        idle();
        // the finish screen is started from the visit detail as its 完成 button starts it, with the visit as the server gives it
        Bundle bundle = new Bundle();
        // The visit is read back through visit/info.json and turned into VisitListDetailBean so
        // the finish screen gets the same shape of object it receives in the app.
        bundle.putSerializable("visitBean", new Gson().fromJson(post("visit/info.json", "visitId", visitId), VisitListDetailBean.class));
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f instanceof VisitDetailFragment) ((VisitDetailFragment) f).start(VisitFinishFragment.newInstance(bundle));
        waitFor(() -> view(activity, "预约下次拜访") != null);
        Switch next = find(row(activity, "预约下次拜访"), Switch.class);
        // The next-visit switch starts on, so the form begins with its dependent rows present.
        assertTrue(next.isChecked() && view(activity, "计划日期") != null);
        // Turning the switch off removes the dependent rows from the form, not just hides them,
        // and the collected flag drops to "0".
        next.toggle();
        assertEquals(null, view(activity, "拜访主题"));
        assertEquals(null, view(activity, "计划日期"));
        assertEquals("0", collect(activity).get("nextVisit"));
        // Turning it back on restores the dependent rows, including 关联商机, and the flag returns to
        // "1".
        next.toggle();
        assertTrue(view(activity, "拜访主题") != null && view(activity, "计划日期") != null && view(activity, "关联商机") != null);
        assertEquals("1", collect(activity).get("nextVisit"));
    }

    // ---- helpers (ContactTest uses them too) ----

    /** The shown form rows with the title. */
    static List<View> rows(Activity activity, String title) {
        // Idling first lets pending layout run so newly added rows are counted; rows come in
        // view-tree order, and a title shared by several rows yields each of them.
        idle();
        List<View> rows = new ArrayList<>();
        for (TextView v : all(activity.getWindow().getDecorView(), TextView.class))
            if (v.getId() == R.id.form_item_title_tv && v.getText().toString().equals(title)) rows.add((View) v.getParent());
        return rows;
    }

    /** Logs in as 101, keeps the constants as the work tab does, and opens the customer list. */
    static Activity customers() throws Exception {
        login("13800000001");
        Activity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        // The constants are written after setup, so only screens opened later, such as the forms,
        // read them from the "spName" preferences.
        new SpUtils(activity, "spName").putString("commonConstants", post("common/getConsts.json").toString());
        return activity;
    }

    /** Creates a customer (with its default contact and a growth record) through customer/create.json. */
    static void createCustomer(String name) throws Exception {
        // The server answers with the new id as its data; it replaces customerId for the helpers
        // that follow.
        customerId = post("customer/create.json", "name", name, "sex", "1", "cardType", "1", "contactName", name + "妈",
                "contactType", "妈妈", "contactPhone", "13900000000", "source", "1", "height", "120").getAsString();
    }

    /** Opens the detail of the customer last created, as the customer list does. */
    static void openDetail(Activity activity, String name) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        // Only a CustomerListFragment starts the detail; the wait then needs the contact that
        // createCustomer made, whose name is the customer name plus 妈, so name must be the one
        // just created.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f instanceof CustomerListFragment) ((CustomerListFragment) f).start(CustomerDetailFragment.newInstance(bundle));
        waitFor(() -> view(activity, "联系人姓名：" + name + "妈") != null);
    }

    /** Taps the view that opens the photo dialog, picks 从相册选择 and returns a picture from the gallery. */
    static void pickPicture(Activity activity, View trigger) throws Exception {
        trigger.performClick();
        idle();
        // Position 1 is the second entry of the photo dialog's list.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        idle();
        File file = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40 by 30 PNG in the cache directory serves as the picked image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The app must already have started its picker for a result, since that request is what
        // the result is answered to; receiveResult then hands the file Uri back as the gallery
        // would.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Posts a form to the stand-in server with the session's token; returns the answer's data. */
    static JsonElement post(String path, String... kv) throws Exception {
        // The token of the session currently signed in goes with every call; kv holds name and
        // value pairs in turn, so it needs an even length.
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        // Only the data member is returned; the status code in the answer is not looked at here.
        return new JsonParser().parse(body).getAsJsonObject().get("data");
    }

    /** Lets the main looper run for a while (frames, posted work). */
    static void idle() {
        // Moves the main looper's clock on by 100 ms and runs the tasks that fall due in that
        // window; work scheduled further out stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown view under root with the id (0: any TextView) and text. */
    static View view(View root, int id, String text) {
        // Matching needs exact text equality and a shown view; an id of 0 accepts any TextView,
        // and the search is depth first, returning the first match in child order.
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
        // The text must be on screen, since a missing view makes the parent walk fail at once; the
        // first clickable view from the text upward receives the click.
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
        // Takes the first shown title with this text and returns its parent, the whole row, so
        // value views can be found inside it.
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
        // Several options mean a multiple choice that needs confirming; a single choice is
        // confirmed only when the dialog shows its own 确定, since other dialogs close on the tap.
        if (options.length > 1 || view(dialog, R.id.bottom_dialog_ok_tv, "确定") != null) click(dialog, "确定");
    }

    static String shown(Activity activity, String title) {
        return ((TextView) row(activity, title).findViewById(R.id.form_item_value_tv)).getText().toString();
    }

    /** What the form on screen collects. */
    static HashMap<String, Object> collect(Activity activity) {
        // The first shown RecyclerView in tree order must be the form list, whose adapter is a
        // BaseFormAdpater.
        return ((BaseFormAdpater) find(activity.getWindow().getDecorView(), RecyclerView.class).getAdapter()).collectValues();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Parents come before their children in the result, and hidden views and their subtrees
        // add nothing.
        if (type.isInstance(root) && root.isShown()) found.add((T) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Returns the first shown view of the type in depth-first order, or null.
        if (type.isInstance(root) && root.isShown()) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static String toast() {
        // Text of the most recent toast, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
