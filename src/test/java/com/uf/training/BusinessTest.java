/*
 * Robolectric tests that drive the opportunity screens of BusinessActivity against the server
 * returned by server(). Each test logs in, seeds customers and opportunities with direct form
 * posts (api, customer, oppty), starts the activity and moves between fragments. It finds visible
 * text, clicks the nearest view with a listener and waits on conditions. The view helpers lay the
 * tree out at a fixed width before searching, because find skips views that are not visible and a
 * RecyclerView binds rows only during layout. Results are checked on screen, through toasts and
 * started intents, and in the server's stored records via server().find.
 */
package com.uf.training;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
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
import com.uf.training.customviews.CommonKeyValueView;
import com.uf.training.fragments.AddVisitFragment;
import com.uf.training.fragments.AllBusinessFragment;
import com.uf.training.fragments.AllSaleStageRecordFragment;
import com.uf.training.fragments.BusinessDetailFragment;
import com.uf.training.fragments.OpportunityDetailFragment;
import com.uf.training.fragments.BusinessEditFragment;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.fragments.EditSaleStageRecordFragment;
import com.uf.training.fragments.SaleStageFragment;
import com.uf.training.fragments.SelectCustomerFragment;
import com.uf.training.fragments.AllVisitFragment;
import com.uf.training.fragments.VisitDetailFragment;
import com.uf.training.fragments.BusinessListFragment;
import com.uf.training.fragments.CustomerDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessTest extends TestSupport {

    /**
     * Shared by every test in the class and bumped by each call to unique.
     */
    private static int n;

    /** Posts to the stand-in with the session's token; returns the data of a code-200 answer. */
    private static JsonElement api(String path, String... kv) throws Exception {
        // Each post carries the token of the current login, so login must run before any seeding
        // call. kv alternates names and values and needs an even length, or kv[i + 1] goes out of
        // bounds.
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
        // The whole body is the failure message, so a code other than 200 shows the server's full
        // answer.
        assertEquals(body, 200, answer.get("code").getAsInt());
        // Callers read this with getAsString when the endpoint answers with a new record's id.
        return answer.get("data");
    }

    /** A new customer of the logged-in user (with a contact), through customer/create.json; returns its id. */
    private static String customer(String name) throws Exception {
        // The data of the answer is taken as the new customer's id. The contact is named after the
        // customer plus a suffix, which is the text the contact dialog test later looks for.
        return api("customer/create.json", "name", name, "sex", "1", "birthDay", "2015-06-01", "cardType", "1",
                "cardNo", "440101201506010011", "source", "1", "contactName", name + "妈妈", "contactType", "母亲",
                "contactPhone", "13900000000").getAsString();
    }

    private static String oppty(String customerId, String name, String processId) throws Exception {
        // The intention is always "A" and the site is fixed, while processId is passed through as
        // given; the answer's data is the new opportunity's id.
        return api("oppty/add.json", "name", name, "customerId", customerId, "processId", processId, "intentions", "A",
                "siteId", "41", "remark", "").getAsString();
    }

    private static String unique(String name) {
        // With n at 2 and nanoTime ending in 12345, unique("X") gives "X3-12345". The counter
        // keeps names apart within one run, and the time part keeps them apart across runs against
        // the same server.
        return name + (++n) + "-" + System.nanoTime() % 100000;
    }

    /** The topmost shown fragment of the activity. */
    private static Fragment top(Activity activity) {
        // getFragments includes hidden fragments, so the list is scanned backwards and hidden ones
        // are skipped.
        List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Returns null when the list is empty or every fragment is hidden; await treats that as
        // not yet arrived.
        for (int i = list.size() - 1; i >= 0; i--) if (!list.get(i).isHidden()) return list.get(i);
        return null;
    }

    /** Lays the views out as a 1080x1920 screen would. */
    private static View laidOut(View root) {
        // The width is exact and the height is AT_MOST, so the root wraps its content up to 1920
        // pixels high.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Layout gives each RecyclerView real bounds, so it creates row views for find to search.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** The first shown TextView under root whose text (or hint, when empty) contains the given text, or null. */
    private static TextView find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, which lets shows() report a GONE
        // block as absent.
        if (root.getVisibility() != View.VISIBLE) return null;
        // An empty field is matched by its hint, so a form row with no value can still be found by
        // its placeholder.
        if (root instanceof TextView && (((TextView) root).getText().length() > 0 ? ((TextView) root).getText()
                : String.valueOf(((TextView) root).getHint())).toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth first in child order, so the first match in layout order
                // wins.
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean shows(Fragment f, String text) {
        // Returns false instead of throwing while the fragment has no view yet, so it can be used
        // in waitFor conditions.
        return f.getView() != null && find(laidOut(f.getView()), text) != null;
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Returns the view itself when it has a listener, otherwise the nearest parent that does,
        // such as a list row around its text.
        return v;
    }

    /** Clicks the text, or the nearest view around it that takes clicks (a list row). */
    private static void click(View root, String text) {
        // Lays the tree out first, so rows that are not yet bound still get found.
        View v = find(laidOut(root), text);
        assertNotNull(text, v);
        clickable(v).performClick();
    }

    /** The form row (list item) whose title contains the text. */
    private static View row(Fragment f, String title) {
        // Climbs to the direct child of the RecyclerView, the adapter's item view, so that the
        // search inside it reaches the row's own EditText or value view.
        View v = find(laidOut(f.getView()), title);
        assertNotNull(title, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void type(Fragment f, String title, String text) {
        // The first EditText inside the row takes the text; a row with none would fail here with a
        // NullPointerException.
        View v = row(f, title);
        ((EditText) first(v, EditText.class)).setText(text);
    }

    /** Opens a form drop-down (again while its options are still on their way) and picks the option. */
    private static void choose(Activity activity, Fragment f, String title, String option) throws Exception {
        waitFor(() -> {
            // The condition is true only once the dropdown shows. Until then each check clicks the
            // row's value view again, which covers a first click made before the options had
            // loaded.
            if (dialog(activity, "DROPDOWN") != null) return true;
            row(f, title).findViewById(R.id.form_item_value_tv).performClick();
            return false;
        });
        // The option is looked up in the dialog's own window, not in the fragment's view.
        click(dialog(activity, "DROPDOWN"), option);
    }

    /** The content of the shown dialog fragment with the tag, or null. */
    private static View dialog(Activity activity, String tag) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // Null when the fragment is absent, has no Dialog or has been dismissed, so callers wait
        // for a dialog to close by waiting for null.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getDialog().getWindow().getDecorView();
    }

    /** The first view of the class under root, depth first, or null. */
    private static View first(View root, Class<?> type) {
        // The root itself counts, so first(v, EditText.class) returns v when v is an EditText.
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView titleText(Fragment f, int gravity) {
        // The tests pass RIGHT for the title bar's action text and TOP | CENTER_HORIZONTAL for the
        // title.
        return ((TitleBarView) first(f.getView(), TitleBarView.class)).getTextView(gravity);
    }

    private static Fragment await(Activity activity, Class<?> type) throws Exception {
        // Also waits for a view, because a fragment can be on top before it has one and callers
        // use getView() at once.
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return top(activity);
    }

    private static void toast(String text) throws Exception {
        // showedToast matches any toast shown so far in the test, so a toast shown earlier with
        // the same text also passes.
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
        // eleven of the first stage's: a second page
        String second = unique("第二页商机");
        // Created first, so in the default newest-first order it is the eleventh row, index 10,
        // which only page 2 brings.
        oppty(customer, second, "21");
        for (int i = 0; i < 10; i++) oppty(customer, unique("流程商机"), "21");
        // older is created before newer, so the default order lists newer first and the ascending
        // sort below flips them.
        String older = unique("续费A"), newer = unique("续费B");
        api("oppty/add.json", "name", older, "customerId", customer, "processId", "22", "intentions", "A");
        api("oppty/add.json", "name", newer, "customerId", customer, "processId", "22", "intentions", "B");
        Activity activity = businessList();
        BusinessListFragment list = (BusinessListFragment) await(activity, BusinessListFragment.class);
        TabLayout tabs = (TabLayout) first(list.getView(), TabLayout.class);
        // The tabs are built from the loaded process's stages, so waiting on the count waits for
        // the processes to arrive.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("初步接洽", tabs.getTabAt(0).getText().toString());
        // the first stage's page 1 comes; its last row asks for page 2, which fails; the retry asks for page 2 again
        waitFor(() -> shows(list, "流程商机"));
        settle();
        // The list is taken as the parent of a row found on the first page.
        RecyclerView rv = (RecyclerView) row(list, "流程商机").getParent();
        // With the next request failing, scrolling to index 9 asks for page 2. The condition stays
        // false because the page-2 row never arrives, and failRequest returns once that failure
        // has happened.
        failRequest(() -> { rv.scrollToPosition(9); return shows(list, second); });
        // Rebinding the last row makes the adapter reach its end again, which sends the page-2
        // request that failed.
        rv.getAdapter().notifyItemChanged(9);
        // Index 10 is the eleventh row, present only once page 2 has loaded.
        waitFor(() -> { rv.scrollToPosition(10); return shows(list, second); });

        click(list.getView(), "销售流程");
        // The latest popup window is the one the click above opened; choosing another process
        // rebuilds the tabs and pages.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "续费流程");
        // Both seeded opportunities sit in the first stage of the chosen process, so they show
        // together with its three tabs.
        waitFor(() -> tabs.getTabCount() == 3 && shows(list, newer) && shows(list, older));
        assertEquals("到期提醒", tabs.getTabAt(0).getText().toString());
        // Under the default order the later-created opportunity sits higher.
        assertTrue(rowIndex(list, newer) < rowIndex(list, older));

        // the short list has asked for page 2 as well: its answer comes before the next choice
        settle();
        click(list.getView(), "排序");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按创建时间正序");
        // rowIndex turns positions into numbers, so the ascending sort must put older above newer.
        waitFor(() -> rowIndex(list, older) < rowIndex(list, newer));

        settle();
        click(list.getView(), "筛选");
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only newer was created with intention "B", so after confirming, older must leave the
        // list.
        click(filter, "B");
        click(filter, "确定");
        waitFor(() -> shows(list, newer) && !shows(list, older));

        click(list.getView(), newer);
        // Opening a row pushes the detail screen, which must show the stage of the row's process.
        Fragment detail = await(activity, OpportunityDetailFragment.class);
        waitFor(() -> shows(detail, "销售阶段：到期提醒"));
    }

    /** J26: a sort and a filter picked while the processes are still on their way reach the stage pages made later. */
    @Test
    public void sortAndFilterBeforeTheProcessesArrive() throws Exception {
        login("13800000006");
        String customer = customer(unique("早选学员"));
        String a = oppty(customer, unique("早选A"), "21");
        String older = unique("早选B旧"), newer = unique("早选B新");
        api("oppty/add.json", "name", older, "customerId", customer, "processId", "21", "intentions", "B");
        api("oppty/add.json", "name", newer, "customerId", customer, "processId", "21", "intentions", "B");
        Activity activity;
        BusinessListFragment list;
        // Sort and filter are picked while this thread holds the lock on server(); the test relies
        // on the answers about the processes not coming back before the block ends.
        synchronized (server()) {
            activity = businessList();
            list = (BusinessListFragment) await(activity, BusinessListFragment.class);
            click(list.getView(), "排序");
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按创建时间正序");
            click(list.getView(), "筛选");
            View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            click(filter, "B");
            click(filter, "确定");
        }
        // The stage pages built after the processes arrive must already use the ascending sort,
        // with older above newer.
        waitFor(() -> shows(list, newer) && rowIndex(list, older) < rowIndex(list, newer));
        // a was created with intention "A", so the filter chosen early must keep it off the list.
        // Its name is read back from the server's record.
        assertFalse(shows(list, server().find("oppties", "opptyId", a).get("name").getAsString()));
    }

    private static int rowIndex(Fragment f, String name) {
        View v = find(laidOut(f.getView()), name);
        // A name that is not shown ranks after every shown row, so "x < y" holds when only y is
        // missing.
        if (v == null) return Integer.MAX_VALUE;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The position comes from the adapter, not from the child index, so it stays right while
        // rows are recycled.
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
        // The search text view may have no listener of its own, so the click goes to the nearest
        // view around it that has one.
        clickable(list.getView().findViewById(R.id.search_text)).performClick();
        Fragment search = await(activity, CustomerDataSource.class);
        // Submitting an empty search must raise the prompt toast first.
        titleText(search, Gravity.RIGHT).performClick();
        toast("请输入搜索客户名称");
        ((EditText) search.getView().findViewById(R.id.search_text)).setText(name);
        titleText(search, Gravity.RIGHT).performClick();
        // The row must show the customer's name as well as the opportunity, which shows the search
        // matched by customer.
        waitFor(() -> shows(search, oppty) && shows(search, "学员：" + name));
        click(search.getView(), oppty);
        Fragment detail = await(activity, OpportunityDetailFragment.class);
        waitFor(() -> shows(detail, oppty));
    }

    /** J9 -> J27: finds the customer's opportunity through the list's search and opens its detail. */
    private static Fragment openDetail(Activity activity, String customerName, String oppty) throws Exception {
        Fragment list = await(activity, BusinessListFragment.class);
        clickable(list.getView().findViewById(R.id.search_text)).performClick();
        Fragment search = await(activity, CustomerDataSource.class);
        ((EditText) search.getView().findViewById(R.id.search_text)).setText(customerName);
        titleText(search, Gravity.RIGHT).performClick();
        waitFor(() -> shows(search, oppty));
        click(search.getView(), oppty);
        Fragment detail = await(activity, OpportunityDetailFragment.class);
        // The detail counts as loaded only once its system block shows.
        waitFor(() -> shows(detail, "系统信息"));
        return detail;
    }

    /** Opens the contact dialog of the detail (again while the contacts are still on their way). */
    private static View contacts(Activity activity, Fragment detail, String button, String contact) throws Exception {
        // Each check accepts a dialog that lists the contact, cancels one that does not yet list
        // it, or opens the dialog with the button, so a dialog opened before the contacts arrived
        // is reopened.
        waitFor(() -> {
            View d = dialog(activity, "bottom_dialog");
            if (d != null && find(laidOut(d), contact) != null) return true;
            if (d != null) click(d, "取消");
            else click(detail.getView(), button);
            return false;
        });
        return dialog(activity, "bottom_dialog");
    }

    /** J27: the blocks of the detail; call or message a contact picked in the bottom dialog; the customer link. */
    @Test
    public void detailCallsAndMessagesAContact() throws Exception {
        login("13800000001");
        String student = unique("详情学员"), name = unique("详情商机"), customer = customer(student);
        // A visit is seeded on the new opportunity, so the detail's visit block has a topic and a
        // plan date to show.
        api("visit/add.json", "topic", "上门试听", "customerId", customer, "opptyId", oppty(customer, name, "21"), "planDate", "2030-01-02");
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, name);
        // The detail must show each of these blocks.
        for (String text : new String[]{"场馆：天河旗舰馆", "销售阶段：初步接洽", "学员：" + student, "客户意向：A", "负责人：张小明",
                "销售流程：新客销售流程", "管理全部阶段记录", "拜访主题：上门试听", "计划日期：2030-01-02", "创建人：张小明"})
            assertTrue(text, shows(detail, text));
        // The user manages this opportunity, so the title bar offers the edit action.
        assertEquals("编辑", titleText(detail, Gravity.RIGHT).getText().toString());

        String contact = student + "妈妈:13900000000";
        // The first pick is made without CALL_PHONE, so the app shows a toast and asks for that
        // permission instead of dialing.
        click(contacts(activity, detail, "打电话", contact), contact);
        toast("请设置拨打电话权限");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dialog is still showing, so the same contact is picked again once the permission is
        // granted, and this time it dials.
        click(dialog(activity, "bottom_dialog"), contact);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        // The dialog must close after dialing, before the next button opens it again.
        waitFor(() -> dialog(activity, "bottom_dialog") == null);

        // Sending a message needs no permission, so the first pick starts SENDTO at once.
        click(contacts(activity, detail, "发短信", contact), contact);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000000", sms.getDataString());
        waitFor(() -> dialog(activity, "bottom_dialog") == null);

        // Climbs to the visit card, so its links are clicked inside that card and not in other
        // blocks with the same text.
        View visits = find(laidOut(detail.getView()), "拜访主题");
        while (!(visits instanceof CommonKeyValueView)) visits = (View) visits.getParent();
        click(visits, "查看详情");
        // Each link must open its screen, and going back must return to the same detail instance.
        back(activity, VisitDetailFragment.class, detail);
        click(visits, "查看全部拜访");
        back(activity, AllVisitFragment.class, detail);
        // The card's right icon opens the add-visit screen.
        visits.findViewById(R.id.item_right_icon).performClick();
        back(activity, AddVisitFragment.class, detail);
        // Outside the visit card, the first "查看详情" in layout order is the customer link, which
        // opens the customer detail.
        click(detail.getView(), "查看详情");
        await(activity, CustomerDetailFragment.class);
    }

    /** Waits for the screen a link opened, then goes back to the one before. */
    private static void back(Activity activity, Class<?> opened, Fragment before) throws Exception {
        await(activity, opened);
        activity.onBackPressed();
        // The check is identity, so the detail must be reused and not recreated.
        waitFor(() -> top(activity) == before);
    }

    /** J27 of an opportunity the user does not manage: no bottom bar, no "编辑", no adding visits. */
    @Test
    public void detailOfAnotherManagersOpportunityIsReadOnly() throws Exception {
        login("13800000001");
        String student = unique("只读学员"), name = unique("只读商机");
        oppty(customer(student), name, "21");
        // The opportunity was seeded under the first login, so this user is not its manager.
        login("13800000002");
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, name);
        // The bottom bar is GONE and the title action is empty, so the read-only detail offers no
        // edit or advance.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.bottom).getVisibility());
        assertEquals("", titleText(detail, Gravity.RIGHT).getText().toString());
        assertTrue(shows(detail, "负责人：张小明"));
    }

    /** J28: the edit screen loads the sites, saves through oppty/edit, and only then says "修改成功". */
    @Test
    public void editOpportunity() throws Exception {
        login("13800000001");
        String student = unique("编辑学员"), name = unique("编辑商机");
        String id = oppty(customer(student), name, "21");
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, name);
        titleText(detail, Gravity.RIGHT).performClick();
        Fragment edit = await(activity, BusinessDetailFragment.class);
        // The current site shows only after the sites have loaded, so the dropdown pick waits for
        // that.
        waitFor(() -> shows(edit, "天河旗舰馆"));
        assertTrue(shows(edit, "新客销售流程"));
        choose(activity, edit, "场馆", "南山馆");
        type(edit, "商机名称", name + "改");
        // Checked before saving, so the toast waited for next can only come from the save.
        assertFalse(ShadowToast.showedToast("修改成功"));
        titleText(edit, Gravity.RIGHT).performClick();
        toast("修改成功");
        // Going back must reuse the same detail, which then reloads the edited values.
        assertSame(detail, await(activity, OpportunityDetailFragment.class));
        waitFor(() -> shows(detail, name + "改") && shows(detail, "场馆：南山馆"));
        JsonObject saved = server().find("oppties", "opptyId", id);
        assertEquals(name + "改", saved.get("name").getAsString());
        // The site changes to the one picked, while the intention the opportunity was made with
        // stays as it was.
        assertEquals("42", saved.get("siteId").getAsString());
        assertEquals("A", saved.get("intentions").getAsString());
    }

    /** J29 and J30: advancing the stage checks its fields, then the detail and the stage records show the new stage. */
    @Test
    public void advanceSaleStage() throws Exception {
        login("13800000001");
        String student = unique("推进学员"), name = unique("推进商机");
        String id = oppty(customer(student), name, "21");
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, name);
        click(detail.getView(), "推进阶段");
        Fragment stage = await(activity, SaleStageFragment.class);
        assertTrue(shows(stage, "新客销售流程") && shows(stage, "张小明"));
        // Three submits check the validation order: the stage is required first, then the
        // description, and only the third submit goes through.
        titleText(stage, Gravity.RIGHT).performClick();
        toast("请选择推进阶段");
        choose(activity, stage, "销售阶段推进至", "体验课");
        titleText(stage, Gravity.RIGHT).performClick();
        toast("请输入阶段描述");
        type(stage, "阶段描述", "约好试听");
        titleText(stage, Gravity.RIGHT).performClick();
        toast("推进成功！");
        await(activity, OpportunityDetailFragment.class);
        waitFor(() -> shows(detail, "销售阶段：体验课") && shows(detail, "阶段描述：约好试听"));
        // The stored stage of the opportunity must be the one picked in the dropdown.
        assertEquals("213", server().find("oppties", "opptyId", id).get("stageId").getAsString());

        click(detail.getView(), "管理全部阶段记录");
        Fragment records = await(activity, AllSaleStageRecordFragment.class);
        waitFor(() -> shows(records, "销售阶段：体验课"));
        assertTrue(shows(records, "阶段描述：约好试听") && shows(records, "负责人：张小明"));
    }

    /** J30 and J31: a record's remark is edited from the stage records ("请输入备注" when empty). */
    @Test
    public void editStageRecordRemark() throws Exception {
        login("13800000001");
        String student = unique("记录学员"), name = unique("记录商机");
        String id = oppty(customer(student), name, "21");
        // Seeds one stage record with a remark; the advance date is sent in seconds, and the
        // answer's data is the record id.
        String advance = api("oppty/advance_stage.json", "opptyId", id, "stageId", "212", "advanceDate",
                String.valueOf(System.currentTimeMillis() / 1000), "remark", "旧描述").getAsString();
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, name);
        click(detail.getView(), "管理全部阶段记录");
        Fragment records = await(activity, AllSaleStageRecordFragment.class);
        waitFor(() -> shows(records, "阶段描述：旧描述"));
        // The click is limited to the list, so the "编辑" text in the title bar is not matched.
        click(first(records.getView(), RecyclerView.class), "编辑");
        Fragment edit = await(activity, EditSaleStageRecordFragment.class);
        assertTrue(shows(edit, "需求确认"));
        // Clearing the remark first checks that an empty one is refused with a toast.
        type(edit, "备注", "");
        titleText(edit, Gravity.RIGHT).performClick();
        toast("请输入备注");
        type(edit, "备注", "新描述");
        titleText(edit, Gravity.RIGHT).performClick();
        toast("编辑成功");
        assertSame(records, await(activity, AllSaleStageRecordFragment.class));
        waitFor(() -> shows(records, "阶段描述：新描述"));
        // The edited remark must be stored on the record seeded above.
        assertEquals("新描述", server().find("advances", "advanceId", advance).get("remark").getAsString());
    }

    /** J24 and J25 (type 2): the customer detail lists the customer's opportunities; "+" adds one for that customer. */
    @Test
    public void customersOpportunitiesAndAddForCustomer() throws Exception {
        login("13800000001");
        String student = unique("全部学员"), first = unique("首个商机"), second = unique("第二商机");
        String customer = customer(student);
        oppty(customer, first, "21");
        oppty(customer, second, "22");
        Activity activity = businessList();
        Fragment detail = openDetail(activity, student, second);
        click(detail.getView(), "查看详情");
        Fragment customerDetail = await(activity, CustomerDetailFragment.class);
        waitFor(() -> shows(customerDetail, "销售相关"));
        ((TabLayout) first(customerDetail.getView(), TabLayout.class)).getTabAt(1).select();
        waitFor(() -> shows(customerDetail, "查看全部商机"));
        click(customerDetail.getView(), "查看全部商机");
        Fragment all = await(activity, AllBusinessFragment.class);
        waitFor(() -> shows(all, first) && shows(all, second));
        // second was created after first, so it is listed higher.
        assertTrue(rowIndex(all, second) < rowIndex(all, first));

        titleText(all, Gravity.RIGHT).performClick();
        Fragment add = await(activity, BusinessEditFragment.class);
        // Opened from a customer, the form arrives with the customer and the manager already
        // filled.
        assertTrue(shows(add, student) && shows(add, "张小明"));
        String third = unique("第三商机");
        type(add, "商机名称", third);
        choose(activity, add, "销售流程", "续费流程");
        choose(activity, add, "客户意向", "B");
        titleText(add, Gravity.RIGHT).performClick();
        toast("商机新建成功!");
        // Saving returns to the same list instance, which reloads and shows the new one.
        assertSame(all, await(activity, AllBusinessFragment.class));
        waitFor(() -> shows(all, third));
        JsonObject saved = server().find("oppties", "name", third);
        assertEquals(customer, saved.get("customerId").getAsString());
        // The stored record must carry the customer it was opened for and the first stage of the
        // chosen process.
        assertEquals("221", saved.get("stageId").getAsString());
        assertEquals("B", saved.get("intentions").getAsString());
    }

    /** J25 (type 1) from the list's "+": the required fields, then the customer picked through J10 fills its rows. */
    @Test
    public void createOpportunityPickingTheCustomer() throws Exception {
        login("13800000001");
        String student = unique("新建学员"), name = unique("新建商机");
        String customer = customer(student);
        Activity activity = businessList();
        Fragment list = await(activity, BusinessListFragment.class);
        titleText(list, Gravity.RIGHT).performClick();
        Fragment add = await(activity, BusinessEditFragment.class);
        // Opened from the list's action, the form has the create title and no customer yet.
        assertEquals("新建商机", titleText(add, Gravity.TOP | Gravity.CENTER_HORIZONTAL).getText().toString());
        titleText(add, Gravity.RIGHT).performClick();
        // Each submit shows the first missing field in the order name, customer, then process.
        toast("请输入商机名称");
        type(add, "商机名称", name);
        titleText(add, Gravity.RIGHT).performClick();
        toast("请选择关联客户");

        row(add, "关联客户").findViewById(R.id.form_item_value_tv).performClick();
        Fragment pick = await(activity, SelectCustomerFragment.class);
        View customers = pick.getView().findViewById(R.id.customer_recycler);
        // the search box shows the name at once; wait for the list to hold it
        waitFor(() -> {
            ((EditText) pick.getView().findViewById(R.id.search_text)).setText(student);
            // The text is set again on each check until the list, filtered from the customers once
            // they arrive, holds the student.
            return find(laidOut(customers), student) != null;
        });
        click(customers, student);
        titleText(pick, Gravity.RIGHT).performClick();
        // Confirming returns to the same form, which fills the customer rows from the pick.
        assertSame(add, await(activity, BusinessEditFragment.class));
        waitFor(() -> shows(add, student) && shows(add, "张小明"));
        titleText(add, Gravity.RIGHT).performClick();
        toast("请选择销售流程");

        choose(activity, add, "销售流程", "新客销售流程");
        choose(activity, add, "场馆", "番禺馆");
        titleText(add, Gravity.RIGHT).performClick();
        toast("商机新建成功!");
        assertSame(list, await(activity, BusinessListFragment.class));
        waitFor(() -> shows(list, name));
        JsonObject saved = server().find("oppties", "name", name);
        assertEquals(customer, saved.get("customerId").getAsString());
        assertEquals("211", saved.get("stageId").getAsString());
        // The stored record must hold the picked customer, the process's first stage and the
        // chosen site.
        assertEquals("43", saved.get("siteId").getAsString());
    }
}
