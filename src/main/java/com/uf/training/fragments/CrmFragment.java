/*
 * Shows the CRM home with a white-on-blue title and four entries for customers, business, visits
 * and contracts. Each entry starts its own activity only when the user's role is 1 or 2; any other
 * role sees a toast and stays here.
 */
package com.uf.training.fragments;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.training.R;
import com.uf.training.activitys.BusinessActivity;
import com.uf.training.activitys.ContractActivity;
import com.uf.training.activitys.CustomerActivity;
import com.uf.training.activitys.VisitActivity;

/**
 * CRM主页
 */

public class CrmFragment extends BaseFragment implements View.OnClickListener {
    private View customerView;
    private View businessView;
    private View visitView;
    private View contractView;

    public static CrmFragment newInstance() {
        CrmFragment fragment = new CrmFragment();
        return fragment;
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.white));
        titleBar.setTitleMainText(getString(R.string.tab_crm));
        titleBar.setBackgroundColor(ContextCompat.getColor(getHostContext(),R.color.common_blue));
    }

    /**
     * Nothing to register here, because the click listeners are set in initView.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crm;
    }

    @Override
    protected void initView() {
        // All four entries share this fragment as their click listener, and onClick tells them
        // apart by view id.
        customerView = findView(R.id.customer_view);
        visitView = findView(R.id.visit_view);
        businessView = findView(R.id.business_view);
        contractView = findView(R.id.contract_view);

        customerView.setOnClickListener(this);
        visitView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        contractView.setOnClickListener(this);
    }

    /**
     * This screen loads no data; every entry only opens another activity.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The role is read again on each click, so a role change takes effect without rebuilding
        // the screen.
        switch (v.getId()){
            case R.id.customer_view:
                if(UserRoleUtils.getRole() == 1 ||
                        UserRoleUtils.getRole() == 2) {
                    // Started from the host activity as a new screen on top of it.
                    getActivity().startActivity(new Intent(getActivity(), CustomerActivity.class));
                }else{
                    // The toast tells the user they cannot perform this operation.
                    ToastUtils.show(context, "您无法进行该操作");
                }
                break;
            case R.id.business_view:
                if(UserRoleUtils.getRole() == 1 ||
                        UserRoleUtils.getRole() == 2) {
                    getActivity().startActivity(new Intent(getActivity(), BusinessActivity.class));
                }else{
                    ToastUtils.show(context, "您无法进行该操作");
                }
                break;
            case R.id.visit_view:
                if(UserRoleUtils.getRole() == 1 ||
                        UserRoleUtils.getRole() == 2) {
                    getActivity().startActivity(new Intent(getActivity(), VisitActivity.class));
                }else{
                    ToastUtils.show(context, "您无法进行该操作");
                }
                break;
            case R.id.contract_view:
                if(UserRoleUtils.getRole() == 1 ||
                        UserRoleUtils.getRole() == 2) {
                    getActivity().startActivity(new Intent(getActivity(), ContractActivity.class));
                }else{
                    ToastUtils.show(context, "您无法进行该操作");
                }
                break;
        }
    }

}
