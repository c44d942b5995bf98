/*
 * Exercises the work tab of the main screen against the test server: the quick-add popup, briefing
 * rows per date range, the briefing detail, the schedule with its manager pick, role gating and
 * what happens after teardown or logout. Tests create records through the server API, read the
 * figures the server reports before the change, and build the expected texts from those figures
 * plus the known additions. main() opens MainActivity and keeps its controller for the @After
 * teardown, and see() and waitFor() poll the screen until it matches. The manager token is set by
 * sales() and used by contract() and other posts for audits, so sales() has to run before them.
 */
package com.uf.training;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.training.activitys.MainActivity;
import com.uf.training.customviews.downloadingview.NumberProgressBar;
import com.uf.training.event.SaveSuccessEvent;
import com.uf.training.event.SiteRefreshEvent;
import com.uf.training.fragments.BusinessEditFragment;
import com.uf.training.fragments.ContractAddFragment;
import com.uf.training.fragments.CustomerAddFragment;
import com.uf.training.fragments.JobBriefDetailFragment;
import com.uf.training.fragments.JobBriefingFragment;
import com.uf.training.fragments.JobFragment;
import com.uf.training.fragments.JobScheduleFragment;
import com.uf.training.fragments.TransferManagerFragment;
import com.uf.training.fragments.VisitDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work tab: quick add (J3), briefings (J4), briefing detail (J5), schedule (J6). A tall screen shows every row. */
@Config(qualifiers = "w400dp-h2000dp")
public class JobTest extends TestSupport {

    /**
     * Controllers built by main(), in order; the teardown destroys each one, so a test that
     * destroys a screen itself removes it from this list first.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * Token of 13800000002, set by sales(); it stays null until then.
     */
    private String manager;

    /** Ends the main screens, so their bus subscriptions end with them. */
    @After
    public void finish() {
        // Goes through pause, stop and destroy in lifecycle order for each screen that is still
        // listed.
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
    }

