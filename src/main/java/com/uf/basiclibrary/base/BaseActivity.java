/*
 * Builds each activity's content as a vertical column, with a TitleBarView on top and the subclass
 * layout below it taking all the remaining height. After the view is set, onCreate calls
 * initTitleBar and then initViews, so both hooks can reach the bar and the inflated views.
 */
package com.uf.basiclibrary.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's activities: a title bar above the layout of getLayoutId().
 */
public abstract class BaseActivity extends SupportActivity {

    protected TitleBarView titleBar;

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initTitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarView(this);
        root.addView(titleBar);
        // Inflating with the root as parent but not attached keeps the layout's own params. Height
        // 0 with weight 1 lets it fill whatever the bar leaves.
        root.addView(getLayoutInflater().inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initTitleBar();
        initViews(savedInstanceState);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addFragment(int containerId, SupportFragment fragment) {
        loadRootFragment(containerId, fragment);
    }
}
