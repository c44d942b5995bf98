package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.training.activitys.BusinessActivity;
import com.uf.training.fragments.BusinessDetailFragment2;
import com.uf.training.fragments.BusinessListFragment;
import com.uf.training.fragments.CustomerDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTest extends TestSupport {

    private static int n;

    /** Posts to the stand-in with the session's token; returns the data of a code-200 answer. */
    private static JsonElement api(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
        assertEquals(body, 200, answer.get("code").getAsInt());
        return answer.get("data");
    }

    /** A new customer of the logged-in user (with a contact), through customer/create.json; returns its id. */
    private static String customer(String name) throws Exception {
        return api("customer/create.json", "name", name, "sex", "1", "contactName", name + "妈妈", "contactType", "母亲",
                "contactPhone", "13900000000").getAsString();
    }

    private static String oppty(String customerId, String name, String processId) throws Exception {
        return api("oppty/add.json", "name", name, "customerId", customerId, "processId", processId, "intentions", "A",
                "siteId", "41", "remark", "").getAsString();
    }

    private static String unique(String name) {
        return name + (++n) + "-" + System.nanoTime() % 100000;
    }

    /** The topmost shown fragment of the activity. */
    private static Fragment top(Activity activity) {
        List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) if (!list.get(i).isHidden()) return list.get(i);
        return null;
    }

    /** Lays the views out as a 1080x1920 screen would. */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean shows(Fragment f, String text) {
        return f.getView() != null && find(laidOut(f.getView()), text) != null;
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** Clicks the text, or the nearest view around it that takes clicks (a list row). */
    private static void click(View root, String text) {
        View v = find(laidOut(root), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The form row (list item) whose title contains the text. */
    private static View row(Fragment f, String title) {
        View v = find(laidOut(f.getView()), title);
        assertNotNull(title, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void type(Fragment f, String title, String text) {
        View v = row(f, title);
        ((EditText) first(v, EditText.class)).setText(text);
    }

    /** Opens a form drop-down and picks the option. */
    private static void choose(Activity activity, Fragment f, String title, String option) throws Exception {
        first(row(f, title), TextView.class, 2).performClick();
        waitFor(() -> dialog(activity, "DROPDOWN") != null);
        click(dialog(activity, "DROPDOWN").getView(), option);
    }

    private static Fragment dialog(Activity activity, String tag) {
        Fragment d = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || d.getView() == null ? null : d;
    }

    /** The n-th (1-based) view of the class under root, depth first. */
    private static View first(View root, Class<?> type, int... nth) {
        List<View> all = new ArrayList<>();
        collect(root, type, all);
        return all.get(nth.length == 0 ? 0 : nth[0] - 1);
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    private static TextView titleText(Fragment f, int gravity) {
        return ((TitleBarView) first(f.getView(), TitleBarView.class)).getTextView(gravity);
    }

    private static Fragment await(Activity activity, Class<?> type) throws Exception {
        try {
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        } catch (AssertionError e) { System.out.println("DEBUG fragments " + ((FragmentActivity) activity).getSupportFragmentManager().getFragments()); throw e; }
        return top(activity);
    }

    static void dump(View v, String indent) {
        if (v instanceof TextView) System.out.println("DEBUG " + indent + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "' vis=" + v.getVisibility() + " click=" + v.hasOnClickListeners());
        else System.out.println("DEBUG " + indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private static Activity businessList() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class));
    }

    /** J26: tabs of the first process's stages, rows of a stage, sort and the intention filter, the process popup. */
    @Test
    public void browseByProcessAndStage() throws Exception {
        login("13800000006");
        String customer = customer(unique("流程学员"));
        String older = unique("续费A"), newer = unique("续费B");
        api("oppty/add.json", "name", older, "customerId", customer, "processId", "22", "intentions", "A");
        api("oppty/add.json", "name", newer, "customerId", customer, "processId", "22", "intentions", "B");
        Activity activity = businessList();
        BusinessListFragment list = (BusinessListFragment) await(activity, BusinessListFragment.class);
        TabLayout tabs = (TabLayout) first(list.getView(), TabLayout.class);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("初步接洽", tabs.getTabAt(0).getText().toString());

        click(list.getView(), "销售流程");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "续费流程");
        try {
        waitFor(() -> tabs.getTabCount() == 3 && shows(list, newer) && shows(list, older));
        } catch (AssertionError e) { dump(list.getView(), ""); throw e; }
        assertEquals("到期提醒", tabs.getTabAt(0).getText().toString());
        assertTrue(rowIndex(list, newer) < rowIndex(list, older));

        click(list.getView(), "排序");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按创建时间正序");
        waitFor(() -> rowIndex(list, older) < rowIndex(list, newer));

        click(list.getView(), "筛选");
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(filter, "B");
        click(filter, "确定");
        waitFor(() -> shows(list, newer) && !shows(list, older));
        png(activity, "J26-business-list");

        click(find(laidOut(list.getView()), newer), newer);
        Fragment detail = await(activity, BusinessDetailFragment2.class);
        waitFor(() -> shows(detail, "销售阶段：到期提醒"));
    }

    private static int rowIndex(Fragment f, String name) {
        View v = find(laidOut(f.getView()), name);
        if (v == null) return Integer.MAX_VALUE;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
    }

    /** J26 search: the title's search box opens CustomerDataSource type 2, which finds opportunities by customer name. */
    @Test
    public void searchByCustomerName() throws Exception {
        login("13800000001");
        String name = unique("搜索学员"), oppty = unique("搜索商机");
        oppty(customer(name), oppty, "21");
        Activity activity = businessList();
        Fragment list = await(activity, BusinessListFragment.class);
        clickable(list.getView().findViewById(R.id.search_text)).performClick();
        Fragment search = await(activity, CustomerDataSource.class);
        titleText(search, Gravity.RIGHT).performClick();
        toast("请输入搜索客户名称");
        ((EditText) search.getView().findViewById(R.id.search_text)).setText(name);
        titleText(search, Gravity.RIGHT).performClick();
        waitFor(() -> shows(search, oppty) && shows(search, "学员：" + name));
        click(search.getView(), oppty);
        Fragment detail = await(activity, BusinessDetailFragment2.class);
        waitFor(() -> shows(detail, oppty));
    }
}