    @Test
    public void quickAddOpensTheNewCustomerOpportunityAndContractScreens() throws Exception {
        Activity a = main("13800000001");
        Class<?>[] screens = {CustomerAddFragment.class, BusinessEditFragment.class, ContractAddFragment.class};
        int[] buttons = {R.id.customer, R.id.opportunity, R.id.contract};
        // For each of the three buttons a fresh popup is opened, since a tap closes it, the
        // matching screen must come up resumed and visible with its title, and popping the back
        // stack returns to the work tab for the next round.
        for (int i = 0; i < 3; i++) {
            PopupWindow popup = plus(a);
            popup.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(popup.isShowing());
            Fragment f = (Fragment) fragment(a, screens[i]);
            waitFor(() -> f.isResumed() && f.isVisible());
            assertEquals(new String[]{"新建客户", "新建商机", "新建合同"}[i], title(f));
            ((FragmentActivity) a).getSupportFragmentManager().popBackStackImmediate();
        }
        PopupWindow popup = plus(a);
        // The close control alone also dismisses the popup.
        popup.getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void briefingsFollowTheRangeKeepTheConstantsAndUploadThePushId() throws Exception {
        String token = sales();
        String[][] ranges = {{DateUtils.getWeekStart(), DateUtils.getWeekEnd(), "本周"},
                {DateUtils.getTodayStart(), DateUtils.getTodayEnd(), "本日"}, {DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "本月"}};
        List<String> before = new ArrayList<>();
        // Expected rows are built before the new sale, from each range's figures plus exactly one
        // sale.
        for (String[] r : ranges) before.add(briefing(token, r[0], r[1]));
        String customer = newSale(token);
        // The contract is signed on a single past day outside every preset range, so it is only
        // counted once that day is picked.
        contract(token, customer, "31", "2009-08-27");

        Activity a = main("13800000001");
        TextView label = a.findViewById(R.id.select_date);
        for (int i = 0; i < ranges.length; i++) {
            // The first range is the one shown on opening; the others are chosen through the
            // dialog's presets.
            if (i > 0) dateDialog(label, ranges[i][2]);
            assertEquals(ranges[i][2], label.getText().toString());
            see(before.get(i), () -> row(a, 0));
        }
        pickDay(label, 2009, 8, 27);
        assertEquals("时间", label.getText().toString());
        see("销售简报（张小明）|1单|¥3800|0个|0个|0个/0次", () -> row(a, 0));

        // the push client id arrives from the push stand-in and is uploaded once for the user
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PushManager.CLIENT_ID_DELAY_MS));
        waitFor(() -> prefs().getBoolean("isUpload", false));
        JsonObject device = server().find("users", "userId", "101");
        // The user record on the server must now hold the client id from AppConfig together with
        // the app and client types.
        assertEquals(AppConfig.clientId + "|928561401243504640|2", device.get("pushKey").getAsString() + "|"
                + device.get("appType").getAsString() + "|" + device.get("clientType").getAsString());
        // the constants are kept for the forms
        JsonObject consts = new JsonParser().parse(prefs().getString("commonConstants", "{}")).getAsJsonObject();
        // The constants come from the same "spName" preferences the forms read.
        assertEquals("开朗活泼", consts.getAsJsonArray("character").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("职业养成", consts.getAsJsonArray("needs").get(14).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void briefingDetailShowsContractsStagesAndVisits() throws Exception {
        String token = sales();
        // Detail figures of the week are read before the changes, so each expected value is that
        // figure plus what this test adds.
        JsonObject before = post(token, "member/report_info.json", "reportType", "1", "reportId", "101", "groupId", "13",
                "beginDate", stamp(DateUtils.getWeekStart()), "endDate", stamp(DateUtils.getWeekEnd())).getAsJsonObject();
        String customer = newSale(token);
        contract(token, customer, "32", "2009-09-14");
        // A visit planned on a past day adds to the visits added, while the overdue count of the
        // week stays as before.
        post(token, "visit/add.json", "customerId", customer, "topic", "overdue", "planDate", "2009-09-14");

        Activity a = main("13800000001");
        see("销售简报（张小明）", () -> row(a, 0).split("\\|")[0]);
        ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildAt(0).findViewById(R.id.item_todetail).performClick();
        JobBriefDetailFragment detail = fragment(a, JobBriefDetailFragment.class);
        waitFor(() -> detail.isResumed());
        assertEquals("销售详情(张小明)", title(detail));
        View v = detail.getView();
        // The range filter is the first child of the layout that holds the title bar's end text.
        TextView filter = (TextView) ((ViewGroup) ((TitleBarView) ((ViewGroup) v).getChildAt(0)).getTextView(Gravity.END).getParent()).getChildAt(0);
        assertEquals("本周", filter.getText().toString());

        // this week: one more approved contract of product 33 (12800), an opportunity advanced to stage 212,
        // two visits added and one finished
        JsonArray contracts = before.getAsJsonArray("contract");
        // The count starts at 1 and the fee at 12800 for the new contract, then each product's
        // figures are added; for two products with cnt 2 and 3 and fees "1000" and "2000" the
        // total is 6单 and ¥15800.0, the float printing its .0.
        int count = 1;
        float fee = 12800;
        for (JsonElement c : contracts) {
            count += c.getAsJsonObject().get("cnt").getAsInt();
            fee += Float.parseFloat(c.getAsJsonObject().get("fee").getAsString());
        }
        // Index 2 is the product whose card the test reads; its card gets the new contract's count
        // and 12800.
        JsonObject unlimited = contracts.get(2).getAsJsonObject();
        float unlimitedFee = Float.parseFloat(unlimited.get("fee").getAsString()) + 12800;
        // The money card shows ten-thousands with two decimals, so a fee of 38400 prints as
        // ¥3.84万.
        see(count + "单|¥" + fee + "|无限次年卡|" + (unlimited.get("cnt").getAsInt() + 1) + "单|无限次年卡金额|¥"
                + new DecimalFormat("##0.00").format(unlimitedFee / 10000) + "万", () -> contracts(v, 2));
        // One more opportunity sits in stage index 1 of the first process.
        assertEquals(stages(before.getAsJsonArray("oppty").get(0).getAsJsonObject(), 1), stages(v));
        JsonObject visit = before.getAsJsonObject("visit");
        // Visits: one more customer, two more added (the finished one and the past one), one more
        // finished, overdue unchanged.
        assertEquals((visit.get("customerCnt").getAsInt() + 1) + "个|" + (visit.get("addCnt").getAsInt() + 2) + "次|"
                + (visit.get("finishedCnt").getAsInt() + 1) + "次|" + visit.get("overdueCnt").getAsInt() + "次", visits(v));

        // the other process, chosen in the bottom list
        v.findViewById(R.id.business_stage_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        see(stages(before.getAsJsonArray("oppty").get(1).getAsJsonObject(), -1), () -> stages(v));

        // a custom range: the contract of product 32 signed then and the visit overdue since
        pickDay(filter, 2009, 9, 14);
        assertEquals("时间", filter.getText().toString());
        see("1单|¥6800.0|双次年卡|1单|双次年卡金额|¥6800", () -> contracts(v, 1));
        assertEquals("0个|0次|0次|1次", visits(v));
        assertEquals("新客销售流程|初步接洽 0 0|需求确认 0 0|体验课 0 0|商务谈判 0 0|签约成交 0 0", stages(v));
    }

    @Test
    public void scheduleShowsTheDayAndRoleTwoPicksAnotherManager() throws Exception {
        String token = sales();
        String customer = newCustomer(token);
        String topic = "回访" + UUID.randomUUID().toString().substring(0, 6);
        String visitId = post(token, "visit/add.json", "customerId", customer, "topic", topic, "planDate", today()).getAsString();

        // role 1: its own schedule, no manager pick; a row opens the visit
        Activity a = main("13800000001");
        ViewGroup rows = schedule(a);
        see(today(), () -> ((TextView) a.findViewById(R.id.plan_date)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.select_manager).getVisibility());
        int i = rowOf(rows, topic);
        assertEquals(topic + "|(未完成)|学员：" + customer(customer) + "|联系人：联系人" + customer(customer).substring(2) + "|负责人：张小明",
                texts(rows.getChildAt(i), R.id.item_theme, R.id.item_status, R.id.item_custom_name, R.id.item_contract_name, R.id.item_manager_name));
        rows.getChildAt(i).performClick();
        VisitDetailFragment visit = fragment(a, VisitDetailFragment.class);
        waitFor(() -> visit.isResumed());
        assertEquals(visitId, visit.getArguments().getString("visitId"));

        // role 2: its own schedule, then picks 张小明 through the manager list and sees that schedule
        String own = "组长" + topic;
        post(manager, "visit/add.json", "customerId", customer, "topic", own, "planDate", today());
        Activity b = main("13800000002");
        ViewGroup list = schedule(b);
        TextView select = b.findViewById(R.id.select_manager);
        waitFor(() -> rowOf(list, own) >= 0);
        assertEquals(-1, rowOf(list, topic));
        assertEquals(View.VISIBLE, select.getVisibility());
        select.performClick();
        TransferManagerFragment pick = fragment(b, TransferManagerFragment.class);
        RecyclerView managers = pick.getView().findViewById(R.id.manager_recycler);
        waitFor(() -> managers.getChildCount() > 0 && rowOf(managers, "张小明") >= 0);
        assertEquals("李组长", ((TextView) pick.getView().findViewById(R.id.group_manager_text)).getText().toString());
        managers.getChildAt(rowOf(managers, "张小明")).performClick();
        ((TitleBarView) ((ViewGroup) pick.getView()).getChildAt(0)).getTextView(Gravity.END).performClick();
        waitFor(() -> pick.isRemoving() || !pick.isAdded());
        assertEquals("张小明", select.getText().toString());
        waitFor(() -> rowOf(list, topic) >= 0);
        assertEquals(-1, rowOf(list, own));
    }

    @Test
    public void otherRolesAreGated() throws Exception {
        // role 3 sees the briefings of the groups under its region, but may not add or see schedules, not even its own
        post(login("13800000003").get("token").getAsString(), "visit/add.json", "customerId", newCustomer(sales()),
                "topic", "区域回访", "planDate", today());
        Activity a = main("13800000003");
        // Two briefing rows, one per group under the region.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildCount() == 2);
        assertEquals("销售简报（销售一组）", row(a, 0).split("\\|")[0]);
        assertEquals("销售简报（销售二组）", row(a, 1).split("\\|")[0]);
        PopupWindow popup = plus(a);
        popup.getContentView().findViewById(R.id.customer).performClick();
        assertEquals("您无法进行该操作", ShadowToast.getTextOfLatestToast());
        // The gated button leaves the popup open, so the test dismisses it by hand.
        assertTrue(popup.isShowing());
        popup.dismiss();
        // The toast is cleared so the next assertion can only see a toast raised by opening the
        // schedule.
        ShadowToast.reset();
        ViewGroup rows = schedule(a);
        assertEquals("您无法进行该操作", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment(a, JobScheduleFragment.class).getView().findViewById(R.id.empty).getVisibility());
        // A refresh event over the bus must not bring the visit in either.
        RxBus.getInstance().post(new SiteRefreshEvent());
        settle();
        assertEquals(-1, rowOf(rows, "区域回访"));

        // without a group (role 999) there are no briefings
        Activity b = main("13800000009");
        View empty = fragment(b, JobBriefingFragment.class).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedWorkTabIgnoresALaterSave() throws Exception {
        Activity a = main("13800000001");
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildCount() > 0);
        // Removed from started so the teardown does not destroy this screen a second time.
        started.remove(0).pause().stop().destroy();
        RxBus.getInstance().post(new SaveSuccessEvent());
        // After the screen is gone, a save event posted on the bus must leave no log entries under
        // the RxBus tag.
        assertEquals(0, ShadowLog.getLogsForTag("RxBus").size());
    }

    @Test
    public void briefingDetailAfterTheSessionEndedStopsItsSpinner() throws Exception {
        Activity a = main("13800000001");
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildCount() > 0);
        // Logging out on the server ends the session while the app still holds the token, so the
        // next request gets the expired-session toast.
        post(UserRoleUtils.getToken(), "auth/logout.json");
        ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildAt(0).findViewById(R.id.item_todetail).performClick();
        JobBriefDetailFragment detail = fragment(a, JobBriefDetailFragment.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // no process list came, so the process picker has nothing to open
        detail.getView().findViewById(R.id.business_stage_text).performClick();
        ShadowToast.reset();
        SmartRefreshLayout pull = detail.getView().findViewById(R.id.swipeLayout);
        pull.autoRefresh();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A pull to refresh that fails must fall back to RefreshState.None within a second rather
        // than keep spinning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, pull.getState());
    }

    // ---- screens ----

    private Activity main(String phone) throws Exception {
        login(phone);
        // Permissions are granted before setup so the screen's start-up checks find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Kept for the teardown, which destroys it after the test.
        started.add(c);
        return c.get();
    }

    /** The fragment of that class, anywhere under the activity. */
    @SuppressWarnings("unchecked")
    private static <T> T fragment(Activity a, Class<T> type) throws Exception {
        Fragment[] found = new Fragment[1];
        // A one-element array carries the result out of the lambda, which cannot assign a local;
        // waitFor polls until the fragment appears.
        waitFor(() -> (found[0] = find(((FragmentActivity) a).getSupportFragmentManager(), type)) != null);
        return (T) found[0];
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        // Depth first: each fragment is checked before the fragments inside its child manager, and
        // the first match wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static String title(Fragment f) {
        // The title bar must be the first child of the fragment's root view; the centre text is
        // the title.
        return ((TitleBarView) ((ViewGroup) f.getView()).getChildAt(0)).getTextView(Gravity.TOP | Gravity.CENTER_HORIZONTAL).getText().toString();
    }

    private static PopupWindow plus(Activity a) throws Exception {
        JobFragment job = fragment(a, JobFragment.class);
        ((TitleBarView) ((ViewGroup) job.getView()).getChildAt(0)).getTextView(Gravity.END).performClick();
        // The popup is the latest one the application shadow saw, so it must be read right after
        // the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The texts of a briefing row. */
    private static String row(Activity a, int i) {
        View row = ((RecyclerView) a.findViewById(R.id.briefing_recycle)).getChildAt(i);
        // An absent row gives "" so see() can keep polling before the list has laid out.
        return row == null ? "" : texts(row, R.id.item_type, R.id.item_all_count, R.id.item_all_money, R.id.item_add_custom_count,
                R.id.item_stage_custom_count, R.id.item_visit_count);
    }

    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // Texts joined by "|", each id needing a TextView inside v; the empty-builder check keeps
        // a bar from leading the result.
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    /** Totals, then the count and the money card of one product. */
    private static String contracts(View v, int product) {
        // product is a child index among laid-out cards; either card missing gives "" so polling
        // continues.
        View count = ((RecyclerView) v.findViewById(R.id.card_count_recycle)).getChildAt(product);
        View money = ((RecyclerView) v.findViewById(R.id.card_money_recycle)).getChildAt(product);
        return count == null || money == null ? "" : texts(v, R.id.total_count, R.id.total_money) + "|"
                + texts(count, R.id.item_name, R.id.item_count_money) + "|" + texts(money, R.id.item_name, R.id.item_count_money);
    }

    /** The chosen process, then each stage: name, count and the bar's progress. */
    private static String stages(View v) throws Exception {
        StringBuilder s = new StringBuilder(((TextView) v.findViewById(R.id.business_stage_text)).getText());
        ViewGroup rows = v.findViewById(R.id.container);
        // The bar's progress is read from its private field by reflection, so it is the value the
        // bar holds, not the stage count.
        Field progress = NumberProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        for (int i = 0; i < rows.getChildCount(); i++)
            s.append('|').append(texts(rows.getChildAt(i), R.id.item_title)).append(' ').append(texts(rows.getChildAt(i), R.id.item_num))
                    .append(' ').append(progress.get(rows.getChildAt(i).findViewById(R.id.item_progress)));
        return s.toString();
    }

    /** The same, expected from the figures of a process before, with one more opportunity in a stage (or none, -1). */
    private static String stages(JsonObject process, int added) {
        JsonArray stages = process.getAsJsonArray("stageList");
        // The total gets 1 for the added opportunity unless added is negative.
        int all = added < 0 ? 0 : 1;
        for (JsonElement s : stages) all += s.getAsJsonObject().get("cnt").getAsInt();
        StringBuilder expected = new StringBuilder(process.get("processName").getAsString());
        for (int i = 0; i < stages.size(); i++) {
            int n = stages.get(i).getAsJsonObject().get("cnt").getAsInt() + (i == added ? 1 : 0);
            // Each ratio is rounded to two decimals and then scaled and cut to an int; counts 1, 0
            // and 3 with added 1 give a total of 5 and counts 1, 1 and 3, that is 20, 20 and 60; a
            // zero total gives 0 for each stage.
            String ratio = String.format(Locale.US, "%.2f", all == 0 ? 0 : n / (double) all);
            expected.append('|').append(stages.get(i).getAsJsonObject().get("name").getAsString()).append(' ').append(n)
                    .append(' ').append((int) (Float.parseFloat(ratio) * 100));
        }
        return expected.toString();
    }

    private static String visits(View v) {
        return texts(v, R.id.visit_num, R.id.create_num, R.id.complete_num, R.id.over_num);
    }

    /** Opens the schedule tab; its rows. */
    private static ViewGroup schedule(Activity a) throws Exception {
        ((TabLayout) fragment(a, JobFragment.class).getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the second tab starts the schedule's load; a second of looper time lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment(a, JobScheduleFragment.class).getView().findViewById(R.id.schedule_recycle);
    }

    private static int rowOf(ViewGroup rows, String text) {
        // Schedule rows are matched by their theme text and manager-list rows by their name; the
        // index is among laid-out children, and -1 means no row matched.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).findViewById(R.id.item_theme) != null
                    ? text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.item_theme)).getText().toString())
                    : rows.getChildAt(i).findViewById(R.id.item_name) != null
                    && text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString()))
                return i;
        return -1;
    }

