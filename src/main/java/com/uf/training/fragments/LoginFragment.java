/*
 * Runs the login screen: a button tap reads the trimmed username and password, shows a loading
 * dialog and hands both to LoginPresenter. The presenter answers through onRefresh on success,
 * which opens MainActivity and finishes the current activity, or through showError, which
 * dismisses the dialog and toasts the message.
 */
package com.uf.training.fragments;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.training.R;
import com.uf.training.activitys.MainActivity;
import com.uf.training.callback.TextCallback;
import com.uf.training.presenter.LoginView;
import com.uf.training.presenter.impl.LoginPresenter;

public class LoginFragment extends BaseFragment implements View.OnClickListener,TextCallback {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private LoginView presenter;

    private LoadingDialog loadingDialog;

    public static LoginFragment newInstance() {
        LoginFragment f = new LoginFragment();
        return f;
    }


    @Override
    protected void initData() {
        // The fragment is passed as both constructor arguments; the outcome arrives in onRefresh
        // or showError.
        presenter = new LoginPresenter(this,this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_bg));
        setTitleBarVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(context);
        usernameEdit = (EditText) findView(R.id.username_text);
        passwordEdit = (EditText) findView(R.id.user_pwd_text);
        loginButton = (Button) findView(R.id.login);
        loginButton.setOnClickListener(LoginFragment.this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The dialog is shown before the request, and both onRefresh and showError dismiss
                // it.
                loadingDialog.show();
                // Both fields are only trimmed; empty input is passed on unchanged.
                String username=usernameEdit.getText().toString().trim();
                String password=passwordEdit.getText().toString().trim();
                presenter.performLogin(username,password);
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Dismissed before leaving so the dialog is not left attached to a finishing activity.
        loadingDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        // Finishing the host activity means Back from MainActivity does not return to login.
        getActivity().finish();
    }

    @Override
    public void showError(String s) {
        loadingDialog.dismiss();
        ToastUtils.show(context,s);
    }
}
