/*
 * Hosts the login fragment in a plain activity with one fragment container and no swipe-back.
 */
package com.uf.training.activitys;

import android.os.Bundle;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.training.R;
import com.uf.training.fragments.LoginFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start. After recreation the restored fragment is
        // already present, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(R.id.fl_container, LoginFragment.newInstance());
        }
    }

    @Override
    protected void initTitleBar() {

    }

}
