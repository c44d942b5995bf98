/*
 * Edits an existing business opportunity in a form list and saves it through a presenter. The bean
 * passed in the arguments under "detail" seeds the form: initView hands it to the presenter,
 * showFormItems builds the adapter, and showSites fills the site drop-down. The save button
 * gathers the adapter's values, adds the opportunity id and calls saveBusiness, and hideLoading
 * returns RESULT_OK and closes the page. formAdapter is shared state, so showSites and the save
 * handler both need showFormItems to have run first.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.SitesCallback;
import com.uf.training.presenter.SitesView;
import com.uf.training.presenter.impl.BusinessDetailEditPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessDetailFragment extends BaseSwipeBackFragment implements SitesCallback {
    private static final String TAG = "BusinessDetailFragment";

    private BusinessListDetailBean businessDetail;
    private RecyclerView recyclerView;
    private FormAddAdapter formAdapter;
    /**
     * Created in initData with this fragment passed as both constructor arguments; initView and
     * the save button call into it.
     */
    private SitesView presenter;

    public static BusinessDetailFragment newInstance(Bundle args) {
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new BusinessDetailEditPresenter(this, this);
        // The arguments must carry a BusinessListDetailBean under "detail", because the save
        // handler and showSites read its opptyId and siteId without a null check.
        businessDetail = (BusinessListDetailBean) getArguments().getSerializable("detail");
    }

    @Override
    protected void onTitleBarReady() {
        // Cancel asks for confirmation before leaving, so unsaved edits are dropped only once the
        // user agrees; save sends the current form values.
        titleBar.setTitleMainText("编辑商机")
                .setLeftText("取消").setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("是否放弃编辑?");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Dismissing before pop() closes the dialog together with the page instead
                        // of leaving it attached to a removed fragment.
                        dialog.dismiss();
                        pop();
                    }
                });
                dialog.show();
            }
        }).setRightText("保存").setRightTextColor(ContextCompat.getColor(getHostContext(),R.color.common_blue))
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // collectValues reads the current field values from the adapter, and
                        // opptyId is added so the saved map identifies which opportunity is being
                        // updated.
                        HashMap<String, Object> map = formAdapter.collectValues();
                        map.put("opptyId", businessDetail.getOpptyId());
                        presenter.saveBusiness(map);
                        // Logs the map as JSON after it has been handed to the presenter.
                        Log.d(TAG, new Gson().toJson(map));
                    }
                });
        titleBar.setLeftTextPadding(20,0,20,0);
        titleBar.setRightTextPadding(20,0,20,0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_businessdetail;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // The 15 dp inset is converted to pixels for the current screen density before it is
        // passed to the divider.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15));
        divider.setIncludeFirst(false);
        recyclerView.addItemDecoration(divider);

        // showSites reads formAdapter, so the form list has to arrive through showFormItems before
        // the site list does.
        presenter.showBusinessDetail(businessDetail);
        presenter.refresh();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getHostContext(), msg);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> list) {
        // Replaces the adapter each time a list is delivered, so the save button and showSites
        // always work on the latest one.
        formAdapter = new FormAddAdapter(context, list, getFragmentManager());
        recyclerView.setAdapter(formAdapter);
    }


    @Override
    public void showSites(List<SitesBean> siteList) {
        // Maps each site to a drop-down entry, with the name as the title and siteId as the value;
        // an empty site list leaves the drop-down empty.
        List<BottomItem> sitesList = new ArrayList<>();
        for (SitesBean bean : siteList) {
            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            item.setValue(bean.getSiteId());
            sitesList.add(item);
        }
        // The fixed index assumes the form list has at least four items and that the site field is
        // the fourth.
        FormMultipleItem item = formAdapter.getData().get(3);//选择站点
        item.setDropDownList(sitesList);
        HashMap<String, Object> map = formAdapter.collectValues();
        map.put("siteId", businessDetail.getSiteId());
        // Redraws every row so the site field shows its new options.
        formAdapter.notifyDataSetChanged();
    }


    @Override
    public void hideLoading() {
        // Acts as the save-success path: it shows a success toast, hands RESULT_OK with an empty
        // bundle back to the fragment that opened this one, then closes the page.
        ToastUtils.show(context, "修改成功");
        setFragmentResult(Activity.RESULT_OK, new Bundle());
        pop();
    }
}
