/*
 * Exercises the main screen: its three-tab pager, the double back press to exit, push messages
 * delivered through PushManager, and the CRM tiles that open list screens only for some users.
 * Each test logs in through main(), which first decides whether the two push permissions count as
 * granted and then starts the activity with that session. Push tests idle the main looper for
 * PushManager.CLIENT_ID_DELAY_MS so a client id is registered before a transmit message is
 * delivered. A message of type 1 clears the session and opens login, while type 2 posts a
 * notification carrying its data as text.
 */
package com.uf.training;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.training.activitys.BusinessActivity;
import com.uf.training.activitys.ContractActivity;
import com.uf.training.activitys.CustomerActivity;
import com.uf.training.activitys.LoginActivity;
import com.uf.training.activitys.MainActivity;
import com.uf.training.activitys.VisitActivity;
import com.uf.training.event.SaveSuccessEvent;
import com.uf.training.fragments.CrmFragment;
import com.uf.training.fragments.JobFragment;
import com.uf.training.fragments.MyFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends TestSupport {

    /**
     * The order matters: a test compares the screen's permission request with this array by
     * assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** Logs in and opens the main screen as the login screen does; push permissions granted or not. */
    private Activity main(String phone, boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both up front means the screen has nothing to ask for; the other branch makes
        // the screen request them.
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            // the package manager reports the manifest's permissions as granted unless told otherwise
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        }
        // Login must come before the screen starts so it loads with this user's session.
        login(phone);
        return start(new Intent(app, MainActivity.class));
    }

    /**
     * Clicks the tab at index, then idles the main looper so the pager switch and fragment
     * lifecycle run. It checks the pager moved and that the adapter's fragment for that index is
     * resumed and shown before returning it, which holds only if getItem hands back the instance
     * the pager displays.
     */
    private Fragment tab(Activity main, int index) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_container);
        tabs.getChildAt(index).performClick();
        // Without idling, the click's queued work has not run and the pager would still report the
        // old item.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(index, pager.getCurrentItem());
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertTrue(f.isResumed() && f.getView().isShown());
        return f;
    }

    @Test
    public void threeTabsOpenAndBackTwiceLeaves() throws Exception {
        Activity main = main("13800000001", true);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_container);
        // The tab strip is expected to hold exactly three items, read below by their item_text
        // labels.
        assertEquals(3, tabs.getChildCount());
        String[] texts = new String[3];
        for (int i = 0; i < 3; i++) {
            texts[i] = ((TextView) tabs.getChildAt(i).findViewById(R.id.item_text)).getText().toString();
        }
        assertArrayEquals(new String[]{"工作", "CRM", "我的"}, texts);
        // Tabs are visited out of order, 1, 2, then 0, so each switch really moves the pager.
        assertTrue(tab(main, 1) instanceof CrmFragment);
        assertTrue(tab(main, 2) instanceof MyFragment);
        assertTrue(tab(main, 0) instanceof JobFragment);

        // The first back press only shows the exit warning toast and keeps the screen; a second
        // press straight after finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushOfTypeOneEndsTheSession() throws Exception {
        // Clearing the client id first lets the assertion below prove that the delay registered a
        // fresh one.
        AppConfig.clientId = null;
        List<Object> events = new ArrayList<>();
        // Subscribed before the screen starts so every SaveSuccessEvent posted while it registers
        // for push is collected; exactly one is expected.
        Subscription saved = RxBus.getInstance().toObservable(SaveSuccessEvent.class).subscribe(events::add);
        Activity main = main("13800000002", true);
        // Sets the upload flag to true so the type-1 push can be seen to reset it.
        new SpUtils(main, "spName").putBoolean("isUpload", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PushManager.CLIENT_ID_DELAY_MS));
        // Unsubscribing keeps events from later tests out of this list.
        saved.unsubscribe();
        assertTrue(AppConfig.clientId != null && events.size() == 1);

        // The payload is JSON with pushType and pushData; type 1 is the one that ends the session.
        assertTrue(PushManager.getInstance().deliverTransmitMessage("{\"pushType\":\"1\",\"pushData\":\"x\"}".getBytes()));
        assertTrue(main.isFinishing());
        assertEquals("", UserRoleUtils.getToken());
        assertEquals(-1, UserRoleUtils.getRole());
        // The default of true means this passes only if the flag was written as false, not if the
        // key was removed.
        assertFalse(new SpUtils(main, "spName").getBoolean("isUpload", true));
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        // The type-1 push also leaves a notification with the fixed re-login message.
        assertEquals("您的身份已变更，请重新登录", notificationText(main));
    }

    @Test
    public void otherPushShowsItsTextAfterPermissionsRefused() throws Exception {
        Activity main = main("13800000001", false);
        // With the permissions not granted, the screen asks for both, in the same order as
        // PERMISSIONS.
        assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Answering request code 0 with a denial for both shows pushes still work after the user
        // refuses.
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PushManager.CLIENT_ID_DELAY_MS));

        // Kept so the type-2 push can be shown not to touch the session.
        String token = UserRoleUtils.getToken();
        // Type 2 carries plain text in pushData, which becomes the notification text.
        assertTrue(PushManager.getInstance().deliverTransmitMessage("{\"pushType\":\"2\",\"pushData\":\"visit at 10:00\"}".getBytes()));
        assertEquals("visit at 10:00", notificationText(main));
        assertFalse(main.isFinishing());
        assertEquals(token, UserRoleUtils.getToken());
    }

    @Test
    public void closedMainScreenNoLongerTakesPushes() throws Exception {
        // A first main screen is opened, finished and taken through onDestroy before a second one
        // starts; the push must then be handled by the second.
        Activity closed = main("13800000001", true);
        closed.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        Activity main = main("13800000001", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PushManager.CLIENT_ID_DELAY_MS));
        assertTrue(PushManager.getInstance().deliverTransmitMessage("{\"pushType\":\"1\",\"pushData\":\"x\"}".getBytes()));
        assertEquals(LoginActivity.class, next(main).getClass());
        // Nothing further is queued on the second screen after the one login it started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads the text of the notification posted with id 0; if no notification has that id,
     * getNotification returns null and the call fails with a NullPointerException.
     */
    private String notificationText(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void crmTilesOpenListsForSalesOnly() throws Exception {
        // tiles and screens pair by index: the i-th tile must open the i-th list screen.
        int[] tiles = {R.id.customer_view, R.id.business_view, R.id.visit_view, R.id.contract_view};
        Class<?>[] screens = {CustomerActivity.class, BusinessActivity.class, VisitActivity.class, ContractActivity.class};
        Activity main = main("13800000001", true);
        Fragment crm = tab(main, 1);
        for (int i = 0; i < tiles.length; i++) {
            crm.getView().findViewById(tiles[i]).performClick();
            Activity list = next(main);
            assertEquals(screens[i], list.getClass());
            assertFalse(list.isFinishing());
        }

        // The user with phone ending 0003 may not open these lists, so each tile must only toast
        // and start nothing.
        main = main("13800000003", true);
        crm = tab(main, 1);
        for (int tile : tiles) {
            // Reset before each click so the toast checked belongs to this tile, not the previous
            // one.
            ShadowToast.reset();
            crm.getView().findViewById(tile).performClick();
            assertEquals("您无法进行该操作", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
