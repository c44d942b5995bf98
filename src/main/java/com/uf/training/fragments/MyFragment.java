/*
 * Renders the profile tab: UserPresenter loads the user into showUser, which fills the avatar,
 * name and title and keeps the bean for the edit screen. Rows open edit info for result (request
 * 10), team, help center and settings on the parent fragment. The team row shows for roles 1 to 4
 * and again after any ProcessRefreshEvent, which also reloads the user. The title bar scan button
 * runs a Dexter camera check; a grant opens QRcodeActivity, and a denial or rationale shows a
 * dialog. An edit result of 20 for request 10, forwarded by the parent, triggers a reload.
 */
package com.uf.training.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.RoundedCornerTransformation;
import com.uf.beanlibrary.my.UserBean;
import com.uf.training.R;
import com.uf.training.activitys.QRcodeActivity;
import com.uf.training.callback.UserCallback;
import com.uf.training.event.ProcessRefreshEvent;
import com.uf.training.presenter.UserInfoView;
import com.uf.training.presenter.impl.UserPresenter;

import me.yokeyword.fragmentation.SupportFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PermissionListener so each Dexter check reports into the three onPermission methods
 * below.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, PermissionListener,UserCallback{

    private View userView;
    private ImageView headerImage;
    private TextView usernameText;
    private TextView positionText;

    private View teamView;

    private View helperCenterView;

    private View systemSettingView;

    private UserInfoView presenter;

    /**
     * Stays null until showUser receives a non-null bean, so an early tap on the user row passes
     * null as "info".
     */
    private UserBean user;
    public static MyFragment newInstance() {
        MyFragment f = new MyFragment();
        return f;
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(),R.color.white));
        titleBar.setTitleMainText(getString(R.string.tab_my));
        titleBar.setBackgroundColor(ContextCompat.getColor(getHostContext(), R.color.common_blue));
        // Each tap starts a new camera check, even if the permission was granted earlier.
        titleBar.setRightTextDrawable(R.drawable.my_btn_scan).setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(MyFragment.this).check();

            }
        });
        setTitleBarVisible(false);
    }

    @Override
    protected void initData() {
        // The fragment is passed as both constructor arguments; loaded data arrives in showUser.
        presenter = new UserPresenter(this,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        userView = findView(R.id.user_view);
        headerImage = (ImageView)findView(R.id.header_image);
        usernameText = (TextView)findView(R.id.username_text);
        positionText = (TextView)findView(R.id.user_position_text);
        teamView = findView(R.id.my_team_view);
        helperCenterView = findView(R.id.helper_center_view);
        systemSettingView = findView(R.id.system_setting_view);

        userView.setOnClickListener(MyFragment.this);
        teamView.setOnClickListener(MyFragment.this);
        helperCenterView.setOnClickListener(MyFragment.this);
        systemSettingView.setOnClickListener(MyFragment.this);
    }
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The user is loaded on first lazy init; later reloads come from the event below and from
        // onFragmentResult.
        presenter.loadUser();
        // Roles 1 to 4 see the team row, and every other role, including an unset one, has it
        // hidden.
        switch (UserRoleUtils.getRole()) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 将"我的团队"放出来
                teamView.setVisibility(View.VISIBLE);
                break;
            default:
                // 中间的"我的团队隐藏"
                teamView.setVisibility(View.GONE);
                break;
        }

        // Subscribed here instead of in initListeners, and dropped on DESTROY; the handler updates
        // views, hence main-thread observation.
        RxBus.getInstance().toObservable(ProcessRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ProcessRefreshEvent>() {
                    @Override
                    protected void onEvent(ProcessRefreshEvent processRefreshEvent) {
                        // The event shows the team row regardless of role.
                        teamView.setVisibility(View.VISIBLE);
                        presenter.loadUser();
                    }
                });
    }
    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_view:
                // Request code 10 is the one onFragmentResult checks to decide whether to reload.
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",user);
                ((SupportFragment)getParentFragment()).startForResult(EditInfoFragment.newInstance(bundle),10);
                break;
            case  R.id.my_team_view:
                Bundle b = new Bundle();
                // The team screen receives the role number as its item type.
                b.putInt("itemType",UserRoleUtils.getRole());
                ((SupportFragment)getParentFragment()).start(MyTeamFragment.newInstance(b));
                break;
            case R.id.helper_center_view:
                ((SupportFragment)getParentFragment()).start(HelpCenterFragment.newInstance());
                break;
            case R.id.system_setting_view:
                ((SupportFragment)getParentFragment()).start(SystemSettingFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void showUser(UserBean userBean) {
        // A null bean is ignored, leaving the previous display and stored user in place.
        if(userBean!=null) {
            user = userBean;
            Glide.with(context)
                    .load(userBean.getPic())
                    .placeholder(R.drawable.head_portrait_roundness)
                    .error(R.drawable.head_portrait_roundness)
                    .transform(new RoundedCornerTransformation(context))
                    .into(headerImage);
            // An empty nickname clears the text so no stale name from an earlier load remains.
            if(!TextUtils.isEmpty(userBean.getNickname())){
                usernameText.setText(userBean.getNickname());
            }else{
                usernameText.setText("");
            }
            if(!TextUtils.isEmpty(userBean.getUserTitle())){
                positionText.setText(userBean.getUserTitle());
            }else{
                positionText.setText("");
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //个人主页切换回来的时候
        if(requestCode==10&&resultCode== 20){
            presenter.loadUser();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Only the camera permission is requested here, and the name is checked before acting.
        if(response.getPermissionName().equals(Manifest.permission.CAMERA)){
             startActivity(new Intent(context, QRcodeActivity.class));
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if(response.getPermissionName().equals(Manifest.permission.CAMERA)){
            showPermissionDeniedDialog("请允许获摄像头权限","无法获取此权限，扫描二维码功能无法正常工作");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        if(request.getName().equals(Manifest.permission.CAMERA)){
            showPermissionRationaleDialog("请允许获摄像头权限","无法获取此权限，扫描二维码功能无法正常工作",token);
        }
    }
    /**
     * The Settings button opens the general system settings screen, where the user can grant the
     * permission by hand.
     */
    private void showPermissionDeniedDialog(final String title, final String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
               startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * The negative button cancels the pending request and the positive one continues it; the
     * dismiss listener calls cancelPermissionRequest whenever the dialog closes, so a dialog
     * closed without a button still ends the request.
     */
    private void showPermissionRationaleDialog(final String title, final String message, final PermissionToken token) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }
}
