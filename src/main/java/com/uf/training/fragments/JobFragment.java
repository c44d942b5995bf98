/*
 * Hosts the work tab: a blue title bar whose plus button opens a pop-up of creation shortcuts, and
 * a ViewPager with briefing and schedule pages linked to tabs. The shortcuts open customer,
 * business or contract pages through the parent fragment, but only for roles 1 and 2. A
 * ProcessRefreshEvent rebuilds the pages by running initView again. For role 999, initView also
 * checks the camera permission; a grant opens the QR code screen, and a refusal or rationale
 * request leads to one of the two dialogs at the end.
 */
package com.uf.training.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.training.R;
import com.uf.training.activitys.QRcodeActivity;
import com.uf.training.event.ProcessRefreshEvent;

import me.yokeyword.fragmentation.SupportFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JobFragment extends BaseFragment implements PermissionListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Anchor for the drop-down pop-up; it is set in initView, so the pop-up needs the view built
     * first.
     */
    private View container;
    public static JobFragment newInstance() {
        JobFragment fragment = new JobFragment();
        return fragment;
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        titleBar.setTitleMainText("工作").setTitleMainTextColor(Color.WHITE);

        titleBar.setRightTextDrawable(R.drawable.nav_btn_plus_white);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddPopup();
            }
        });

    }
    private void showAddPopup() {
        final DropDownPopup popup = new DropDownPopup(getContext(), true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_plus, null, false);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Attached to the container and shown before the item listeners are set; taps cannot
        // arrive before this method returns, so the order makes no difference.
        popup.attach(container, contentView);
        popup.show();
        contentView.findViewById(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only roles 1 and 2 may create; any other role gets a refusal toast, and the
                // pop-up stays open.
                if (UserRoleUtils.getRole()==1||UserRoleUtils.getRole()==2){
                    popup.dismiss();

                    ((SupportFragment)(getParentFragment())).start(CustomerAddFragment.newInstance());

                }else{
                    ToastUtils.show(context,"您无法进行该操作");
                }

            }
        });
        contentView.findViewById(R.id.opportunity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserRoleUtils.getRole()==1||UserRoleUtils.getRole()==2) {
                    popup.dismiss();
                    Bundle bundle = new Bundle();
                    // The type value 1 is handed to BusinessEditFragment in its bundle.
                    bundle.putInt("type", 1);
                    ((SupportFragment) (getParentFragment())).start(BusinessEditFragment.newInstance(bundle));
                }else{
                    ToastUtils.show(context,"您无法进行该操作");
                }

            }
        });
        contentView.findViewById(R.id.contract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserRoleUtils.getRole()==1||UserRoleUtils.getRole()==2) {
                    popup.dismiss();
                    ((SupportFragment) (getParentFragment())).start(ContractAddFragment.newInstance());
                }else{
                    ToastUtils.show(context,"您无法进行该操作");
                }

            }
        });
    }
    @Override
    protected void initData() {
        // Events are delivered on the main thread because their handler rebuilds views; the
        // subscription ends when the fragment is destroyed.
        RxBus.getInstance().toObservable(ProcessRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ProcessRefreshEvent>() {
                    @Override
                    protected void onEvent(ProcessRefreshEvent o) {
                        // Rebuilding runs the whole of initView again, including the role 999
                        // camera check.
                        initView();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job;
    }

    @Override
    protected void initView() {
        container = findView(R.id.container);
        tabLayout = (TabLayout) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // Each run makes a new adapter with new briefing and schedule fragments, so a refresh
        // event replaces both pages, not just their data.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(JobBriefingFragment.newInstance(),"简报");
        adapter.addFragment(JobScheduleFragment.newInstance(),"日程");
        viewPager.setAdapter(adapter);
        // Keeping up to two pages on each side retained means switching tabs does not destroy and
        // rebuild the other page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // 权限
        if (UserRoleUtils.getRole() == 999){
            // Only role 999 triggers the check, and this fragment is the listener, so a grant goes
            // straight to the QR code screen each time initView runs.
            Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(this).check();
        }
    }

    @Override
    protected void initListeners() {

    }
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // 权限申请成功处理
        switch (response.getPermissionName()){
            // A phone-state grant needs no action; only the camera grant leads to a screen.
            case Manifest.permission.READ_PHONE_STATE:
                break;
            case Manifest.permission.CAMERA:
                startActivity(new Intent(context, QRcodeActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // permission is denied, we will show user a dialog pointing to the settings.
        switch (response.getPermissionName()){
            case Manifest.permission.READ_PHONE_STATE:
                showPermissionSettingsDialog("请允许获手机权限", "无法获取此权限，通知功能无法正常工作");
                break;
            case Manifest.permission.CAMERA:
                showPermissionSettingsDialog("请允许获摄像头权限", "无法获取此权限，扫描二维码功能无法正常工作");
                break;
        }
    }
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Dexter is waiting on the token here, so the retry dialog must answer it by continuing or
        // cancelling the request.
        switch (permission.getName()){
            case Manifest.permission.READ_PHONE_STATE:
                showPermissionRetryDialog("请允许获手机权限", "无法获取此权限，通知功能无法正常工作", token);
                break;
            case Manifest.permission.CAMERA:
                showPermissionRetryDialog("请允许获摄像头权限", "无法获取此权限，扫描二维码功能无法正常工作", token);
                break;
        }
    }
    /**
     * The settings button opens the general device settings screen, not this app's permission
     * page.
     */
    private void showPermissionSettingsDialog(String title,String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }
    private void showPermissionRetryDialog(String title,String content,final PermissionToken token) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling lets Dexter close the request without showing the system prompt.
                token.cancelPermissionRequest();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Continuing lets Dexter go on and show the system permission prompt.
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs whenever the dialog closes, so a back press or outside tap also cancels the
                // pending request.
                token.cancelPermissionRequest();
            }
        }).show();
    }
}
