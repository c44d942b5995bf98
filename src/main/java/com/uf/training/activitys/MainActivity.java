/*
 * Main screen after login. It hosts the main fragment, starts the push SDK once the storage and
 * phone-state permissions are settled, and listens on the event bus for push payloads. Each
 * LabelHolder label is parsed as JSON. A push of type "1" clears the stored login and returns to
 * the login screen, while any other type only posts a notification. The bus subscription opened in
 * initViews is released in onDestroy.
 */
package com.uf.training.activitys;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.beanlibrary.PushMessageBean;
import com.uf.training.R;
import com.uf.training.event.LabelHolder;
import com.uf.training.fragments.MainFragment;
import com.uf.training.getui.GeTuiIntentService;
import com.uf.training.getui.GeTuiPushService;

import rx.Subscription;

public class MainActivity extends BaseActivity {

    /**
     * The push service class is passed to the SDK in every initialize call, both here and after
     * the permission answer.
     */
    private Class pushServiceClass = GeTuiPushService.class;
    private Subscription pushSubscription;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Push setup and the bus listener run on every creation, including recreation. The
        // fragment is added only on a fresh start.
        checkPermissionsAndInitPush();
        registerPushListener();
        if (null == savedInstanceState) {
            addFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }

    private void checkPermissionsAndInitPush() {
        PackageManager pkgManager = this.getPackageManager();

        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            requestPermissions();
        } else {
            // When the permissions are already held, push starts at once. Otherwise it waits for
            // onRequestPermissionsResult.
            PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
        }
        // The intent service is registered on both paths, before any permission answer has
        // arrived.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
    }

    private void requestPermissions() {
        // Request code 0 is the value onRequestPermissionsResult matches to finish push setup.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Both branches make the same initialize call, so push starts whatever the user
                // answers.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
                } else {
                    PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
                }
                break;
            default:
                // Any other request code goes to the base class handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initTitleBar() {
    }

    private void registerPushListener() {
        // Every LabelHolder posted on the bus is treated as a push payload in JSON form, until
        // onDestroy.
        pushSubscription = RxBus.getInstance().toObservable(LabelHolder.class).subscribe(new RxBusSubscriber<LabelHolder>() {
            @Override
            protected void onEvent(final LabelHolder label) {
                handlePushMessage(label.getLabel());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releasing the subscription stops bus events that are posted after destruction from
        // reaching this finished activity.
        pushSubscription.unsubscribe();
        super.onDestroy();
    }

    private void handlePushMessage(String message) {
        // A message that Gson parses to null is skipped by the check below.
        PushMessageBean pushMessageBean = new Gson().fromJson(message, PushMessageBean.class);

        //收到修改身份的信息，退出登录，后续根据新的身份重新登录获取数据
        if (pushMessageBean != null) {
            // Type "1" means the user's identity changed. Token and user id are emptied and the
            // role is set to -1, so the next login fetches fresh data.
            if (pushMessageBean.getPushType().equals("1")) {
                UserRoleUtils.setToken("");
                UserRoleUtils.setUserId("");
                UserRoleUtils.setRole(-1);
                //已登录重新退出登录修改数据上传
                SpUtils spHelper = new SpUtils(this, "spName");
                // The upload flag in the "spName" preferences is reset so that data is uploaded
                // again after the new login.
                spHelper.putBoolean("isUpload", false);


                Intent i = new Intent();
                i.setClass(this, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity in the task instead
                // of stacking another copy on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                this.finish();

                // The notification tells the user why they were logged out, and tapping it opens
                // the login screen.
                showNotification(1, "您的身份已变更，请重新登录");
            } else {
                // Every other push type shows its data text as a notification that opens the main
                // screen.
                showNotification(2, pushMessageBean.getPushData());
            }

        }

    }

    /**
     * A msgtype of 1 makes the notification open LoginActivity, and any other value opens
     * MainActivity. It auto-cancels when tapped and plays the default sound.
     */
    private void showNotification(int msgtype, String message) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        Intent intent;
        if (msgtype == 1) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mBuilder.setAutoCancel(true);
        // 通知栏自定义的小图标
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setTicker(getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setContentTitle(getString(R.string.app_name));
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so a tap
        // uses the newest target.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0, mBuilder.build());
    }
}
