/*
 * Exercises the contract screens end to end under Robolectric: the list with paging, sorting,
 * filtering and search, a customer's own contracts, creation, detail, audit, re-submission and
 * editing. Setup goes straight to the test server through OkHttp: api posts a form carrying the
 * current login's token and asserts code 200, and customer, contract and returned build on it. The
 * screen helpers find the top visible fragment, force recyclers into a tall layout so rows get
 * view holders, and drive dropdowns, date pickers, confirmations and the gallery result. Tests
 * switch between two logins between setup and screens, because the login decides whose contracts
 * are listed and whether the audit bar shows.
 */
package com.uf.training;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.activitys.ContractActivity;
import com.uf.training.activitys.CustomerActivity;
import com.uf.training.activitys.MainActivity;
import com.uf.training.fragments.AllContractFragment;
import com.uf.training.fragments.ContractAddFragment;
import com.uf.training.fragments.ContractDetailDataSource;
import com.uf.training.fragments.ContractEditFragment;
import com.uf.training.fragments.ContractListFragment;
import com.uf.training.fragments.CustomerDataSource;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.fragments.SelectCustomerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contracts (issue 10): list J38, a customer's contracts J39, create J40, detail J41, audit J42, re-submit J43, edit J44. */
public class ContractTest extends TestSupport {