    /** Opens the date dialog from the label and taps a preset. */
    private static void dateDialog(TextView label, String preset) throws Exception {
        label.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // Each preset is two characters, so its index halved picks the button: 本日 gives 0 to
        // today, 本周 gives 2 to week, 本月 gives 4 to month; an unknown text gives -1, which division
        // turns into 0, today.
        d.findViewById(new int[]{R.id.today, R.id.week, R.id.month}["本日本周本月".indexOf(preset) / 2]).performClick();
        waitFor(() -> !d.isShowing());
    }

    /** Opens the date dialog from the label, picks the day as begin and as end, and confirms. */
    private static void pickDay(TextView label, int year, int month, int day) throws Exception {
        label.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // Tapping begin and then end points the pickers at that side, and each picker's value is
        // set and reported as a user change would be.
        for (int target : new int[]{R.id.begin, R.id.end}) {
            d.findViewById(target).performClick();
            int[] values = {year, month, day};
            int[] pickers = {R.id.time_years, R.id.time_mouths, R.id.time_days};
            for (int i = 0; i < 3; i++) {
                NumberPicker p = d.findViewById(pickers[i]);
                int old = p.getValue();
                p.setValue(values[i]);
                shadowOf(p).getOnValueChangeListener().onValueChange(p, old, values[i]);
            }
        }
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
        // Both sides must show the day as yyyy-MM-dd before the dialog is confirmed.
        assertEquals(date + "|" + date, texts(d.findViewById(R.id.bottom_dialog_content_ll), R.id.begin, R.id.end));
        d.findViewById(R.id.bottom_dialog_positive_btn).performClick();
        waitFor(() -> !d.isShowing());
    }

