/*
 * Hosts the business list screen in a swipe-back activity whose layout holds one fragment
 * container.
 */
package com.uf.training.activitys;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.training.R;
import com.uf.training.fragments.BusinessListFragment;

public class BusinessActivity extends SwipeBackBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(R.id.fl_container, BusinessListFragment.newInstance());
        }
    }

    @Override
    protected void initTitleBar() {

    }
}
