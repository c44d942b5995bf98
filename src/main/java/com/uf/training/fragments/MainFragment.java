/*
 * Hosts the three bottom tabs (job, CRM and my) and requires a second Back press within two
 * seconds before exiting. The MyFragment instance is kept in a field so that fragment results
 * delivered here can be forwarded to it.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.widget.Toast;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.tabs.TabEntity;
import com.uf.basiclibrary.customview.tabs.UFTabView;
import com.uf.basiclibrary.http.down.DownloadHelper;
import com.uf.training.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * Starts at 0, so the first Back press always counts as more than two seconds since the last
     * one and shows the toast.
     */
    private long lastBackPressTime;
    private MyFragment myFragment;
    public static MainFragment newInstance() {
        MainFragment f = new MainFragment();
        return f;
    }
    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected void initData() {
        // Created once here and reused in the tab list, so results forwarded in onFragmentResult
        // reach the instance that is on screen.
        myFragment=MyFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        DownloadHelper.init(getActivity());
    }

    @Override
    protected void initListeners() {
        UFTabView tabView = (UFTabView)findView(R.id.tab);
        List<TabEntity> contents = new ArrayList<>();
        // The list order sets the tab order: job, CRM, then my.
        contents.add(new TabEntity(R.drawable.tab_job, R.string.tab_job,  JobFragment.newInstance()));
        contents.add(new TabEntity(R.drawable.tab_crm,  R.string.tab_crm,  CrmFragment.newInstance()));
        contents.add(new TabEntity(R.drawable.tab_my,   R.string.tab_my,   myFragment));
        // Tabs are attached through the child fragment manager, which makes this fragment their
        // parent.
        tabView.setDataSource(contents, getChildFragmentManager());
    }

    @Override
    public boolean onBackPressedSupport() {
        // With presses at t and t+1500 ms the second one exits through super; at t+2500 ms the
        // toast shows again and the timer restarts.
        if(System.currentTimeMillis()-lastBackPressTime>2000){
            //超过两次点击的时间间隔 重置相关参数  吐司提示 
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            // Returning true consumes the press so the app stays open.
            return true;
        }else{
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // MyFragment starts its edit screen for result on its parent, so the result lands here and
        // is passed down.
        myFragment.onFragmentResult(requestCode, resultCode, data);
    }
}
