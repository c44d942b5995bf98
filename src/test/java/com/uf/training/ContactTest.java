/*
 * Drives the customer detail screen's contact and growth-record sections end to end under
 * Robolectric, against the test server reached through server(). Each test first calls openDetail,
 * which creates a fresh customer through FormTest, keeps its id in customerId and opens its
 * detail. The test then acts on the screen with FormTest's click, type and pick helpers and checks
 * the rows the server stored. Some tests seed rows through post so that a list already holds a
 * known entry when it opens.
 */
package com.uf.training;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.training.event.ClosedEvent;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.fragments.AllGrowthRecordFragment;
import com.uf.training.fragments.AllLinkManFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.uf.training.FormTest.click;
import static com.uf.training.FormTest.pick;
import static com.uf.training.FormTest.post;
import static com.uf.training.FormTest.row;
import static com.uf.training.FormTest.toast;
import static com.uf.training.FormTest.type;
import static com.uf.training.FormTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A 2000dp-tall screen means more rows of the lists and forms get laid out at once, so views
 * looked up by their text exist.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ContactTest extends TestSupport {

    /**
     * openDetail sets this from FormTest.customerId, so it must run before any seeding or check
     * that uses the customer id.
     */
    private String customerId;

    /**
     * The customers screen is started before the customer is created, and the detail is then
     * opened by name in that activity.
     */
    private Activity openDetail(String name) throws Exception {
        Activity activity = FormTest.customers();
        FormTest.createCustomer(name);
        // Copied right after createCustomer, so it holds the id of the customer just made.
        customerId = FormTest.customerId;
        FormTest.openDetail(activity, name);
        return activity;
    }

    /** The "+" of a section of the customer detail. */
    private void plus(Activity activity, String section) {
        ((View) view(activity, section).getParent()).findViewById(R.id.item_right_icon).performClick();
    }

    /**
     * Returns the contacts row whose name field equals the argument; waitFor lambdas call it again
     * on each poll, so each poll looks the row up anew.
     */
    private JsonObject contact(String name) {
        return server().find("contacts", "name", name);
    }

    /**
     * Seeds a second contact, then sets it as default from the manage-all list.
     */
    @Test
    public void listContactsAndSetDefault() throws Exception {
        Activity activity = openDetail("联系甲");
        // The seeded contact starts as non-default ("isDefault" 0), so the toggle below has a
        // change to make.
        post("customer/add_contact.json", "customerId", customerId, "name", "甲爸", "relation", "爸爸", "phone", "13911111111",
                "wechat", "wx1", "remark", "r1", "isDefault", "0");
        click(activity, "管理全部联系人");
        // The list loads asynchronously; its row title joins name and relation, as in 甲爸(爸爸).
        waitFor(() -> view(activity, "甲爸(爸爸)") != null);
        // The phone text sits two parents above the title view, in the same list item.
        assertEquals("电话:13911111111", ((TextView) ((View) view(activity, "甲爸(爸爸)").getParent().getParent())
                .findViewById(R.id.item_phone)).getText().toString());

        ((View) view(activity, "甲爸(爸爸)").getParent()).findViewById(R.id.item_isdetault).performClick();
        // The tap on the row's default icon goes to the server, so the test polls until the stored
        // flag reads "1".
        waitFor(() -> "1".equals(contact("甲爸").get("isDefault").getAsString()));
        JsonObject dad = contact("甲爸");
        // The four stored fields are joined into one string so that a single assert compares them
        // all.
        assertEquals("爸爸|13911111111|wx1|r1", dad.get("relation").getAsString() + "|" + dad.get("phone").getAsString()
                + "|" + dad.get("wechat").getAsString() + "|" + dad.get("remark").getAsString());
        // The customer's other contact, 联系甲妈, must read "0" once 甲爸 is default, so only one
        // default remains.
        assertEquals("0", contact("联系甲妈").get("isDefault").getAsString());
    }

    @Test
    public void addContact() throws Exception {
        Activity activity = openDetail("联系乙");
        // The "+" beside the 联系人信息 section opens the new-contact form.
        plus(activity, "联系人信息");
        type(activity, "联系人姓名", "乙爷");
        pick(activity, "与客户关系", "爷爷");
        type(activity, "电话", "13922222222");
        type(activity, "微信", "wx2");
        ((android.widget.Switch) FormTest.find(row(activity, "是否设为默认联系人"), android.widget.Switch.class)).toggle();
        click(activity, "确定");
        // Success is recognised by its toast, and only then is the stored row read.
        waitFor(() -> "联系人新建成功!".equals(toast()));
        JsonObject c = contact("乙爷");
        // customerId checks that the contact is tied to the customer whose detail opened the form;
        // the trailing 1 shows the toggled switch was saved.
        assertEquals(customerId + "|爷爷|13922222222|wx2|1", c.get("customerId").getAsString() + "|" + c.get("relation").getAsString()
                + "|" + c.get("phone").getAsString() + "|" + c.get("wechat").getAsString() + "|" + c.get("isDefault").getAsString());
        // the detail reloads and shows the new default contact
        waitFor(() -> view(activity, "联系人姓名：乙爷") != null);
    }

    @Test
    public void editContact() throws Exception {
        Activity activity = openDetail("联系丙");
        click(activity, "管理全部联系人");
        // 联系丙妈(妈妈) is a contact the customer already has, since nothing is seeded in this test.
        waitFor(() -> view(activity, "联系丙妈(妈妈)") != null);
        ((View) view(activity, "联系丙妈(妈妈)").getParent()).findViewById(R.id.item_edit).performClick();
        waitFor(() -> view(activity, "编辑联系人") != null);
        // The edit form shows the linked customer by name.
        assertEquals("联系丙", FormTest.shown(activity, "关联客户"));
        type(activity, "电话", "13933333333");
        pick(activity, "与客户关系", "姥姥");
        click(activity, "保存");
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject c = contact("联系丙妈");
        // isDefault stays "1" through the edit; only the phone and relation change.
        assertEquals("姥姥|13933333333|1", c.get("relation").getAsString() + "|" + c.get("phone").getAsString()
                + "|" + c.get("isDefault").getAsString());
        // The list row's title follows the new relation once the list refreshes.
        waitFor(() -> view(activity, "联系丙妈(姥姥)") != null);
    }

    @Test
    public void listAndEditGrowthRecords() throws Exception {
        Activity activity = openDetail("成长甲");
        // The remark "old" lets the loop below pick this record out of the whole table.
        post("customer/add_record.json", "customerId", customerId, "recordDate", "2024-05-06", "height", "130", "weight", "31",
                "character", "1,3", "needs", "2", "remark", "old");
        click(activity, "管理全部成长记录");
        waitFor(() -> view(activity, "2024-05-06") != null);
        View record = (View) view(activity, "2024-05-06").getParent();
        // Height and weight share one line, formatted as cm/kg.
        assertEquals("身高/体重：130cm/31kg", ((TextView) record.findViewById(R.id.item_hw)).getText().toString());

        record.findViewById(R.id.item_edit).performClick();
        waitFor(() -> view(activity, "成长记录编辑") != null);
        type(activity, "体重", "33");
        click(activity, "保存");
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject r = null;
        // Scans every growth record; the last match wins, and r stays null if none matches.
        for (JsonObject x : server().table("growthRecords"))
            if (x.get("customerId").getAsString().equals(customerId) && x.get("remark").getAsString().equals("old")) r = x;
        // Date, height, character and needs keep their seeded values; only the weight becomes 33.
        assertEquals("2024-05-06|130|33|1,3|2", r.get("recordDate").getAsString() + "|" + r.get("height").getAsString() + "|"
                + r.get("weight").getAsString() + "|" + r.get("character").getAsString() + "|" + r.get("needs").getAsString());
        waitFor(() -> view(activity, "身高/体重：130cm/33kg") != null);
    }

    @Test
    public void closedContactAndGrowthRecordListsAreLetGo() throws Exception {
        Activity activity = openDetail("成长丁");
        // Each list is paired with the event it listens to: ClosedEvent for contacts,
        // DetailRefreshEvent for growth records.
        assertLetGo(activity, "管理全部联系人", AllLinkManFragment.class, new ClosedEvent());
        assertLetGo(activity, "管理全部成长记录", AllGrowthRecordFragment.class, new DetailRefreshEvent());
    }

    /** Opens the list, leaves it, posts the event it listens to: the list is no longer held. */
    private void assertLetGo(Activity activity, String link, Class<?> screen, Object event) throws Exception {
        // Both calls run on the same activity, so each list is opened from the detail screen it
        // returned to.
        click(activity, link);
        waitFor(() -> screen.isInstance(top(activity)));
        // Lets pending work finish, so the fragment is fully attached before the reference is
        // taken.
        settle();
        // The weak reference does not keep the fragment alive, so it can clear once nothing else
        // holds the list.
        WeakReference<Fragment> list = new WeakReference<>(top(activity));
        activity.onBackPressed();
        waitFor(() -> !screen.isInstance(top(activity)));
        // A list that were still subscribed would be reached by this post; the settle after it
        // lets delivery run.
        RxBus.getInstance().post(event);
        settle();
        // System.gc is only a request; the assertNull relies on it collecting the unreachable
        // fragment.
        System.gc();
        assertNull(list.get());
    }

    private static Fragment top(Activity activity) {
        List<Fragment> l = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // The last fragment the manager lists counts as the top; an empty list throws
        // IndexOutOfBoundsException.
        return l.get(l.size() - 1);
    }

    @Test
    public void addGrowthRecord() throws Exception {
        Activity activity = openDetail("成长乙");
        // The row count before the submit is the index the new record is expected to take in the
        // table.
        int before = server().table("growthRecords").size();
        plus(activity, "成长记录");
        type(activity, "身高(cm)", "125");
        // Both needs are picked, and they are stored as "1,2".
        pick(activity, "需求信息", "增高", "减肥");
        click(activity, "提交");
        waitFor(() -> "新建成功".equals(toast()));
        JsonObject r = server().table("growthRecords").get(before);
        // The record date defaults to today, so the expected value formats today as yyyy-MM-dd.
        assertEquals(customerId + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|125|1,2",
                r.get("customerId").getAsString() + "|" + r.get("recordDate").getAsString() + "|" + r.get("height").getAsString()
                        + "|" + r.get("needs").getAsString());
        // No weight was typed, so the weight is empty and the line reads "125cm/kg".
        waitFor(() -> view(activity, "身高/体重：125cm/kg") != null);
    }

    @Test
    public void emptyGrowthRecordIsRefused() throws Exception {
        Activity activity = openDetail("成长丙");
        int before = server().table("growthRecords").size();
        plus(activity, "成长记录");
        // the date row starts at today; emptied, every field of the form is empty
        ((TextView) row(activity, "记录日期").findViewById(R.id.form_item_value_tv)).setText("");
        click(activity, "提交");
        // The toast is read at once, with no wait, so the refusal happens during the click itself.
        assertEquals("请输入成长记录信息", toast());
        // The table keeps its size, so nothing was posted.
        assertEquals(before, server().table("growthRecords").size());
        assertNull(view(activity, "学员姓名：成长丙"));
    }
}