    // ---- records, made through the server's API ----

    /** Logs in as 13800000002 (for the audits) and then as 13800000001; the latter's token. */
    private String sales() throws Exception {
        // The first login's token is kept for audits; the second login is the one whose token is
        // returned.
        manager = login("13800000002").get("token").getAsString();
        return login("13800000001").get("token").getAsString();
    }

    private String newCustomer(String token) throws Exception {
        // A random six-character suffix keeps names apart between runs; the contact name reuses
        // it, as the schedule row check relies on.
        String name = "学员" + UUID.randomUUID().toString().substring(0, 6);
        return post(token, "customer/create.json", "name", name, "sex", "1", "source", "1", "contactName", "联系人" + name.substring(2),
                "contactType", "母亲", "contactPhone", "13900000000").getAsString();
    }

    private String customer(String id) {
        return server().find("customers", "customerId", id).get("name").getAsString();
    }

    /** Today: a new customer, its opportunity advanced to stage 212, a visit finished, a contract of product 33. */
    private String newSale(String token) throws Exception {
        String customer = newCustomer(token);
        String oppty = post(token, "oppty/add.json", "name", "体能课", "customerId", customer, "processId", "21", "intentions", "A",
                "siteId", "41").getAsString();
        // Each step goes through post, which fails the test at once if the server refuses it.
        post(token, "oppty/advance_stage.json", "opptyId", oppty, "stageId", "212", "advanceDate", today(), "remark", "");
        String visit = post(token, "visit/add.json", "customerId", customer, "opptyId", oppty, "topic", "体验", "planDate", today()).getAsString();
        post(token, "visit/finish.json", "visitId", visit, "remark", "ok");
        contract(token, customer, "33", today());
        return customer;
    }

