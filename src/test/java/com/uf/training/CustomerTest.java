/*
 * Robolectric tests that drive the app's customer screens from the CRM tab of MainActivity,
 * covering the list, its filter and search, picking a customer from a new opportunity, creating,
 * viewing, editing and transferring a customer. Each test logs in, seeds customers, opportunities,
 * visits or contracts by posting forms to the test server through api(), opens a screen, and then
 * taps views it finds by id. It polls with waitFor until the screen or the server's tables reach
 * the expected state. The view helpers first idle the main looper and lay out every window, so
 * each lookup sees the result of the taps and answers that came before it. The server() store is
 * shared by every call, and login must run before api() because each request carries the current
 * token.
 */
package com.uf.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.customview.tabs.UFTabView;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.activitys.MainActivity;
import com.uf.training.datastruts.SelectCustomerBean;
import com.uf.training.datastruts.SelectManagerBean;
import com.uf.training.fragments.AllLinkManFragment;
import com.uf.training.fragments.CreateClientFragment;
import com.uf.training.fragments.CustomerAddFragment;
import com.uf.training.fragments.CustomerDataSource;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.fragments.CustomerEditFragment;
import com.uf.training.fragments.CustomerListFragment;
import com.uf.training.fragments.MultiManagerSelectFragment;
import com.uf.training.fragments.TransferManagerFragment;
import com.uf.training.fragments.VisitDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerTest extends TestSupport {

    // ---- J7 list ----

    @Test
    public void listPagesAndSorts() throws Exception {
        login("13800000001");
        // Eleven customers is one full page of ten plus one more, so the list has to load a second
        // page.
        for (int i = 0; i < 11; i++) customer("分页" + i, "1", "");
        openCustomers();
        final RecyclerView rv = view(R.id.custom_recycle);
        // The list shows the newest customer first, so the server's oldest-first names are
        // reversed to match it.
        List<String> mine = owned("101");
        Collections.reverse(mine);
        // The first page holds ten rows.
        waitFor(() -> data(rv).size() == 10);
        assertEquals(mine.subList(0, 10), names(rv));
        // the end of the list loads page 2; when that fails, the retry asks for page 2 again
        failRequest(() -> row(rv, 9));
        // Rebinding row 9, the last row of page 1, sets off the load-more again, and row() then
        // lays it out once more.
        rv.getAdapter().notifyItemChanged(9);
        row(rv, 9);
        // Two pages hold at most 20 rows; if the user owns 14 customers in all, the wait ends at
        // 14.
        waitFor(() -> data(rv).size() == Math.min(20, mine.size()));
        assertEquals(mine.subList(0, data(rv).size()), names(rv));
        // 按创建时间正序
        view(R.id.order_view).performClick();
        // The first option of the order list is the one picked here.
        row(view(R.id.order_recycler), 0).performClick();
        // After the new order is applied, the reloaded first page starts with the oldest customer,
        // which is the last entry of the reversed list.
        waitFor(() -> data(rv).size() == 10 && names(rv).get(0).equals(mine.get(mine.size() - 1)));
    }

    // ---- J7 filter + J8 pick managers ----

    @Test
    public void filterByTypeAndPickedManager() throws Exception {
        login("13800000002");
        // The nanoTime suffix keeps these names unique, so the membership checks at the end cannot
        // match customers left by other tests on the shared server.
        String tag = "" + System.nanoTime();
        // Two invalid customers (type 3) owned by managers 101 and 102, and one potential customer
        // (type 1) owned by 101; only the first should pass both filters.
        customer("无效A" + tag, "3", "101");
        customer("无效B" + tag, "3", "102");
        customer("潜在C" + tag, "1", "101");
        final Activity a = openCustomers();
        final RecyclerView rv = view(R.id.custom_recycle);
        waitFor(() -> !data(rv).isEmpty());
        view(R.id.select_view).performClick();
        RecyclerView select = view(R.id.select_recycle);
        // The filter panel has 8 rows: row 7 is the invalid type and row 3 opens the manager
        // picker.
        assertEquals(8, select.getAdapter().getItemCount());
        row(select, 7).performClick(); // 无效
        // the group manager row, tapped before the managers came, does nothing
        synchronized (server()) {
            row(select, 3).performClick(); // 选择负责人
            waitFor(() -> top(a) instanceof MultiManagerSelectFragment);
            ((View) view(R.id.group_manager)).performClick();
        }
        // Once the lock is released the answer arrives, and the group manager row fills in.
        waitFor(() -> "李组长".equals(text(R.id.group_manager_text)));
        assertEquals("销售组长-销售一组", text(R.id.group_title_text));
        RecyclerView managers = view(R.id.manager_recycler);
        int i = 0;
        while (((SelectManagerBean) data(managers).get(i)).t == null || !"101".equals(((SelectManagerBean) data(managers).get(i)).t.getManagerUserId())) i++;
        int header = i;
        while (!((SelectManagerBean) data(managers).get(header)).isHeader) header--;
        assertEquals("Z", ((TextView) row(managers, header).findViewById(R.id.item_header)).getText().toString());
        row(managers, header).performClick(); // a letter header picks nothing
        assertEquals("张小明", ((TextView) row(managers, i).findViewById(R.id.item_name)).getText().toString());
        row(managers, i).performClick();
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof CustomerListFragment);
        select = view(R.id.select_recycle);
        // The manager filter row now shows the name that was picked.
        assertEquals("张小明", ((TextView) row(select, 3).findViewById(R.id.item_item)).getText().toString());
        view(R.id.submit).performClick();
        // Before filtering, 潜在C was the newest customer and sat on page 1, so its absence shows
        // that the filter is in effect.
        waitFor(() -> !names(rv).contains("潜在C" + tag)); // the newest, on page 1 before
        for (CustomerBean c : CustomerTest.<CustomerBean>data(rv)) {
            assertEquals("3", c.getCustomerType());
            assertEquals("张小明", c.getManagerName());
        }
        assertTrue(names(rv).contains("无效A" + tag));
        // 无效B is invalid but belongs to manager 102, so the manager filter drops it.
        assertFalse(names(rv).contains("无效B" + tag));
    }

    // ---- J9 search ----

    @Test
    public void searchByName() throws Exception {
        login("13800000001");
        String name = "搜索" + System.nanoTime();
        // Eleven names share one prefix, so searching for the prefix returns ten results on page 1
        // and one on page 2.
        for (int i = 0; i < 11; i++) customer(name + i, "2", "");
        final Activity a = openCustomers();
        ((View) view(R.id.search_text)).performClick();
        waitFor(() -> top(a) instanceof CustomerDataSource);
        // Submitting with an empty search box only shows a toast.
        bar(a, Gravity.END).performClick();
        assertEquals("请输入搜索客户名称", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.search_text)).setText(name);
        bar(a, Gravity.END).performClick();
        final RecyclerView rv = view(R.id.search_recycle);
        waitFor(() -> data(rv).size() == 10);
        // the end of the list loads page 2; when that fails, the retry asks for page 2 again
        failRequest(() -> row(rv, 9));
        rv.getAdapter().notifyItemChanged(9);
        row(rv, 9);
        waitFor(() -> data(rv).size() == 11);
        // Row 0 is the last customer created (suffix 10), so the results are newest first; type
        // "2" is shown as 正式.
        assertEquals("学员：" + name + "10(正式)", ((TextView) row(rv, 0).findViewById(R.id.item_name)).getText().toString());
        row(rv, 0).performClick();
        waitFor(() -> top(a) instanceof CustomerDetailFragment && (name + "10").equals(text(R.id.customer_name)));
    }

    // ---- J10 pick one customer (from a new opportunity) ----

    @Test
    public void pickOneCustomer() throws Exception {
        login("13800000001");
        String name = "挑选" + System.nanoTime();
        customer(name, "1", "");
        customer("别的" + name, "1", "");
        // The new-opportunity form is opened from the business tile; its customerId row opens the
        // customer picker.
        final Activity a = openCrm(R.id.business_view);
        waitFor(() -> top(a) != null);
        bar(a, Gravity.END).performClick();
        final RecyclerView form = view(R.id.list_rv);
        formRow(form, "customerId").findViewById(R.id.form_item_value_tv).performClick();
        final RecyclerView rv = view(R.id.customer_recycler);
        // all the user's customers, under their pinyin letters
        waitFor(() -> !data(rv).isEmpty());
        List<String> shown = new ArrayList<>();
        for (Object o : data(rv)) if (!((SelectCustomerBean) o).isHeader) shown.add(((SelectCustomerBean) o).t.getName());
        // The names are compared as sets because the picker groups rows under letters instead of
        // keeping creation order.
        assertEquals(new HashSet<>(owned("101")), new HashSet<>(shown));
        // a letter header picks nothing; a row ticked in the full list loses its tick to a row picked after a search
        row(rv, 0).performClick();
        int ticked = 0;
        while (((SelectCustomerBean) data(rv).get(ticked)).isHeader || !name.equals(((SelectCustomerBean) data(rv).get(ticked)).t.getName())) ticked++;
        SelectCustomerBean first = (SelectCustomerBean) data(rv).get(ticked);
        row(rv, ticked).performClick();
        ((EditText) view(R.id.search_text)).setText(name);
        // The search matches by containment, so the plain name finds both it and "别的"+name.
        assertEquals(2, data(rv).size());
        ((EditText) view(R.id.search_text)).setText("别的" + name);
        assertEquals(1, data(rv).size());
        row(rv, 0).performClick();
        // Picking after a search clears the earlier tick, so only one customer stays selected.
        assertFalse(first.t.isSelect());
        bar(a, Gravity.END).performClick();
        waitFor(() -> ("别的" + name).equals(shownValue(view(R.id.list_rv), "customerId")));
        // The row shows the customer's name, and its tag holds the server's customerId.
        assertEquals(server().find("customers", "name", "别的" + name).get("customerId").getAsString(),
                formRow(view(R.id.list_rv), "customerId").findViewById(R.id.form_item_value_tv).getTag());
    }

    // ---- J11 - J13 create ----

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void createWithPhotoOpportunityAndVisit() throws Exception {
        login("13800000001");
        String name = "新建" + System.nanoTime();
        final Activity a = openCustomers();
        final RecyclerView list = view(R.id.custom_recycle);
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof CustomerAddFragment);
        final RecyclerView form = view(R.id.list_rv);
        // The manager field fills with the logged-in user once the managers load; the form can
        // only be submitted after that.
        waitFor(() -> "张小明".equals(shownValue(form, "managerUserId")));
        // The phone is left empty so the first submit stops at the phone check.
        fillCustomer(form, name, "");
        bar(a, Gravity.END).performClick();
        assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
        // on a phone-sized screen the rows are reused as the form scrolls; the phone typed now counts
        type(form, "contactPhone", "13912345678");
        // the photo, from the gallery
        formRow(form, "pic").findViewById(R.id.form_item_value_img).performClick();
        // Item 1 of the photo dialog is the gallery, as the ACTION_PICK check shows; item 0 is the
        // camera.
        dialog().getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result is a file Uri pointing at a freshly written JPEG.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(a))));
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof CreateClientFragment);
        assertEquals("创建联系人成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = server().find("customers", "name", name);
        assertEquals("101", c.get("managerUserId").getAsString());
        // An age of 8 typed into the year field is stored as January 1 of the current year minus
        // 8.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 8) + "-01-01", c.get("birthDay").getAsString());
        // The district is the one the region dialog holds by default when its positive button is
        // tapped in fillCustomer.
        assertEquals("330102", c.get("did").getAsString());
        // The picked photo is uploaded, and the customer keeps the server's file URL.
        assertTrue(c.get("pic").getAsString().startsWith(server().baseUrl() + "files/"));
        String customerId = c.get("customerId").getAsString();
        JsonObject contact = server().find("contacts", "customerId", customerId);
        assertEquals("王妈妈", contact.get("name").getAsString());
        assertEquals("妈妈", contact.get("relation").getAsString());
        assertEquals("13912345678", contact.get("phone").getAsString());
        waitFor(() -> names(list).contains(name));
        // step 2: the linked opportunity
        final RecyclerView oppty = view(R.id.list_rv);
        type(oppty, "name", "体验课" + name);
        // This waits until the form item at index 2 has its drop-down options from the server
        // before choosing from them.
        waitFor(() -> !CustomerTest.<FormMultipleItem>data(oppty).get(2).getItemDropDownList().isEmpty());
        choose(oppty, "processId", 0);
        choose(oppty, "intentions", 0);
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof VisitDataSource);
        JsonObject o = server().find("oppties", "customerId", customerId);
        assertEquals("体验课" + name, o.get("name").getAsString());
        // Option 0 of the process list is stored as processId "21".
        assertEquals("21", o.get("processId").getAsString());
        // step 3: the next visit, then the phone book
        RecyclerView visit = view(R.id.list_rv);
        type(visit, "topic", "首次到店");
        formRow(visit, "planDate").findViewById(R.id.form_item_value_tv).performClick();
        ((View) view(R.id.bottom_dialog_positive_btn)).performClick();
        bar(a, Gravity.END).performClick();
        waitFor(() -> server().find("visits", "customerId", customerId) != null);
        JsonObject v = server().find("visits", "customerId", customerId);
        assertEquals("首次到店", v.get("topic").getAsString());
        assertEquals(o.get("opptyId").getAsString(), v.get("opptyId").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), v.get("planDate").getAsString());
        // The positive button of the final dialog adds the contact to the phone book through an
        // ACTION_INSERT intent.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("王妈妈", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13912345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void createChecksFieldsAndSkipsSteps() throws Exception {
        login("13800000001");
        String name = "跳过" + System.nanoTime();
        final Activity a = openCustomers();
        final RecyclerView form;
        // the managers have not come yet (a slow answer): every check runs, the last one fails
        synchronized (server()) {
            bar(a, Gravity.END).performClick();
            form = view(R.id.list_rv);
            assertTrue(top(a) instanceof CustomerAddFragment);
            // With every field empty, the name check fails first.
            bar(a, Gravity.END).performClick();
            assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
            fillCustomer(form, name, "13912345678");
            bar(a, Gravity.END).performClick();
            // Every other field is filled by now, but the managers are still held back, so the
            // manager check is the one that fails.
            assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> "张小明".equals(shownValue(form, "managerUserId")));
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof CreateClientFragment);
        ((View) view(R.id.skip)).performClick();
        waitFor(() -> top(a) instanceof VisitDataSource);
        ((View) view(R.id.skip)).performClick();
        // Declining that dialog must leave no opportunity or visit on the server and start no
        // activity.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String customerId = server().find("customers", "name", name).get("customerId").getAsString();
        assertEquals(null, server().find("oppties", "customerId", customerId));
        assertEquals(null, server().find("visits", "customerId", customerId));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    // ---- J14 detail ----

    @Test
    public void detailShowsEveryBlock() throws Exception {
        login("13800000001");
        String name = "详情" + System.nanoTime();
        String id = customer(name, "2", "");
        // recordDate is sent in epoch seconds.
        api("customer/add_record.json", "customerId", id, "recordDate", "" + System.currentTimeMillis() / 1000,
                "height", "120", "weight", "25", "character", "1,3", "needs", "2", "remark", "爱运动");
        // oppty/add.json returns the new opportunity's id under "data", and the visit below links
        // to it.
        String oppty = api("oppty/add.json", "customerId", id, "name", "年卡", "processId", "21", "intentions", "A",
                "siteId", "41", "remark", "").get("data").getAsString();
        api("visit/add.json", "customerId", id, "opptyId", oppty, "topic", "回访", "planDate", "2030-01-02");
        api("contract/add.json", "customerId", id, "code", "HT" + id, "productId", "31", "payType", "1",
                "signDate", "2024-05-06", "beginDate", "2024-05-06", "endDate", "2030-05-06", "siteId", "41", "pics", "");
        // openDetail returns the list, and the list's context is the hosting activity.
        final Activity a = (Activity) openDetail(name).getContext();
        assertEquals("客户类型：正式客户", text(R.id.customer_type));
        assertEquals("负责人：张小明", text(R.id.customer_manager));
        // The latest contact date comes from the visit planned above.
        assertEquals("最近联系时间：2030-01-02", text(R.id.leasted_visit_date));
        List<String> info = keyValues(view(R.id.detail_recycle));
        assertTrue(info.toString(), info.containsAll(Arrays.asList("学员姓名：" + name, "性别：男",
                "联系人姓名：王妈妈", "与学员关系：妈妈", "电话：13912345678", "地区：广东省广州市天河区",
                "身高/体重：120cm/25kg", "性格信息： #开朗活泼# #自信#", "创建人：张小明")));
        List<String> sale = keyValues(view(R.id.about_sale_recycle));
        assertTrue(sale.toString(), sale.containsAll(Arrays.asList("客户类型：正式客户", "客户来源：好友推荐",
                "商机名称：年卡", "销售阶段：初步接洽", "拜访主题：回访", "计划日期：2030-01-02",
                "产品名称：单次年卡", "签订日期：2024-05-06")));
        // The transfer button is shown because the logged-in user owns this customer.
        assertEquals(View.VISIBLE, ((View) view(R.id.tranf_mananger)).getVisibility());
        // a link: 管理全部联系人
        clickText(view(R.id.detail_recycle), "管理全部联系人");
        waitFor(() -> top(a) instanceof AllLinkManFragment);
    }

    // ---- J15 edit ----

    @Test
    public void editFromDetailHeader() throws Exception {
        login("13800000001");
        String name = "编辑" + System.nanoTime();
        String id = customer(name, "1", "");
        final Activity a = (Activity) openDetail(name).getContext();
        ((View) view(R.id.edit)).performClick();
        waitFor(() -> top(a) instanceof CustomerEditFragment);
        RecyclerView form = view(R.id.edit_customer_recycle);
        // Option 1 is 无效客户, which is saved as customerType "3".
        choose(form, "customerType", 1); // 无效客户
        // a new photo, from the camera
        formRow(form, "pic").findViewById(R.id.form_item_value_img).performClick();
        // Item 0 of the photo dialog is the camera.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent names the Uri where the app expects the photo, so the test writes the
        // JPEG there itself.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = a.getContentResolver().openOutputStream(out)) {
            os.write(Files.readAllBytes(jpeg(a).toPath()));
        }
        // The result carries no data because the photo is already at the output Uri.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // a new age, on leaving its field, sets the birthday
        focusType(form, "year", "9");
        focusType(form, "school", "实验小学");
        layout();
        bar(a, Gravity.END).performClick();
        waitFor(() -> top(a) instanceof CustomerDetailFragment);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "客户类型：无效客户".equals(text(R.id.customer_type)));
        assertTrue(keyValues(view(R.id.detail_recycle)).contains("学校：实验小学"));
        JsonObject c = server().find("customers", "customerId", id);
        assertEquals("实验小学", c.get("school").getAsString());
        assertEquals("3", c.get("customerType").getAsString());
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 9) + "-01-01", c.get("birthDay").getAsString());
        assertEquals(name, c.get("name").getAsString());
        assertTrue(c.get("pic").getAsString().startsWith(server().baseUrl() + "files/"));
        ((View) view(R.id.title_back)).performClick();
        waitFor(() -> top(a) instanceof CustomerListFragment);
    }

    // ---- J16 transfer ----

    @Test
    public void transferToAnotherManager() throws Exception {
        login("13800000001");
        String name = "转交" + System.nanoTime();
        String id = customer(name, "1", "");
        RecyclerView list = openDetail(name);
        final Activity a = (Activity) list.getContext();
        ((View) view(R.id.tranf_mananger)).performClick();
        waitFor(() -> top(a) instanceof TransferManagerFragment);
        waitFor(() -> "李组长".equals(text(R.id.group_manager_text)));
        // Row 0 of the manager list is a letter header, so tapping it must not pick anyone.
        row(view(R.id.manager_recycler), 0).performClick(); // a letter header picks nothing
        ((View) view(R.id.group_manager)).performClick();
        bar(a, Gravity.END).performClick();
        // The transfer asks for confirmation first, and only the positive button sends it.
        AlertDialog confirm = dialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "负责人：李组长".equals(text(R.id.customer_manager)));
        assertEquals("负责人更换成功", ShadowToast.getTextOfLatestToast());
        // The edit button is gone because the customer now belongs to manager 102.
        assertNull(view(R.id.edit)); // no longer this user's customer: no edit
        assertEquals("102", server().find("customers", "customerId", id).get("managerUserId").getAsString());
        // BusinessRefreshEvent: the list below reloads, the customer is no longer this user's
        waitFor(() -> !names(list).contains(name));
    }

    // ---- helpers ----

    private Activity openCustomers() throws Exception {
        // The list screen counts as open once its recycler view is shown.
        Activity a = openCrm(R.id.customer_view);
        waitFor(() -> view(R.id.custom_recycle) != null);
        return a;
    }

    /** Taps a tile of the CRM tab of the main screen. */
    private Activity openCrm(int tile) throws Exception {
        // setup() takes MainActivity through create, start and resume, so its tabs exist before
        // one is selected.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((UFTabView) main.findViewById(R.id.tab)).setSelection(1);
        waitFor(() -> view(tile) != null);
        ((View) view(tile)).performClick();
        return next(main);
    }

    /** Opens the customer's detail from the list; returns the list. */
    private RecyclerView openDetail(String name) throws Exception {
        openCustomers();
        final RecyclerView list = view(R.id.custom_recycle);
        waitFor(() -> names(list).contains(name));
        // Tapping the row at the name's index opens the detail screen, which is ready once it
        // shows that name.
        row(list, names(list).indexOf(name)).performClick();
        waitFor(() -> name.equals(text(R.id.customer_name)));
        return list;
    }

    /**
     * Fills every required field of the customer form except the manager, and leaves the phone to
     * the caller so a test can check the empty-phone case.
     */
    private void fillCustomer(RecyclerView form, String name, String phone) throws Exception {
        type(form, "name", name);
        choose(form, "sex", 0);
        // the age, on leaving its field, sets the birthday
        focusType(form, "year", "8");
        focusType(form, "contactName", "王妈妈");
        choose(form, "contactType", 1);
        type(form, "contactPhone", phone);
        // The region dialog is accepted with its default selection.
        formRow(form, "prefecture").findViewById(R.id.form_item_value_tv).performClick();
        ((View) view(R.id.bottom_dialog_positive_btn)).performClick();
        choose(form, "source", 0);
    }

    /**
     * Creates a customer through the server API with a fixed sex, birthday, contact and region,
     * and returns the new id from "data". An empty managerUserId is sent as it is.
     */
    private static String customer(String name, String type, String managerUserId) throws Exception {
        return api("customer/create.json", "name", name, "sex", "1", "birthDay", "2015-06-01", "customerType", type,
                "managerUserId", managerUserId, "contactName", "王妈妈", "contactType", "妈妈", "contactPhone", "13912345678",
                "pid", "440000", "cid", "440100", "did", "440106", "source", "1").get("data").getAsString();
    }

    private static JsonObject api(String path, String... kv) throws Exception {
        // The token comes from the logged-in user, so login has to run before any api call.
        FormBody.Builder body = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        // Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) body.add(kv[i], kv[i + 1]);
        String json = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path).post(body.build()).build())
                .execute().body().string();
        JsonObject out = new JsonParser().parse(json).getAsJsonObject();
        // Any reply code other than 200 fails the test, with the raw JSON as the message.
        assertEquals(json, 200, out.get("code").getAsInt());
        return out;
    }

    /** The names of the user's customers on the server, oldest first. */
    private static List<String> owned(String userId) {
        List<String> l = new ArrayList<>();
        for (JsonObject o : server().table("customers"))
            if (userId.equals(o.get("managerUserId").getAsString())) l.add(o.get("name").getAsString());
        return l;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView rv) {
        // The cast holds only for adapters built on BaseQuickAdapter; getData is the list of
        // items, without header views.
        return ((BaseQuickAdapter<T>) rv.getAdapter()).getData();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Every item is cast to CustomerBean, so this is used only on plain customer lists, never
        // on the letter-grouped ones.
        for (Object c : data(rv)) l.add(((CustomerBean) c).getName());
        return l;
    }

    /** A JPEG photo, as a camera or gallery would hand back. */
    private static File jpeg(Activity a) throws Exception {
        // A 1600 x 1200 bitmap in one solid colour is enough for the photo upload to run end to
        // end.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // The nanoTime suffix gives each photo its own file in the activity's cache directory.
        File file = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Lays out every window (activity, dialogs, popups) as a 1080 x 1920 screen would. */
    private static void layout() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The width is fixed at 1080 and the height is capped at 1920, so dialogs and popups
            // can stay shorter than the screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    /** The shown view with the id, in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(int id) {
        // Idling the main looper runs posted work and delivered answers, and the layout then
        // creates any new rows, before the search starts.
        shadowOf(Looper.getMainLooper()).idle();
        layout();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are searched from the last added down to the first, so a dialog's view wins over
        // the activity's view with the same id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = shown(roots.get(i), id);
            if (v != null) return (T) v;
        }
        return null;
    }

    private static View shown(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so views in hidden fragments or gone
        // layouts are never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth first in child order, and the first match found is returned.
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** The alert dialog on top, once shown. */
    private static AlertDialog dialog() throws Exception {
        // Both the type and isShowing are checked, so an earlier dialog that was dismissed is not
        // returned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(int id) {
        TextView v = view(id);
        // This returns null when no visible view has the id, which lets waitFor compare it safely
        // with equals.
        return v == null ? null : v.getText().toString();
    }

    private static SupportFragment top(Activity a) {
        List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        // The last fragment that is a SupportFragment and not hidden is the screen in front; the
        // result is null when there is none.
        for (int i = fragments.size() - 1; i >= 0; i--)
            if (fragments.get(i) instanceof SupportFragment && !fragments.get(i).isHidden()) return (SupportFragment) fragments.get(i);
        return null;
    }

    /** The top screen's title bar text at the gravity (START left, END right). */
    private static TextView bar(Activity a, int gravity) {
        // This expects the first child of the top fragment's root view to be its TitleBarView.
        return ((TitleBarView) ((ViewGroup) top(a).getView()).getChildAt(0)).getTextView(gravity);
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling and then laying out makes sure a view holder exists for the position; without
        // that, findViewHolderForAdapterPosition returns null for rows off screen.
        rv.scrollToPosition(position);
        layout();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The form row of the key (after the header row, when the form has one). */
    private static View formRow(RecyclerView rv, String key) {
        List<FormMultipleItem> items = data(rv);
        // Header rows come before the data, so their count is added to each index: 12 adapter rows
        // with 11 items give one header, and item 4 sits at position 5.
        int header = rv.getAdapter().getItemCount() - items.size();
        for (int i = 0; i < items.size(); i++) if (key.equals(items.get(i).getItemKey())) return row(rv, i + header);
        // A key that is missing from the form fails the test instead of returning null.
        throw new AssertionError("no row " + key);
    }

    private static String shownValue(RecyclerView rv, String key) {
        return ((TextView) formRow(rv, key).findViewById(R.id.form_item_value_tv)).getText().toString();
    }

    private static void type(RecyclerView rv, String key, String text) {
        ((EditText) formRow(rv, key).findViewById(R.id.form_item_value_et)).setText(text);
    }

    /** Taps into the row's field and types, so the field tapped before loses its focus. */
    private static void focusType(RecyclerView rv, String key, String text) {
        EditText field = formRow(rv, key).findViewById(R.id.form_item_value_et);
        // Requesting focus first is what takes the focus away from the field edited before, so
        // that field's leave-focus handling runs.
        field.requestFocus();
        field.setText(text);
    }

    /** Opens the row's bottom list and picks the option at index. */
    private static void choose(RecyclerView rv, String key, int index) {
        formRow(rv, key).findViewById(R.id.form_item_value_tv).performClick();
        // The bottom list is looked up again after the tap, because it shows in a window of its
        // own.
        row(view(R.id.bottom_list), index).performClick();
    }

    /** The texts of the key/value rows of a detail list, sections in order. */
    private static List<String> keyValues(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Each row is brought on screen by row(), so rows below the fold are read too, and their
        // TextViews are collected depth first.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) for (TextView t : texts(row(rv, i))) l.add(t.getText().toString());
        return l;
    }

    private static List<TextView> texts(View v) {
        List<TextView> l = new ArrayList<>();
        if (v instanceof TextView) l.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /** Taps the row part that shows the text. */
    private static void clickText(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            for (View v : texts(row(rv, i)))
                if (text.equals(((TextView) v).getText().toString())) {
                    while (!v.hasOnClickListeners()) v = (View) v.getParent();
                    v.performClick();
                    return;
                }
        // A text that is not in any row fails the test.
        throw new AssertionError("no " + text);
    }
}
