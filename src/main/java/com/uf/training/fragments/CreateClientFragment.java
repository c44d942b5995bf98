/*
 * Shows a form for entering an opportunity while a new customer is being created, then moves on to
 * VisitDataSource either after submitting or by skipping. Form rows arrive in showFormItems, which
 * builds the adapter and its header. showSiteList and showProcessList then write dropdown options
 * into fixed rows of that adapter, so they depend on showFormItems having run first. The title
 * bar's submit action collects the adapter's values, adds customerId, checks the name and process
 * and passes the map to the presenter. showTip and the skip button both forward the customer and
 * contact arguments, and skipping sends an empty opportunity id.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.SitesContract;
import com.uf.training.presenter.impl.OpportunityAddPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新建客户时填写商机信息，提交或跳过后进入下一页
 */
public class CreateClientFragment extends BaseFragment implements View.OnClickListener, SitesContract.SitesViewer {
    private RecyclerView recyclerView;
    private SitesContract.SitesLoader presenter;
    private FormAddAdapter adapter;
    /**
     * Read from the arguments in initData and added to every submitted parameter map.
     */
    private String customerId;
    private Button skipButton;
    /**
     * Holds the value of the latest process pick from the dropdown; stays empty until the user
     * chooses one.
     */
    private String processId = "";
    /**
     * Holds the value of the latest site pick; empty until the user chooses one.
     */
    private String siteId = "";
    private ImageView headImage;

    @Override
    protected void initData() {
        // The fragment is passed as both constructor arguments, as view callback and as the other
        // context the presenter takes.
        presenter = new OpportunityAddPresenter(this, this);
        // getArguments() must be non-null here, so the fragment should be created through
        // newInstance with a bundle.
        customerId = getArguments().getString("customerId");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建客户").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(context, R.color.common_cancle));
        titleBar.setRightText("提交").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));

        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customerId is put after collecting, so it replaces any "customerId" value the
                // form itself produced.
                HashMap<String, Object> params = adapter.collectValues();
                params.put("customerId", customerId);
                //请求接口写在这里
                validateAndSubmit(params);
            }
        });
    }

    private void validateAndSubmit(HashMap<String, Object> params) {
        // Each check only applies when the key is present; a map without "name" skips it. For
        // example, name "" shows the toast and returns before the presenter is called.
        if (params.containsKey("name") && TextUtils.isEmpty(params.get("name").toString())) {
            ToastUtils.show(context, "请输入商机名称");
            return;
        }

        if (params.containsKey("processId") && TextUtils.isEmpty(params.get("processId").toString())) {
            ToastUtils.show(context, "请选择销售流程");
            return;
        }

        // Reached only when neither the name check nor the process check has returned early.
        presenter.showData(params);
    }

    /**
     * The bundle is expected to carry customerId, contractName and contractPhone, which later
     * calls read back.
     */
    public static CreateClientFragment newInstance(Bundle bundle) {
        CreateClientFragment c = new CreateClientFragment();
        c.setArguments(bundle);
        return c;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form_create_client;
    }

    @Override
    protected void initView() {
        skipButton = (Button) findView(R.id.skip);
        skipButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // DensityUtils.dp2px converts 15dp into pixels for the divider decoration.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        // No divider is drawn under the final row.
        itemDecoration.setDrawLastDivider(false);
        recyclerView.addItemDecoration(itemDecoration);
        // These presenter calls run after recyclerView is assigned, which showFormItems needs when
        // it sets the adapter.
        presenter.showLoading();
        presenter.showEmpty("");
        presenter.showError("");
    }

    @Override
    public void showFormItems(List<FormMultipleItem> contents) {
        // A new adapter replaces any earlier one each time rows are delivered.
        adapter = new FormAddAdapter(context, contents, getFragmentManager());

        // Inflated with a null parent and attached as the adapter's header rather than as a form
        // row.
        View headView = LayoutInflater.from(context).inflate(R.layout.fragment_create_client_head, null);
        headImage = (ImageView) headView.findViewById(R.id.create_head);
        headImage.setImageResource(R.drawable.create_customer_two);
        adapter.setHeaderView(headView);

        recyclerView.setAdapter(adapter);

        //动态添加数据成功之后追加监听
        adapter.setDropdownListener(new ItemSelectCallback() {
            @Override
            public void onItemSelected(String title, BottomItem bottomItem) {
                if (title.equals("processId")) {
                    processId = bottomItem.getValue();
                }

                if (title.equals("siteId")) {
                    siteId = bottomItem.getValue();
                }
            }
        });
    }

    @Override
    public void showTip(String opptyId) {
        // Receives the new opportunity's id and forwards it along with the customer and contact
        // values from the arguments.
        Bundle bundle = new Bundle();
        bundle.putString("opptyId", opptyId);
        bundle.putString("customerId", getArguments().getString("customerId"));
        bundle.putString("contractName", getArguments().getString("contractName"));
        bundle.putString("contractPhone", getArguments().getString("contractPhone"));
        start(VisitDataSource.newInstance(bundle));
    }

    @Override
    public void showSiteList(List<SitesBean> sites) {
        List<BottomItem> items = new ArrayList<>();
        for (SitesBean bean : sites) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getSiteId());
            items.add(bottomItem);
        }

        // Index 4 is the fifth data row (the header is not part of getData), which must be the
        // site field; fewer than five rows throws IndexOutOfBoundsException.
        adapter.getData().get(4).setDropDownList(items);
        // Redraws the list so the new options reach the dropdown row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProcessList(List<ProcessBean> process) {
        List<BottomItem> processItems = new ArrayList<>();
        for (ProcessBean bean : process) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getProcessId());
            processItems.add(bottomItem);
        }
        // Index 2 is the third data row, assumed to be the process field.
        adapter.getData().get(2).setDropDownList(processItems);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showNotice(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                Bundle bundle = new Bundle();
                // Skipping sends an empty opportunity id so the next page knows none was created.
                bundle.putString("opptyId", "");
                bundle.putString("customerId", getArguments().getString("customerId"));
                bundle.putString("contractName", getArguments().getString("contractName"));
                bundle.putString("contractPhone", getArguments().getString("contractPhone"));
                start(VisitDataSource.newInstance(bundle));
                break;
            default:
                break;
        }
    }
}
