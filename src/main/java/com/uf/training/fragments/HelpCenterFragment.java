/*
 * Shows a help screen with two tappable rows, each of which pushes a WebViewFragment whose
 * argument bundle holds only a "webType" string; the two rows differ in nothing but that value.
 * The title bar's back action pops this fragment.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.training.R;

public class HelpCenterFragment extends BaseSwipeBackFragment {

    private RelativeLayout quickStartLayout;
    private RelativeLayout faqLayout;

    /**
     * No arguments are set, since the screen reads none and initData is left empty.
     */
    public static HelpCenterFragment newInstance() {
        return new HelpCenterFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.help_center);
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
        return R.layout.fragment_helper_center;
    }

    @Override
    protected void initView() {
        // Both ids must exist in fragment_helper_center, because listeners are attached to them
        // straight after with no null check.
        quickStartLayout = findView(R.id.quick_start);
        faqLayout = findView(R.id.faq);

        quickStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Bundle per tap, so every pushed WebViewFragment owns its arguments and
                // repeated taps never share one.
                Bundle b = new Bundle();
                b.putString("webType", "0x10");
                start(WebViewFragment.newInstance(b));
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("webType", "0x11");
                start(WebViewFragment.newInstance(b));
            }
        });

    }

    @Override
    protected void initListeners() {

    }
}