    /**
     * Fixed when the class loads, in the yyyy-MM-dd form the server uses; it serves as sign and
     * begin date and as the expected default of the date pickers.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // ---- setup through the server's API ----

    private static JsonElement api(String path, RequestBody body) throws Exception {
        // Posts the body to the test server's base URL plus path and reads the whole reply as a
        // string.
        String s = new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + path).post(body).build())
                .execute().body().string();
        // The reply is a JSON object carrying code and data.
        JsonObject o = new JsonParser().parse(s).getAsJsonObject();
        // The raw reply is the assertion message, so a failed call shows what the server answered.
        assertEquals(s, 200, o.get("code").getAsInt());
        // data may be JsonNull; the form variant below turns that into null.
        return o.get("data");
    }

    private static String api(String path, String... kv) throws Exception {
        // The current login's token goes first, so a login must precede any setup call.
        FormBody.Builder form = new FormBody.Builder().add("token", UserRoleUtils.getToken());
        // kv alternates names and values; an odd length throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        JsonElement data = api(path, form.build());
        // A non-null data must be a single primitive, such as the new record's id.
        return data.isJsonNull() ? null : data.getAsString();
    }

    private static String customer(String name) throws Exception {
        // Returns the new customer's id, the string the server gives as data.
        return api("customer/create.json", "name", name, "sex", "1", "birthDay", "2015-06-01", "cardType", "1",
                "cardNo", "440100201506010011", "contactName", "妈妈", "contactType", "妈妈", "contactPhone", "13900000000", "source", "1");
    }

    /** A pending contract of the logged-in user, with n uploaded pictures. */
    private static String contract(String customerId, String productId, String code, int n) throws Exception {
        // With n = 0 no upload happens and pics stays empty.
        String pics = "";
        if (n > 0) {
            // For n = 2 the body holds parts file0/p0.jpg and file1/p1.jpg, each a newly written
            // JPEG.
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < n; i++)
                parts.addFormDataPart("file" + i, "p" + i + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), picture()));
            // The upload's data string is passed unchanged as pics to contract/add.
            pics = api("common/upload_file.json", parts.build()).getAsString();
        }
        // Apart from the caller's values, every contract made here shares pay type, dates, site,
        // class type and class time; the remark is built from the code.
        return api("contract/add.json", "code", code, "customerId", customerId, "productId", productId, "payType", "2",
                "signDate", TODAY, "beginDate", TODAY, "endDate", "2099-01-01", "siteId", "41", "classType", "2",
                "classTime", "周二|09:00-10:00", "remark", "备注" + code, "pics", pics);
    }

    private static String status(String id) {
        // Reads the stored status straight from the server's table, without going through the UI.
        return server().find("contracts", "contractId", id).get("status").getAsString();
    }

    private static File picture() throws Exception {
        // A new temp file in the application's cache directory receives a 40x30 bitmap as JPEG at
        // quality 90; try-with-resources closes the stream before the file is returned.
        File file = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // ---- screens ----

    private static Activity contracts() throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), ContractActivity.class));
    }

    /** The fragment on top of the activity's stack. */
    private static Fragment top(Activity a) {
        // Walks from the end, so the most recently added visible SupportFragment wins; hidden ones
        // and plain fragments, such as the pickers' DialogFragments, are skipped, and null means
        // none qualifies.
        List<Fragment> l = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        for (int i = l.size() - 1; i >= 0; i--) if (l.get(i) instanceof SupportFragment && !l.get(i).isHidden()) return l.get(i);
        return null;
    }

    private static Fragment await(Activity a, Class<?> type) throws Exception {
        // Polls until the top has the wanted type, then reads the top again to return it.
        waitFor(() -> type.isInstance(top(a)));
        return top(a);
    }

    private static TitleBarView bar(Fragment f) {
        // The title bar must be the first child of the fragment's root view, or the cast fails.
        return (TitleBarView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    /** The recycler, laid out tall enough to bind every row. */
    private static RecyclerView rv(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        // An exact 1080x20000 pixel measure and layout makes the recycler bind all the rows that
        // fit, so findViewHolderForAdapterPosition finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(View root, int id, int pos) {
        // Relays out first, so the holder exists; a position outside the adapter yields null and a
        // NullPointerException.
        return rv(root, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<?> data(Fragment f, int id) {
        // Reads the BaseQuickAdapter's backing data rather than the bound views, so the counts
        // include rows not laid out.
        return ((BaseQuickAdapter) ((RecyclerView) f.getView().findViewById(id)).getAdapter()).getData();
    }

    /** The ids of the contract rows a list shows. */
    private static List<String> ids(Fragment f, int id) {
        List<String> l = new ArrayList<>();
        // Works only on lists whose adapter holds ContractListBean items.
        for (Object o : data(f, id)) l.add(((ContractListBean) o).getContractId());
        return l;
    }

    /** Clicks the view showing the text, or the first clickable one around it. */
    private static void click(View root, String text) {
        click(find(root, text));
    }

    private static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first with an exact text match; the first match in child order wins, and null
        // means none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lays out the filter grid again and taps its row that shows the text. */
    private static void item(View filter, String text) {
        View v = find(rv(filter, R.id.select_recycle), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    private static View popup() {
        // The sort and filter menus and the picture pager all appear in popup windows, read here
        // through the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses 确定 on the confirmation showing the message. */
    private static void confirm(String message) throws Exception {
        // Waits for a dialog that is showing, then checks its message before pressing the positive
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), android.R.id.message));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static DialogFragment dialog(Activity a, String tag) throws Exception {
        // The fragment is looked up by tag once while polling and once more to return it.
        waitFor(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the options of form row pos, taps it and picks the entry with that title. */
    private static void dropdown(Activity a, Fragment f, int pos, String title) throws Exception {
        // The options of row pos load asynchronously, so the wait polls the form item's dropdown
        // list for the title before opening it.
        settle();
        waitFor(() -> {
            List<BottomItem> options = ((FormMultipleItem) data(f, R.id.list_rv).get(pos)).getItemDropDownList();
            return options != null && options.stream().anyMatch(o -> o.getTitle().equals(title));
        });
        // Tapping the row's value text opens the bottom sheet tagged DROPDOWN.
        row(f.getView(), R.id.list_rv, pos).findViewById(R.id.form_item_value_tv).performClick();
        DialogFragment d = dialog(a, "DROPDOWN");
        View list = d.getDialog().findViewById(R.id.bottom_list);
        List<?> items = ((BaseQuickAdapter) ((RecyclerView) list).getAdapter()).getData();
        // Every entry with that title is tapped; the loop does not stop at the first.
        for (int i = 0; i < items.size(); i++)
            if (((BottomItem) items.get(i)).getTitle().equals(title)) row(list.getRootView(), R.id.bottom_list, i).performClick();
        // Waits until the sheet is removed, so the next step sees the updated form.
        waitFor(() -> !d.isAdded());
    }

    /** Taps a date or week-time row and confirms its picker as it opens. */
    private static void pick(Activity a, Fragment f, int pos) throws Exception {
        settle();
        // Confirming straight away keeps the picker's starting value, so date rows get that
        // default.
        row(f.getView(), R.id.list_rv, pos).findViewById(R.id.form_item_value_tv).performClick();
        DialogFragment d = dialog(a, "DATEPICKER");
        d.getDialog().findViewById(R.id.bottom_dialog_positive_btn).performClick();
        waitFor(() -> !d.isAdded());
    }

    private static void submit(Fragment f, String toast) throws Exception {
        settle();
        // The right-hand title text is the form's submit action.
        bar(f).getTextView(Gravity.RIGHT).performClick();
        // The toast is read at once, so the validation must happen during the click.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps 添加 then 删除 on the class-time add row, so one class-time row comes and goes. */
    private static void addAndRemoveClassTime(Fragment f) throws Exception {
        // addRow is called again on each pass, since adding a row shifts positions; both buttons
        // sit on the add row.
        for (int id : new int[]{R.id.add_schooltime, R.id.delete_schooltime}) {
            settle();
            row(f.getView(), R.id.list_rv, addRow(f)).findViewById(id).performClick();
        }
    }

    /** The position of the class-time add row, or -1. */
    private static int addRow(Fragment f) {
        List<?> items = data(f, R.id.list_rv);
        // The first item of type 22 is the add row.
        for (int i = 0; i < items.size(); i++) if (((FormMultipleItem) items.get(i)).getItemType() == 22) return i;
        return -1;
    }

    private static RecyclerView grid(Fragment f) {
        // The picture row is the form's last item, and its inner grid is laid out like the outer
        // list.
        View pics = row(f.getView(), R.id.list_rv, data(f, R.id.list_rv).size() - 1);
        return rv(pics, R.id.form_item_value_rv);
    }

    /** Taps the add tile of the picture row, picks 从相册选择 and answers the gallery with n pictures. */
    private static void gallery(Activity a, Fragment f, int n) throws Exception {
        RecyclerView grid = grid(f);
        // The add tile is the grid's last item.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.choose_item_img).performClick();
        AlertDialog d = (AlertDialog) dialog(a, "photo").getDialog();
        // Clicks the second entry, position 1, of the photo dialog's list.
        d.getListView().performItemClick(null, 1, 1);
        // The request the screen just started is taken from the shadow, and its own intent is
        // handed back so the result reaches that request.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The first Uri starts the ClipData and each further picture adds one item, so n = 2 gives
        // two items.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture()));
        for (int i = 1; i < n; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picture())));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** Opens the detail of a contract from the list's row. */
    private static Fragment detail(Activity a, String contractId) throws Exception {
        Fragment list = await(a, ContractListFragment.class);
        // Waits until the contract is among the list's data, then taps the row at its index there.
        waitFor(() -> ids(list, R.id.contract_recycle).contains(contractId));
        row(list.getView(), R.id.contract_recycle, ids(list, R.id.contract_recycle).indexOf(contractId)).performClick();
        Fragment f = await(a, ContractDetailDataSource.class);
        // The detail counts as loaded once its number line shows the server's code for this
        // contract.
        waitFor(() -> text(f.getView(), R.id.no).equals("合同编号：" + server().find("contracts", "contractId", contractId).get("code").getAsString()));
        return f;
    }

    private static String rowStatus(Fragment list, String contractId) {
        // The status text of the list row bound for that contract.
        return text(row(list.getView(), R.id.contract_recycle, ids(list, R.id.contract_recycle).indexOf(contractId)), R.id.item_status);
    }

    // ---- jobs ----

    @Test
    public void listPagesSortsFiltersAndSearches() throws Exception {
        login("13800000001");
        String x = customer("列表甲");
        List<String> mine = new ArrayList<>();
        // add(0, …) keeps mine newest first: after the loop it runs from L1-9 down to L1-0.
        for (int i = 0; i < 10; i++) mine.add(0, contract(x, "31", "L1-" + i, 0));
        login("13800000002");
        // Made under the second login, y is the newest contract of all and leads the list.
        String y = contract(customer("列表乙"), "33", "L2", 0);
        mine.add(0, y);

        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> main.findViewById(R.id.contract_view) != null);
        main.findViewById(R.id.contract_view).performClick();
        // The activity started by tapping the contract entry on the main screen.
        Activity a = next(main);
        Fragment f = await(a, ContractListFragment.class);
        // newest first, ten a page; the last row bound asks for the next page; when that fails, the retry asks for it again
        waitFor(() -> data(f, R.id.contract_recycle).size() == 10);
        assertEquals(mine.subList(0, 10), ids(f, R.id.contract_recycle));
        failRequest(() -> row(f.getView(), R.id.contract_recycle, 9));
        // Rebinding row 9 is what triggers the retry.
        rv(f.getView(), R.id.contract_recycle).getAdapter().notifyItemChanged(9);
        // The first row is y, of 列表乙, still pending.
        View first = row(f.getView(), R.id.contract_recycle, 0);
        assertEquals("学员：列表乙", text(first, R.id.item_custom));
        assertEquals("(待审核)", text(first, R.id.item_status));
        waitFor(() -> data(f, R.id.contract_recycle).size() > 10);
        // The first 11 rows equal mine, so page two continued where page one stopped.
        assertEquals(mine, ids(f, R.id.contract_recycle).subList(0, 11));

        // oldest first
        a.findViewById(R.id.order_view).performClick();
        View order = popup();
        // Laid out so that the sort entries have views to click.
        rv(order, R.id.order_recycler);
        click(order, "按创建时间正序");
        // The expected oldest id comes from the API itself, with orderType 1, page 1 and size 1
        // under the same token.
        String oldest = api("contract/list.json", new FormBody.Builder().add("token", UserRoleUtils.getToken()).add("orderType", "1")
                .add("page", "1").add("size", "1").build()).getAsJsonArray().get(0).getAsJsonObject().get("contractId").getAsString();
        waitFor(() -> ids(f, R.id.contract_recycle).get(0).equals(oldest));

        // mine, 无限次年卡, signed this week, pending
        a.findViewById(R.id.select_view).performClick();
        View filter = popup();
        rv(filter, R.id.select_recycle);
        // The four filter choices are tapped in turn, then 确定 applies them.
        for (String s : new String[]{"我负责的", "无限次年卡", "本周", "待审核", "确定"}) click(filter, s);
        // Waits until y is listed and L1-9, made under the first login, is not.
        waitFor(() -> ids(f, R.id.contract_recycle).contains(y) && !ids(f, R.id.contract_recycle).contains(mine.get(1)));
        for (int i = 0; i < data(f, R.id.contract_recycle).size(); i++) {
            View r = row(f.getView(), R.id.contract_recycle, i);
            assertEquals("无限次年卡", text(r, R.id.item_name));
            assertEquals("(待审核)", text(r, R.id.item_status));
            // The manager line must carry the server's nickname for userId 102.
            assertEquals("负责人：" + server().find("users", "userId", "102").get("nickname").getAsString(),
                    text(r, R.id.item_manager));
        }

        // search by customer name (CustomerDataSource type 4)
        click(bar(f).findViewById(R.id.search_text));
        // The search box in the list's title bar opens CustomerDataSource.
        Fragment s = await(a, CustomerDataSource.class);
        ((EditText) s.getView().findViewById(R.id.search_text)).setText("列表甲");
        bar(s).getTextView(Gravity.RIGHT).performClick();
        waitFor(() -> data(s, R.id.search_recycle).size() == 10);
        // The ten contracts of 列表甲, newest first: mine without y.
        assertEquals(mine.subList(1, 11), ids(s, R.id.search_recycle));
        row(s.getView(), R.id.search_recycle, 0).performClick();
        Fragment d = await(a, ContractDetailDataSource.class);
        // The first result opens the detail of L1-9.
        waitFor(() -> text(d.getView(), R.id.no).equals("合同编号：L1-9"));
    }

    @Test
    public void customerContractsFromCustomerDetail() throws Exception {
        login("13800000001");
        String c = customer("全部合同客户");
        // k1 and k2 are the customer's two oldest contracts.
        String k1 = contract(c, "31", "AC-1", 0), k2 = contract(c, "32", "AC-2", 0);
        // A contract of another customer, which must not appear in this list.
        contract(customer("别的客户"), "31", "AC-3", 0);
        // nine more make a second page
        for (int i = 4; i < 13; i++) contract(c, "31", "AC-" + i, 0);

        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class));
        // Any visible SupportFragment will do for the customer list.
        Fragment list = await(a, SupportFragment.class);
        waitFor(() -> find(rv(list.getView(), R.id.custom_recycle), "学员：全部合同客户(潜在)") != null);
        click(list.getView(), "学员：全部合同客户(潜在)");
        Fragment detail = await(a, CustomerDetailFragment.class);
        ((ViewPager) detail.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> find(rv(detail.getView(), R.id.about_sale_recycle), "查看全部合同") != null);
        click(detail.getView(), "查看全部合同");
        Fragment f = await(a, AllContractFragment.class);
        waitFor(() -> data(f, R.id.contract_recycle).size() == 10);
        // the last row bound asks for page 2; when that fails, the retry asks for page 2 again
        failRequest(() -> row(f.getView(), R.id.contract_recycle, 9));
        rv(f.getView(), R.id.contract_recycle).getAdapter().notifyItemChanged(9);
        // Rebinding row 9 after the notify triggers the retry.
        row(f.getView(), R.id.contract_recycle, 9);
        // The customer has 11 contracts, so page two adds one row.
        waitFor(() -> data(f, R.id.contract_recycle).size() == 11);
        List<String> expected = new ArrayList<>();
        expected.add(k2);
        expected.add(k1);
        // Newest first: page one ends with k2 and page two holds only k1.
        assertEquals(expected, ids(f, R.id.contract_recycle).subList(9, 11));
        // k2 was made with product 32, shown as 双次年卡.
        assertEquals("双次年卡", text(row(f.getView(), R.id.contract_recycle, 9), R.id.item_name));
    }

    @Test
    public void createWithProductsSitesClassTimesAndPictures() throws Exception {
        login("13800000001");
        String c = customer("新建合同客户");
        Activity a = contracts();
        Fragment list = await(a, ContractListFragment.class);
        bar(list).getTextView(Gravity.RIGHT).performClick();
        Fragment f = await(a, ContractAddFragment.class);
        // The empty form stops first at the contract code.
        submit(f, "请输入合同编码");

        ((EditText) row(f.getView(), R.id.list_rv, 1).findViewById(R.id.form_item_value_et)).setText("HT-NEW");
        // Row 2 opens the customer picker.
        row(f.getView(), R.id.list_rv, 2).findViewById(R.id.form_item_value_tv).performClick();
        Fragment sel = await(a, SelectCustomerFragment.class);
        waitFor(() -> data(sel, R.id.customer_recycler).size() > 0);
        ((EditText) sel.getView().findViewById(R.id.search_text)).setText("新建合同客户");
        // The first matching customer is tapped, then the right title text confirms the choice.
        row(sel.getView(), R.id.customer_recycler, 0).performClick();
        bar(sel).getTextView(Gravity.RIGHT).performClick();
        await(a, ContractAddFragment.class);
        // Back on the form, row 2 shows the picked name.
        assertEquals("新建合同客户", text(row(f.getView(), R.id.list_rv, 2), R.id.form_item_value_tv));

        // the site row waits for a product; 双次年卡 (type 2) adds one class-time row
        row(f.getView(), R.id.list_rv, 12).findViewById(R.id.form_item_value_tv).performClick();
        assertEquals("请先选择产品", ShadowToast.getTextOfLatestToast());
        // 无限次年卡 (type 3) adds a class-time row and the add row; one more comes and goes, then 双次年卡 replaces them
        dropdown(a, f, 3, "无限次年卡");
        addAndRemoveClassTime(f);
        dropdown(a, f, 3, "双次年卡");
        // Row 4 shows the chosen product's price.
        assertEquals("6800", text(row(f.getView(), R.id.list_rv, 4), R.id.form_item_value_tv));
        // With 双次年卡 the form has 18 rows and no add row.
        assertEquals(18, data(f, R.id.list_rv).size());
        assertEquals(-1, addRow(f));
        dropdown(a, f, 5, "支付宝");
        // Rows 6 to 8 are date rows kept at their defaults; rows 14 and 15 below are the
        // class-time rows.
        pick(a, f, 6);
        pick(a, f, 7);
        pick(a, f, 8);
        dropdown(a, f, 12, "南山馆");
        dropdown(a, f, 13, "高级");
        pick(a, f, 14);
        pick(a, f, 15);
        // Everything but pictures is filled in, so the check moves on to the snapshot.
        submit(f, "请添加合同快照");

        gallery(a, f, 2);
        // Two pictures plus the add tile make three grid items.
        waitFor(() -> grid(f).getAdapter().getItemCount() == 3);
        // This submit passes every check and returns to the list.
        bar(f).getTextView(Gravity.RIGHT).performClick();
        await(a, ContractListFragment.class);
        JsonObject k = server().find("contracts", "code", "HT-NEW");
        assertEquals(c, k.get("customerId").getAsString());
        assertEquals("32", k.get("productId").getAsString());
        assertEquals("42", k.get("siteId").getAsString());
        assertEquals("2", k.get("payType").getAsString());
        assertEquals("3", k.get("classType").getAsString());
        // The two class times are stored joined by a comma.
        assertEquals(2, k.get("classTime").getAsString().split(",").length);
        assertEquals(2, k.getAsJsonArray("pic").size());
        // The creator, logged-in user 101, becomes the manager.
        assertEquals("101", k.get("managerUserId").getAsString());
        String id = k.get("contractId").getAsString();
        // The new contract leads the list.
        waitFor(() -> ids(list, R.id.contract_recycle).indexOf(id) == 0);
    }

    @Test
    public void detailShowsContractAndPictures() throws Exception {
        login("13800000001");
        // Product 33 with two uploaded pictures.
        String id = contract(customer("详情客户"), "33", "HT-DETAIL", 2);
        Fragment f = detail(contracts(), id);
        assertEquals("无限次年卡", text(f.getView(), R.id.name));
        assertEquals("状态：待审核", text(f.getView(), R.id.status));
        assertEquals("合同金额：¥12800", text(f.getView(), R.id.fee));
        View rows = f.getView().findViewById(R.id.contract_detail_recycle);
        // Laid out so the detail rows can be searched by text.
        rv(f.getView(), R.id.contract_detail_recycle);
        for (String s : new String[]{"关联学员：详情客户", "缴费方式：支付宝", "球馆门店：天河旗舰馆", "班级类型：中级", "上课时间：周二|09:00-10:00"})
            assertTrue(s, find(rows, s) != null);
        // Under this login the audit bar stays hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.bottom).getVisibility());

        // the second picture opens the pager at it
        RecyclerView pics = (RecyclerView) rows.findViewById(R.id.image_recycle);
        // Tapping the picture at position 1 opens the pager popup.
        rv(pics.getRootView(), R.id.image_recycle).findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewPager pager = (ViewPager) popup().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void auditPassesAndReturns() throws Exception {
        login("13800000001");
        String c = customer("审核客户");
        String pass = contract(c, "31", "HT-PASS", 0), back = contract(c, "31", "HT-BACK", 0);
        // Under the second login the detail shows the audit bar.
        login("13800000002");
        Activity a = contracts();

        Fragment f = detail(a, pass);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.bottom).getVisibility());
        f.getView().findViewById(R.id.pass_view).performClick();
        confirm("是否确认将该合同通过审核");
        // Confirming closes the detail back to the list.
        Fragment list = await(a, ContractListFragment.class);
        assertEquals("审核已通过！", ShadowToast.getTextOfLatestToast());
        // Passed contracts are stored with status "2" and returned ones with "3".
        assertEquals("2", status(pass));
        // The list row follows without reopening the list.
        waitFor(() -> rowStatus(list, pass).equals("(已通过)"));

        detail(a, back).getView().findViewById(R.id.back_view).performClick();
        confirm("是否确认将该合同退回");
        await(a, ContractListFragment.class);
        assertEquals("该合同已退回", ShadowToast.getTextOfLatestToast());
        assertEquals("3", status(back));
        waitFor(() -> rowStatus(list, back).equals("(已退回)"));
    }

    /** Has the group manager return the contract, then logs the seller (101) in again. */
    private static String returned(String id) throws Exception {
        login("13800000002");
        // Returns the contract through the API with status "3".
        api("contract/audit.json", "contractId", id, "status", "3");
        login("13800000001");
        return id;
    }

    @Test
    public void resubmitsReturnedContract() throws Exception {
        login("13800000001");
        String id = returned(contract(customer("再审客户"), "31", "HT-AGAIN", 0));
        Activity a = contracts();
        Fragment f = detail(a, id);
        f.getView().findViewById(R.id.bottom_edit).performClick();
        confirm("是否确定再次申请审核");
        Fragment list = await(a, ContractListFragment.class);
        assertEquals("审核已发出！", ShadowToast.getTextOfLatestToast());
        // Re-submission sets the status back to "1", pending.
        assertEquals("1", status(id));
        waitFor(() -> rowStatus(list, id).equals("(待审核)"));
    }

    @Test
    public void editClassTimeRowsFollowTheProduct() throws Exception {
        login("13800000001");
        String id = returned(contract(customer("编辑排课客户"), "31", "HT-TIMES", 0));
        Activity a = contracts();
        Fragment d = detail(a, id);
        bar(d).getTextView(Gravity.RIGHT).performClick();
        Fragment f = await(a, ContractEditFragment.class);
        dropdown(a, f, 3, "无限次年卡");
        addAndRemoveClassTime(f);
        dropdown(a, f, 3, "双次年卡");
        assertEquals(-1, addRow(f));
        // The snapshot item is second from last, so the picture row stays last.
        assertEquals("合同快照", ((FormMultipleItem) data(f, R.id.list_rv).get(data(f, R.id.list_rv).size() - 2)).getItemName());
    }

    @Test
    public void customSignDateFilter() throws Exception {
        login("13800000001");
        // Created directly with a 2020 sign date, so a this-week filter drops it while the
        // unfiltered list shows it.
        String old = api("contract/add.json", "code", "HT-2020", "customerId", customer("旧合同客户"), "productId", "33", "payType", "2",
                "signDate", "2020-01-06", "beginDate", "2020-01-06", "endDate", "2099-01-01", "siteId", "41", "classType", "2",
                "classTime", "周二|09:00-10:00", "remark", "", "pics", "");
        Activity a = contracts();
        Fragment f = await(a, ContractListFragment.class);
        waitFor(() -> ids(f, R.id.contract_recycle).contains(old));

        // with 无限次年卡 picked and no date yet, the custom range opens at the picker's day
        a.findViewById(R.id.select_view).performClick();
        View filter = popup();
        item(filter, "无限次年卡");
        item(filter, "选择时间");
        DialogFragment range = dialog(a, "DATEPICKER");
        // The range's begin field starts at today.
        assertEquals(TODAY, text(range.getDialog().getWindow().getDecorView(), R.id.begin));
        // Cancelling closes the picker without setting a range.
        range.getDialog().findViewById(R.id.bottom_dialog_negative_btn).performClick();
        waitFor(() -> !range.isAdded());

        item(filter, "本周");
        click(filter, "确定");
        // With 本周 applied, the 2020 contract is gone.
        waitFor(() -> !ids(f, R.id.contract_recycle).contains(old));
        // 选择时间 cancelled: no date entry is selected, and no range is sent
        a.findViewById(R.id.select_view).performClick();
        item(filter, "选择时间");
        DialogFragment again = dialog(a, "DATEPICKER");
        again.getDialog().findViewById(R.id.bottom_dialog_negative_btn).performClick();
        click(filter, "确定");
        waitFor(() -> ids(f, R.id.contract_recycle).contains(old));
        // a confirmed range opens again at its own end day
        a.findViewById(R.id.select_view).performClick();
        item(filter, "选择时间");
        DialogFragment today = dialog(a, "DATEPICKER");
        // Confirming the defaults gives a range from today to today.
        today.getDialog().findViewById(R.id.bottom_dialog_positive_btn).performClick();
        waitFor(() -> !today.isAdded());
        // The filter entry now shows that range, and tapping it reopens the picker.
        item(filter, TODAY + " " + TODAY);
        assertEquals(TODAY, text(dialog(a, "DATEPICKER").getDialog().getWindow().getDecorView(), R.id.end));
    }

    @Test
    public void editsReturnedContract() throws Exception {
        login("13800000001");
        String id = contract(customer("编辑客户"), "33", "HT-EDIT", 3);
        JsonObject k = server().find("contracts", "contractId", id);
        // three class times, three rows: the picture row moves down
        k.addProperty("classTime", "周二|09:00-10:00,周四|09:00-10:00,周六|09:00-10:00");
        // The third stored picture, the one expected to survive the edit.
        String kept = k.getAsJsonArray("pic").get(2).getAsJsonObject().get("url").getAsString();
        returned(id);
        Activity a = contracts();
        Fragment d = detail(a, id);
        bar(d).getTextView(Gravity.RIGHT).performClick();
        Fragment f = await(a, ContractEditFragment.class);

        // prefilled, options loaded for the contract's product
        View form = f.getView();
        // The form opens prefilled with the contract's code and customer.
        assertEquals("HT-EDIT", text(row(form, R.id.list_rv, 1), R.id.form_item_value_et));
        assertEquals("编辑客户", text(row(form, R.id.list_rv, 2), R.id.form_item_value_tv));
        // The site name appears only after the product's options load, hence the wait.
        waitFor(() -> text(row(form, R.id.list_rv, 12), R.id.form_item_value_tv).equals("天河旗舰馆"));
        assertEquals("无限次年卡", text(row(form, R.id.list_rv, 3), R.id.form_item_value_tv));
        // The stored class time is shown with a space in place of the bar.
        assertEquals("周二 09:00-10:00", text(row(form, R.id.list_rv, 14), R.id.form_item_value_tv));

        ((EditText) row(form, R.id.list_rv, 1).findViewById(R.id.form_item_value_et)).setText("HT-EDITED");
        // two stored pictures removed one after the other; a preview opened and closed keeps the add tile
        grid(f).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_item_delete).performClick();
        // Position 0 is deleted twice, removing the first two stored pictures and leaving the kept
        // one and the add tile.
        grid(f).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_item_delete).performClick();
        grid(f).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_item_img).performClick();
        // Tapping the pager closes the preview.
        popup().findViewById(R.id.viewpager).performClick();
        assertEquals(2, grid(f).getAdapter().getItemCount());
        // two new pictures, the first removed again by a double tap before the submit; a tap on the leaving tile opens nothing
        gallery(a, f, 2);
        // Two new pictures give four items: the kept one, two new and the add tile.
        waitFor(() -> grid(f).getAdapter().getItemCount() == 4);
        // Position 1 is the first new picture; the same tile reference is tapped three times.
        View tile = grid(f).findViewHolderForAdapterPosition(1).itemView;
        tile.findViewById(R.id.choose_item_delete).performClick();
        tile.findViewById(R.id.choose_item_delete).performClick();
        tile.findViewById(R.id.choose_item_img).performClick();
        // Three items remain: the kept picture, the second new one and the add tile.
        waitFor(() -> grid(f).getAdapter().getItemCount() == 3);
        bar(f).getTextView(Gravity.RIGHT).performClick();
        // A successful edit returns to the detail.
        await(a, ContractDetailDataSource.class);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // The detail already open refreshes to the new code.
        waitFor(() -> text(d.getView(), R.id.no).equals("合同编号：HT-EDITED"));
        k = server().find("contracts", "contractId", id);
        assertEquals(2, k.getAsJsonArray("pic").size());
        // The kept picture comes first, ahead of the new one.
        assertEquals(kept, k.getAsJsonArray("pic").get(0).getAsJsonObject().get("url").getAsString());
        // Editing leaves the contract in status "3".
        assertEquals("3", k.get("status").getAsString());
    }
}