    /** A contract signed on the day and approved by the group manager. */
    private void contract(String token, String customer, String product, String signDate) throws Exception {
        String id = post(token, "contract/add.json", "customerId", customer, "productId", product, "payType", "1",
                "signDate", signDate, "beginDate", signDate, "endDate", "2099-01-01", "siteId", "41").getAsString();
        // Status 2 is sent with the manager's token, not the seller's.
        post(manager, "contract/audit.json", "contractId", id, "status", "2");
    }

    /** The expected briefing row: the figures of the range plus those of newSale. */
    private static String briefing(String token, String begin, String end) throws Exception {
        // Figures of the first report row; fee 25600 becomes 38400, shown as ¥3.84万, and each
        // count gets the one sale newSale adds.
        JsonObject r = post(token, "member/reports.json", "beginDate", stamp(begin), "endDate", stamp(end)).getAsJsonArray().get(0).getAsJsonObject();
        float fee = Float.valueOf(r.get("contractFee").getAsString()) + 12800;
        return "销售简报（张小明）|" + (r.get("validContractCnt").getAsInt() + 1) + "单|¥" + new DecimalFormat("##0.00").format(fee / 10000f) + "万|"
                + (r.get("newCustomerCnt").getAsInt() + 1) + "个|" + (r.get("stageCustomerCnt").getAsInt() + 1) + "个|"
                + (r.get("visitCustomerCnt").getAsInt() + 1) + "个/" + (r.get("visitCnt").getAsInt() + 1) + "次";
    }

    private static String stamp(String date) {
        // The range bounds are full date-time strings, turned into the timestamp the report calls
        // take.
        return String.valueOf(DateUtils.toTimestamp(date, "yyyy-MM-dd HH:mm:ss"));
    }

    private static String today() {
        // Uses the default time zone of the test JVM.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static JsonElement post(String token, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path).post(form.build()).build())
                .execute().body().string();
        JsonObject o = new JsonParser().parse(body).getAsJsonObject();
        // A status other than 200 fails right at the call, with the server's answer as the
        // message.
        assertEquals(body, 200, o.get("code").getAsInt());
        return o.get("data");
    }

    private static android.content.SharedPreferences prefs() {
        // The same "spName" file that SpUtils writes in the app; mode 0 is private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spName", 0);
    }

    /** Waits until the text is the expected one; then compares. */
    private static void see(String expected, Callable<String> actual) throws Exception {
        try {
            // If the wait gives up with an AssertionError, the value is read once more and
            // compared, so the failure shows the expected and the actual text.
            waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
        }
    }
}
