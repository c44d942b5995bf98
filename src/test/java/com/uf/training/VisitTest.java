/*
 * Drives the visit screens from end to end against the CrmStubServer. Each test logs in, seeds
 * customers, opportunities and visits through the server's form API, opens VisitActivity, and
 * works its fragments by clicking and typing into views. It then checks both what the screens show
 * and the rows the server stored. The helpers find fragments, dialogs by tag, popups and form rows
 * by their title tag. After each interaction they run the main looper, so the app's callbacks land
 * before the next step. Each test gives its records names of their own, and most checks look for
 * those names rather than for totals.
 */
package com.uf.training;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.activitys.VisitActivity;
import com.uf.training.adapters.VisitAdapter;
import com.uf.training.fragments.AddVisitFragment;
import com.uf.training.fragments.AllVisitFragment;
import com.uf.training.fragments.CustomerDataSource;
import com.uf.training.fragments.EditVisitFragment;
import com.uf.training.fragments.MultiManagerSelectFragment;
import com.uf.training.fragments.VisitDetailFragment;
import com.uf.training.fragments.VisitFinishFragment;
import com.uf.training.fragments.VisitListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets more list and form rows be laid out at once, which matters because row()
 * only sees rows that are currently bound.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class VisitTest extends TestSupport {

    /**
     * Today's date in the yyyy-MM-dd form used for plan dates, computed once when the class loads,
     * in the JVM's default time zone.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // ---- setup through the server's API ----

    /** Posts to the stand-in server with the session's token; returns data. */
    private static JsonElement api(String path, String... kv) throws IOException {
        // The token from the most recent login() goes first, so each seeded record belongs to
        // whichever user logged in last; kv holds name and value pairs in turn.
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path).post(form.build()).build())
                .execute().body().string();
        JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
        // The whole body serves as the failure message, so a refused seed shows the server's
        // answer; data is returned as it is, and the callers below read it as the new record's id.
        assertEquals(body, 200, answer.get("code").getAsInt());
        return answer.get("data");
    }

    private static String customer(String name) throws IOException {
        // Creates a customer with one contact named after it plus 妈, which the list, detail and
        // edit tests later look for; for example, 列表客户 gives 联系人：列表客户妈.
        return api("customer/create.json", "name", name, "sex", "1", "contactName", name + "妈", "contactType", "妈妈",
                "contactPhone", "13900000000", "source", "1").getAsString();
    }

    private static String oppty(String customerId, String name) throws IOException {
        // The returned string is the new opportunity's id, which visit() and the screens then
        // refer to.
        return api("oppty/add.json", "name", name, "customerId", customerId, "processId", "21", "intentions", "A").getAsString();
    }

    private static String visit(String customerId, String opptyId, String topic, String planDate) throws IOException {
        // An empty opptyId seeds a visit without an opportunity; no contactId is sent, so any
        // contact the visit has comes from the server.
        return api("visit/add.json", "customerId", customerId, "opptyId", opptyId, "topic", topic, "planDate", planDate).getAsString();
    }

    private static String field(String table, String key, String id, String name) {
        // Reads one column of the server's stored row whose key column equals id, to check what a
        // screen actually sent.
        return server().find(table, key, id).get(name).getAsString();
    }

    // ---- the screens ----

    /** The shown fragment of the type (the last one added). */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // Walks every fragment the support manager holds and keeps overwriting found, so when
        // several added, visible instances of the type exist, the one latest in the list wins;
        // null when there is none.
        T found = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) found = type.cast(f);
        return found;
    }

    private static <T extends Fragment> View await(Activity activity, Class<T> type) throws Exception {
        // Waits for both the fragment and its view, since a fragment can be added before its view
        // exists.
        waitFor(() -> shown(activity, type) != null && shown(activity, type).getView() != null);
        return shown(activity, type).getView();
    }

    private static View dialog(Activity activity, String tag) throws Exception {
        // Dialog fragments are found by tag, such as DROPDOWN, DATEPICKER or bottom_dialog; the
        // returned decor view lets find() and clickText() search the dialog's own window, which is
        // not among the activity's views.
        waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }

    private static View popup() {
        // Popup menus are read from the latest popup window the application shadow recorded; each
        // call reads it afresh, so after a later tap reopens the popup this returns the new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        // A condition that is already true makes waitFor run the main looper just once, which lets
        // the click's posted work and callbacks finish before the next step.
        waitFor(() -> true);
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // A row has a view holder only once it is laid out and bound, so the click waits for that
        // instead of failing on null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Clicks the (first clickable parent of the) view showing the text. */
    private static void clickText(View root, String text) throws Exception {
        // Labels often sit in a plain TextView inside a clickable row or button, so the walk
        // climbs through the parents until one has a click listener.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    private static View find(View root, String text) {
        // Depth first, the first TextView that is shown and whose whole text equals text is
        // returned; hidden ones with the same text are passed over.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The texts of the shown views, one a line. */
    private static String screen(View root) {
        // A TextView, which includes buttons and edit fields, adds its text and a newline only
        // when shown; groups add their children's texts in order, so a list row reads as its
        // topic, status and contact lines one after another.
        if (root instanceof TextView) return root.isShown() ? ((TextView) root).getText() + "\n" : "";
        StringBuilder s = new StringBuilder();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) s.append(screen(((ViewGroup) root).getChildAt(i)));
        return s.toString();
    }

    private static View row(View form, String key) {
        // Only the RecyclerView's current children are searched, so a row scrolled away or not yet
        // bound gives null; rows match on their title view's tag, such as topic, contactId or
        // planDate, not on the title text.
        RecyclerView list = form.findViewById(R.id.list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.form_item_title_tv);
            if (title != null && key.equals(title.getTag())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Sets the row's editable field directly without key events; the row must be present and have
     * an edit field, which a finished visit's topic row lacks.
     */
    private static void type(View form, String key, String text) {
        ((TextView) row(form, key).findViewById(R.id.form_item_value_et)).setText(text);
    }

    private static void pick(Activity activity, View form, String key, String title) throws Exception {
        // Opens the row's dropdown, then clicks the option with exactly that text in the DROPDOWN
        // dialog's bottom_list.
        tap(row(form, key).findViewById(R.id.form_item_value_tv));
        clickText(dialog(activity, "DROPDOWN").findViewById(R.id.bottom_list), title);
    }

    /** Opens the date row's picker and confirms the date it shows (today). */
    private static void today(Activity activity, View form, String key) throws Exception {
        // Confirms the picker without touching it, so the row takes the picker's initial date,
        // which the tests check against TODAY.
        tap(row(form, key).findViewById(R.id.form_item_value_tv));
        tap(dialog(activity, "DATEPICKER").findViewById(R.id.bottom_dialog_positive_btn));
    }

    private static List<VisitListBean> rows(View root, int id) {
        // Reads the adapter's data list rather than the views, so it includes rows not on screen;
        // after page two loads it holds 11 entries, bound or not.
        return ((VisitAdapter) ((RecyclerView) root.findViewById(id)).getAdapter()).getData();
    }

    private static List<VisitListBean> rows(View list) {
        return rows(list, R.id.visit_recycle);
    }

    private static String topics(View list) {
        StringBuilder s = new StringBuilder();
        // Each topic ends with a comma, so startsWith("A,") checks that A is the whole first topic
        // and not just the start of a longer one.
        for (VisitListBean v : rows(list)) s.append(v.getTopic()).append(',');
        return s.toString();
    }

    /** The visit list as the 拜访 tile opens it, loaded. */
    private static Activity visitList() throws Exception {
        // Starts VisitActivity directly, then waits for the first page to hold a row, so a test
        // must seed at least one visit before calling this.
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class));
        View list = await(activity, VisitListFragment.class);
        waitFor(() -> !rows(list).isEmpty());
        return activity;
    }

    /** The list's row of the visit, clicked: its detail, loaded. */
    private static View openVisit(Activity activity, String visitId) throws Exception {
        View list = await(activity, VisitListFragment.class);
        int i = 0;
        while (!rows(list).get(i).getVisitId().equals(visitId)) i++;
        click(list.findViewById(R.id.visit_recycle), i);
        View detail = await(activity, VisitDetailFragment.class);
        // A non-empty status text is taken as the sign that the detail has loaded from the server.
        waitFor(() -> ((TextView) detail.findViewById(R.id.visit_detail_status)).getText().length() > 0);
        return detail;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- J32 list ----

    @Test
    public void listPagesAndSorts() throws Exception {
        // Eleven visits with plan dates from 2030-01-11 to 2030-01-21 are one more than a page of
        // 10, so the list needs a second page.
        login("13800000001");
        String c = customer("列表客户");
        for (int i = 1; i <= 11; i++) visit(c, "", "列表拜访" + i, "2030-01-" + (10 + i));
        Activity activity = visitList();
        View list = await(activity, VisitListFragment.class);
        // 列表拜访11, created last and planned latest, comes first; only 10 rows are loaded before
        // scrolling.
        assertTrue(topics(list), topics(list).startsWith("列表拜访11,列表拜访10,"));
        assertEquals(10, rows(list).size());
        assertTrue(screen(list).contains("列表拜访11\n(未完成)\n学员：列表客户\n联系人：列表客户妈\n负责人："));
        // the last row shown asks for page 2; when that fails, the retry asks for page 2 again
        RecyclerView rv = list.findViewById(R.id.visit_recycle);
        // Scrolling to row 9, the last of page one, asks for page 2, which the server fails;
        // notifyItemChanged rebinds that row, which asks again, and row 10 then holds 列表拜访1, the
        // one created first.
        failRequest(() -> { rv.scrollToPosition(9); return null; });
        rv.getAdapter().notifyItemChanged(9);
        waitFor(() -> rows(list).size() > 10);
        assertEquals("列表拜访1", rows(list).get(10).getTopic());
        // 按创建时间正序: the user's oldest visit first
        String oldest = null;
        // The visits table is walked in stored order, and its first row managed by user 101 is
        // taken as that user's oldest visit, including visits left by other tests of the class.
        for (JsonObject v : server().table("visits"))
            if (oldest == null && "101".equals(v.get("managerUserId").getAsString())) oldest = v.get("topic").getAsString();
        tap(list.findViewById(R.id.order_view));
        clickText(popup(), "按创建时间正序");
        // The result is copied into an effectively final local so the lambda can use it.
        String first = oldest;
        waitFor(() -> rows(list).get(0).getTopic().equals(first));
    }

    @Test
    public void listFiltersByStatusAndDate() throws Exception {
        login("13800000001");
        String c = customer("筛选客户");
        // One visit planned long ago and one today; the expired filter must keep only the first
        // kind, whose rows carry status 3, as the loop below checks.
        visit(c, "", "过期拜访", "2021-03-05");
        visit(c, "", "今天拜访", TODAY);
        Activity activity = visitList();
        View list = await(activity, VisitListFragment.class);
        // 状态 已过期
        tap(list.findViewById(R.id.select_view));
        clickText(popup(), "已过期");
        // The filter popup stays open across option clicks; 确定 applies all the choices at once and
        // reloads the list.
        clickText(popup(), "确定");
        waitFor(() -> !topics(list).contains("今天拜访"));
        assertTrue(topics(list).contains("过期拜访"));
        for (VisitListBean v : rows(list)) assertEquals("3", v.getStatus());
        // 重置, 日期 今天
        tap(list.findViewById(R.id.select_view));
        // 重置 clears the earlier status choice, so the next list is filtered by date alone.
        clickText(popup(), "重置");
        clickText(popup(), "今天");
        clickText(popup(), "确定");
        waitFor(() -> topics(list).startsWith("今天拜访,"));
        for (VisitListBean v : rows(list)) assertEquals(TODAY, v.getPlanDate());
        // a custom range: 2021-03-01 .. 2021-03-05
        tap(list.findViewById(R.id.select_view));
        clickText(popup(), "选择时间");
        // The range dialog's two fields are set directly and confirmed with its positive button;
        // the popup's 确定 then sends the range.
        View range = dialog(activity, "DATEPICKER");
        ((TextView) range.findViewById(R.id.begin)).setText("2021-03-01");
        ((TextView) range.findViewById(R.id.end)).setText("2021-03-05");
        range.findViewById(R.id.bottom_dialog_positive_btn).performClick();
        clickText(popup(), "确定");
        waitFor(() -> topics(list).startsWith("过期拜访,"));
        // The end date counts as included: 2021-03-05 stays, so every row must sort before
        // 2021-03-06, and yyyy-MM-dd strings sort like the dates they show.
        for (VisitListBean v : rows(list)) assertTrue(v.getPlanDate().compareTo("2021-03-06") < 0);
    }

    @Test
    public void managerFiltersByOwner() throws Exception {
        login("13800000001");
        // The first login seeds a visit as one user, and the second login switches to another
        // user, who as manager sees both, created last first.
        String mine = visit(customer("组员客户"), "", "组员拜访", "2030-02-01");
        login("13800000002");
        visit(customer("组长客户"), "", "组长拜访", "2030-02-01");
        Activity activity = visitList();
        View list = await(activity, VisitListFragment.class);
        assertTrue(topics(list), topics(list).startsWith("组长拜访,组员拜访,"));
        tap(list.findViewById(R.id.select_view));
        clickText(popup(), "我负责的");
        clickText(popup(), "确定");
        waitFor(() -> !topics(list).contains("组员拜访"));
        assertTrue(topics(list).startsWith("组长拜访,"));
        // The member's visit is managed by user 101; the selection below must send that id, since
        // the server matches managers by id only.
        assertEquals("101", field("visits", "visitId", mine, "managerUserId"));
        // 请选择 (负责人), one member picked: the request carries the member's id (the server matches ids only)
        tap(list.findViewById(R.id.select_view));
        clickText(popup(), "请选择");
        View picker = await(activity, MultiManagerSelectFragment.class);
        waitFor(() -> find(picker, "张小明") != null);
        clickText(picker, "张小明");
        // The picker's first child is its title bar, whose end text view confirms the selection
        // and returns to the filter popup.
        tap(((TitleBarView) ((ViewGroup) picker).getChildAt(0)).getTextView(Gravity.END));
        clickText(popup(), "确定");
        waitFor(() -> !topics(list).contains("组长拜访"));
        assertTrue(topics(list).startsWith("组员拜访,"));
    }

    @Test
    public void searchFindsVisitsOfCustomer() throws Exception {
        login("13800000001");
        String id = visit(customer("搜索客户甲"), "", "搜索拜访", "2030-03-01");
        Activity activity = visitList();
        View list = await(activity, VisitListFragment.class);
        // The search text in the list has no click listener itself, so the walk climbs to the bar
        // that opens the CustomerDataSource search.
        View bar = list.findViewById(R.id.search_text);
        while (!bar.hasOnClickListeners()) bar = (View) bar.getParent();
        bar.performClick();
        View search = await(activity, CustomerDataSource.class);
        ((TextView) search.findViewById(R.id.search_text)).setText("搜索客户甲");
        clickText(search, "搜索");
        waitFor(() -> !rows(search, R.id.search_recycle).isEmpty());
        // Exactly one row, since the customer name belongs to this test alone.
        assertEquals(1, rows(search, R.id.search_recycle).size());
        click(search.findViewById(R.id.search_recycle), 0);
        View detail = await(activity, VisitDetailFragment.class);
        waitFor(() -> "搜索拜访".equals(((TextView) detail.findViewById(R.id.visit_detail_theme)).getText().toString()));
        assertEquals("搜索拜访", field("visits", "visitId", id, "topic"));
    }

    // ---- J33 add ----

    @Test
    public void addVisitFromOpportunity() throws Exception {
        login("13800000001");
        String c = customer("新建客户");
        String o = oppty(c, "新建商机");
        // A second contact is added, so picking it proves the form sent the chosen contact rather
        // than the customer's first one.
        api("customer/add_contact.json", "customerId", c, "name", "新建客户爸", "relation", "爸爸", "phone", "13900000001");
        Activity activity = visitList();
        // as the opportunity detail's 拜访 "+" starts it
        Bundle args = new Bundle();
        args.putString("customerId", c);
        args.putString("customerName", "新建客户");
        args.putString("managerName", "张小明");
        args.putString("opptyId", o);
        args.putString("opptyName", "新建商机");
        // start() on the shown list fragment puts the form on top of it.
        shown(activity, VisitListFragment.class).start(AddVisitFragment.newInstance(args));
        View form = await(activity, AddVisitFragment.class);
        assertTrue(screen(form).contains("新建拜访"));
        type(form, "topic", "新建的拜访");
        // The opportunity row is filled in after the form opens, so the test waits for it rather
        // than reading it at once.
        waitFor(() -> ((TextView) row(form, "opptyId").findViewById(R.id.form_item_value_tv)).getText().toString().equals("新建商机"));
        pick(activity, form, "contactId", "新建客户爸");
        waitFor(() -> ((TextView) row(form, "contactId").findViewById(R.id.form_item_value_tv)).getText().toString().equals("新建客户爸"));
        today(activity, form, "planDate");
        clickText(form, "提交");
        waitFor(() -> "新建拜访成功".equals(toast()));
        JsonObject v = server().find("visits", "topic", "新建的拜访");
        assertEquals(c, v.get("customerId").getAsString());
        assertEquals(o, v.get("opptyId").getAsString());
        assertEquals(TODAY, v.get("planDate").getAsString());
        assertEquals("新建客户爸", field("contacts", "contactId", v.get("contactId").getAsString(), "name"));
        // After a successful submit the form closes itself, so no AddVisitFragment is shown any
        // more.
        waitFor(() -> shown(activity, AddVisitFragment.class) == null);
    }

    // ---- J35 detail, J34 history ----

    @Test
    public void detailShowsVisitAndContactsToItsManager() throws Exception {
        login("13800000001");
        String c = customer("详情客户");
        String id = visit(c, oppty(c, "详情商机"), "详情拜访", "2030-04-01");
        Activity activity = visitList();
        View detail = openVisit(activity, id);
        assertEquals("详情拜访", ((TextView) detail.findViewById(R.id.visit_detail_theme)).getText().toString());
        assertEquals("拜访状态：未完成", ((TextView) detail.findViewById(R.id.visit_detail_status)).getText().toString());
        assertEquals("计划日期：2030-04-01", ((TextView) detail.findViewById(R.id.visit_detail_date)).getText().toString());
        String text = screen(detail);
        assertTrue(text, text.contains("关联学员：详情客户") && text.contains("联系人：详情客户妈") && text.contains("关联商机：详情商机")
                && text.contains("销售阶段：") && text.contains("编辑"));
        assertTrue(detail.findViewById(R.id.visit_detail_finish).isShown());
        // call: pick the contact; without CALL_PHONE it is asked for, once granted the dialer opens
        detail.findViewById(R.id.visit_detail_call).performClick();
        clickText(dialog(activity, "bottom_dialog"), "详情客户妈:13900000000");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the same choice starts an ACTION_DIAL intent for that
        // contact's number.
        clickText(dialog(activity, "bottom_dialog"), "详情客户妈:13900000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        // Messaging needs no permission, so a single choice starts the smsto intent at once.
        detail.findViewById(R.id.visit_detail_sms).performClick();
        clickText(dialog(activity, "bottom_dialog"), "详情客户妈:13900000000");
        assertEquals("smsto:13900000000", shadowOf(activity).getNextStartedActivity().getDataString());
        // another manager's visit: no edit, call, message or finish
        login("13800000002");
        Activity other = visitList();
        View seen = openVisit(other, id);
        assertFalse(screen(seen).contains("编辑"));
        assertFalse(seen.findViewById(R.id.visit_detail_call).isShown());
        assertFalse(seen.findViewById(R.id.visit_detail_finish).isShown());
    }

    @Test
    public void historyListsTheCustomersVisits() throws Exception {
        login("13800000001");
        String c = customer("历史客户");
        visit(c, "", "历史拜访一", "2030-05-01");
        String id = visit(c, "", "历史拜访二", "2030-05-02");
        // Eleven visits of one customer; id ends as the last one's, so the detail opened is the
        // visit created last.
        for (int i = 3; i <= 11; i++) id = visit(c, "", "历史拜访" + i, "2030-05-" + (10 + i));
        Activity activity = visitList();
        clickText(openVisit(activity, id), "查看全部历史拜访");
        View history = await(activity, AllVisitFragment.class);
        RecyclerView list = history.findViewById(R.id.visit_recycle);
        // The history shows 10 rows a page, so only ten are present before scrolling.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // page 2 fails; the retry asks for page 2 again
        failRequest(() -> { list.scrollToPosition(9); return null; });
        list.getAdapter().notifyItemChanged(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // Scrolling to the eleventh row binds it; 历史拜访一, created first, is the last row.
        waitFor(() -> screen(history).contains("历史拜访一"));
        String text = screen(history);
        // History rows show the status without brackets and no 学员 line, unlike the main list's
        // rows.
        assertTrue(text, text.contains("历史拜访二\n未完成\n联系人：历史客户妈") && text.contains("历史拜访一"));
        // opened from a visit (isJump false): a row leads nowhere
        click(list, 10);
        // A click must leave the same history fragment shown: await returns the shown
        // AllVisitFragment's view, which must equal the one captured before the click.
        assertEquals(history, await(activity, AllVisitFragment.class));
    }

    // ---- J36 edit ----

    @Test
    public void editChangesTheFieldsItsStatusAllows() throws Exception {
        login("13800000001");
        String c = customer("编辑客户");
        String id = visit(c, oppty(c, "编辑商机"), "编辑前", "2030-06-01");
        String done = visit(c, "", "已完成的拜访", "2030-06-02");
        // Finishing one visit through the API gives a second visit whose edit form allows only the
        // remark.
        api("visit/finish.json", "visitId", done, "remark", "完成");
        Activity activity = visitList();
        clickText(openVisit(activity, id), "编辑");
        View form = await(activity, EditVisitFragment.class);
        // The form loads the contact and opportunity names after it opens, so the test waits for
        // both before typing.
        waitFor(() -> ((TextView) row(form, "contactId").findViewById(R.id.form_item_value_tv)).getText().toString().equals("编辑客户妈")
                && ((TextView) row(form, "opptyId").findViewById(R.id.form_item_value_tv)).getText().toString().equals("编辑商机"));
        type(form, "topic", "编辑后");
        type(form, "remark", "改了备注");
        clickText(form, "保存");
        View detail = await(activity, VisitDetailFragment.class);
        waitFor(() -> "编辑后".equals(((TextView) detail.findViewById(R.id.visit_detail_theme)).getText().toString()));
        assertEquals("改了备注", field("visits", "visitId", id, "remark"));
        // Plan date and contact were left alone, so they must keep their values; the contact must
        // equal that of the other visit, seeded for the same customer in the same way.
        assertEquals("2030-06-01", field("visits", "visitId", id, "planDate"));
        assertEquals(field("visits", "visitId", done, "contactId"), field("visits", "visitId", id, "contactId"));
        // a finished visit: only the remark
        tap(((TitleBarView) ((ViewGroup) detail).getChildAt(0)).getTextView(Gravity.START));
        clickText(openVisit(activity, done), "编辑");
        View finished = await(activity, EditVisitFragment.class);
        // A topic row without an edit field shows that the topic is read only once the visit is
        // finished.
        assertNull(row(finished, "topic").findViewById(R.id.form_item_value_et));
        type(finished, "remark", "完成后补充");
        clickText(finished, "保存");
        waitFor(() -> "完成后补充".equals(field("visits", "visitId", done, "remark")));
        // The topic must stay unchanged, so saving a finished visit changes only the remark.
        assertEquals("已完成的拜访", field("visits", "visitId", done, "topic"));
    }

    // ---- J37 finish ----

    @Test
    public void finishChecksRemarkThenBooksNextVisitAndAdvances() throws Exception {
        login("13800000001");
        String c = customer("完成客户");
        String o = oppty(c, "完成商机");
        String id = visit(c, o, "待完成拜访", "2030-07-01");
        Activity activity = visitList();
        View list = await(activity, VisitListFragment.class);
        openVisit(activity, id).findViewById(R.id.visit_detail_finish).performClick();
        View form = await(activity, VisitFinishFragment.class);
        // The stage row appears only once the opportunity's stages have loaded, which marks the
        // form as ready.
        waitFor(() -> row(form, "stageId") != null);
        assertTrue(screen(form).contains("拜访主题：待完成拜访"));
        clickText(form, "确定");
        // 确定 with an empty remark is refused with a toast, before any request is sent.
        assertEquals("请输入备注", toast());
        type(form, "remark", "谈得不错");
        // the next-visit switch takes its three rows away and back
        View next = row(form, "nextVisit");
        ((android.widget.Switch) ((ViewGroup) next).getChildAt(((ViewGroup) next).getChildCount() - 1)).setChecked(false);
        // The switch is the next-visit row's last child; off must remove rows such as topic, and
        // on must bring them back.
        waitFor(() -> row(form, "topic") == null);
        ((android.widget.Switch) ((ViewGroup) next).getChildAt(((ViewGroup) next).getChildCount() - 1)).setChecked(true);
        waitFor(() -> row(form, "topic") != null);
        type(form, "topic", "下次拜访");
        today(activity, form, "planDate");
        today(activity, form, "advanceDate");
        // Picking 需求确认 must move the opportunity to stage id 212, as checked below, and the
        // advance row must carry its remark.
        pick(activity, form, "stageId", "需求确认");
        type(form, "advanceRemark", "推进一步");
        // the first submit fails; the second sends the same dates
        failRequest(() -> { clickText(form, "确定"); return null; });
        clickText(form, "确定");
        waitFor(() -> "拜访完成".equals(toast()));
        for (JsonObject b : server().table("visits")) if ("下次拜访".equals(b.get("topic").getAsString())) assertEquals(TODAY, b.get("planDate").getAsString());
        // Status 2 marks the visit as finished, with today as its finished date.
        assertEquals("2", field("visits", "visitId", id, "status"));
        assertEquals(TODAY, field("visits", "visitId", id, "finishedDate"));
        JsonObject booked = server().find("visits", "topic", "下次拜访");
        assertEquals(TODAY, booked.get("planDate").getAsString());
        assertEquals(c, booked.get("customerId").getAsString());
        assertEquals("212", field("oppties", "opptyId", o, "stageId"));
        assertEquals("推进一步", server().find("advances", "opptyId", o).get("remark").getAsString());
        // back on the list, reloaded: the next visit on top, the finished one marked
        waitFor(() -> shown(activity, VisitDetailFragment.class) == null && topics(list).startsWith("下次拜访,"));
        for (VisitListBean v : rows(list)) if (v.getVisitId().equals(id)) assertEquals("2", v.getStatus());
    }
}
