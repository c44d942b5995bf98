/*
 * Builds the settings screen: a title bar with a back arrow, a fixed version label, and rows for
 * checking for updates, changing the password and logging out. The update row asks DownloadHelper
 * for an update check, and its listener shows the loading dialog when the check starts and hides
 * it on every other callback. The logout row calls presenter.confirm(), while the logout itself
 * happens in onComplete, the SimpleCallback method this fragment implements. initData must run
 * before any click, because onClick uses the presenter it creates. initView must run before
 * initListeners, because initListeners writes to the TextView that initView looks up.
 */
package com.uf.training.fragments;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.down.DownloadHelper;
import com.uf.basiclibrary.http.down.listener.DownloadListener;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.training.R;
import com.uf.training.activitys.LoginActivity;
import com.uf.training.callback.SimpleCallback;
import com.uf.training.presenter.SimpleActionView;
import com.uf.training.presenter.impl.ConfigPresenter;

public class SystemSettingFragment extends BaseSwipeBackFragment implements View.OnClickListener,SimpleCallback {
    private static final String TAG = "SystemSettingFragment";
    private RelativeLayout updateVersionLayout;
    private RelativeLayout updatePwdLayout;
    private RelativeLayout logoutLayout;
    private TextView versionText;
    /**
     * Created in initView and used only inside the update-check listener; the listener's null
     * checks cover a callback that arrives before initView has run.
     */
    private LoadingDialog loadingDialog;
    private SimpleActionView presenter;

    @Override
    protected void initData() {
        // The fragment is passed for both constructor parameters; the logout click depends on this
        // field being set here first.
        presenter = new ConfigPresenter(this,this);
    }
    public static SystemSettingFragment newInstance() {
        return new SystemSettingFragment();
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.setting);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_setting;
    }

    @Override
    protected void initView() {
        // The same dialog instance is shown by onStart and dismissed by whichever of onFinish,
        // onError, onLatest or onUpdate fires.
        loadingDialog = new LoadingDialog(getActivity());
        versionText=(TextView) rootView.findViewById(R.id.version_tv);
        updateVersionLayout = (RelativeLayout) rootView.findViewById(R.id.update_version);
        updatePwdLayout = (RelativeLayout) rootView.findViewById(R.id.update_pwd);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.loginout);
        updateVersionLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The version label is a fixed string; it is not read from the installed package info.
        versionText.setText("Acme助手 V1.0.0(1)");
    }


    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.update_version:
                // Every callback except onStart dismisses the dialog, so the spinner closes
                // whether the check succeeds, finds nothing newer or fails.
                DownloadHelper.getInstance(getActivity()).checkUpdate(true, new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.d(TAG, "onFinish");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, e.toString());
                        // The toast uses the exception message, and the full exception text goes
                        // to the debug log.
                        ToastUtils.show(getActivity(), e.getMessage());
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLatest(AppInfoModel appInfoModel) {
                        Log.d(TAG, appInfoModel.toString());
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpdate(AppInfoModel appInfoModel, int i) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.d(TAG, appInfoModel.toString());
                    }
                });
                // download() runs right after checkUpdate() is started, not from onUpdate;
                // DownloadHelper holds it until the check has offered a newer build.
                DownloadHelper.getInstance(getActivity()).download();
                break;
            case R.id.loginout:
                // Nothing is cleared at this point; the stored session is reset only when
                // onComplete runs.
                presenter.confirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
        // clear the stored session and return to the login screen
        UserRoleUtils.setToken("");
        UserRoleUtils.setUserId("");
        // A role of -1 together with empty token and user id strings is the logged-out state
        // written here.
        UserRoleUtils.setRole(-1);
        // Resets the isUpload flag in the preferences file named spName so it starts as false for
        // the next user.
        new SpUtils(getActivity(), "spName").putBoolean("isUpload",false);
        startActivity(new Intent(activity, LoginActivity.class));
        // Finishing the host activity removes the settings screen from the back stack, so Back on
        // the login screen does not return to it.
        activity.finish();
    }

    @Override
    public void showError(String errorInfo) {

    }
}
