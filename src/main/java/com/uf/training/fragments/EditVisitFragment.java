/*
 * Edits a visit in a form whose dropdowns are filled in afterwards. initView asks the presenter
 * for the visit's form items and for data keyed by the customer id. Dropdown lists arrive through
 * showBottomItems (position 2, contactId) and showBottomItemsExtra (position 4, opptyId). Picking
 * an opptyId entry copies its key and subtitle into processName and stageName and redraws
 * positions 5 and 6. Save adds the token and visitId, reformats planDate for status "1" visits and
 * passes the map to showData, and onRefreshFinished then returns result code 12 and pops. The
 * fixed positions rely on the order of the items the presenter builds.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.VisitContract;
import com.uf.training.presenter.impl.VisitDetailViewImpl;

import java.util.HashMap;
import java.util.List;

public class EditVisitFragment extends BaseSwipeBackFragment implements VisitContract.VisitViewer {
    private static final String TAG = "EditVisitFragment";


    private RecyclerView recyclerView;
    /**
     * Created in showFormItems. initListeners, both dropdown callbacks and submit all dereference
     * it.
     */
    private FormAddAdapter adapter;
    /**
     * Null when the arguments lack visitBean. initView and submit then throw on their first getter
     * call, so callers must supply it.
     */
    private VisitListDetailBean visitBean;
    private VisitContract.VisitLoader presenter;

    public EditVisitFragment() {
        // Required empty public constructor
    }

    public static EditVisitFragment newInstance(Bundle args) {
        EditVisitFragment fragment = new EditVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        presenter = new VisitDetailViewImpl(this, this);
        if (getArguments().containsKey("visitBean")) {
            visitBean = (VisitListDetailBean) getArguments().getSerializable("visitBean");
        }
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.edit_visit)
                .setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three))
                //设置返回按钮样式
                .setLeftTextDrawable(R.drawable.nav_btn_back_black)
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setMessage("是否放弃编辑?");
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(View v) {
                                dialog.dismiss();
                                pop();
                            }
                        });
                        dialog.show();
                    }
                })
                .setRightText(R.string.edit_visit_save)
                //编辑按钮文本颜色
                .setRightTextColor(ContextCompat.getColor(getHostContext(), R.color.common_blue))
                //添加一个编辑按钮选中监听
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        recyclerView.addItemDecoration(divider);
        // Requests the form first, then data for the customer. showMessage is called for every
        // visit, but showError only when the visit already has a non-empty opptyId.
        presenter.showVisitDetail(visitBean);

        presenter.showMessage(visitBean.getCustomerId());

        if (!TextUtils.isEmpty(visitBean.getOpptyId())) {
            presenter.showError(visitBean.getCustomerId());
        }
    }

    @Override
    protected void initListeners() {
        // Needs adapter to exist already, so showFormItems must have run before initListeners is
        // called, or this line throws.
        adapter.setDropdownListener(new ItemSelectCallback() {
            @Override
            public void onItemSelected(String flag, BottomItem bottomItem) {
                //处理字段之间的关联
                if (flag.equals("opptyId")) {
                    HashMap<String, Object> collectValues = adapter.collectValues();
                    // The chosen entry's key is written as processName and its subtitle as
                    // stageName, in the map returned by collectValues.
                    collectValues.put("processName", bottomItem.getKey());
                    collectValues.put("stageName", bottomItem.getSubtitle());
                    // Start 5 with count 2 redraws exactly the rows at positions 5 and 6, so they
                    // show the newly set process and stage.
                    adapter.notifyItemRangeChanged(5, 2);
                }
            }
        });
    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showBottomItems(List<BottomItem> items) {
        List<FormMultipleItem> data = adapter.getData();
        // Index 2 is taken as the contact dropdown, so the form needs at least three items or get
        // throws.
        FormMultipleItem formMultipleItem = data.get(2);
        formMultipleItem.setDropDownList(items);
        // Preselects the visit's current contact by writing straight into adapter.values, then
        // redraws only that row.
        adapter.values.put("contactId", visitBean.getContactId());
        adapter.notifyItemChanged(2);
    }

    @Override
    public void showBottomItemsExtra(List<BottomItem> items) {
        List<FormMultipleItem> data = adapter.getData();
        // Index 4 is taken as the opportunity dropdown, and the form must have at least five
        // items.
        FormMultipleItem formMultipleItem = data.get(4);
        formMultipleItem.setDropDownList(items);
        // Preselects the visit's existing opptyId. Choosing a different entry later triggers the
        // processName and stageName update in initListeners.
        adapter.values.put("opptyId", visitBean.getOpptyId());
        adapter.notifyItemChanged(4);
    }

    @Override
    public void onRefreshFinished() {
        // The previous fragment receives result code 12, not RESULT_OK, with an empty bundle.
        setFragmentResult(12,new Bundle());
        pop();
    }

    @Override
    public void showTip(String message) {
        ToastUtils.show(context, message);
    }

    private void submit() {
        HashMap<String, Object> collect = adapter.collectValues();
        collect.put("token", UserRoleUtils.getToken());
        // The token and visitId are added to whatever the form collected, overwriting any form
        // values under the same keys.
        collect.put("visitId", visitBean.getVisitId());

        // getStatus must not be null. Only status "1" visits have planDate passed through
        // DateUtils.convertDate with the form's display pattern; other statuses submit planDate as
        // collected.
        if (visitBean.getStatus().equals("1")) {
            String planDate = (String) collect.get("planDate");
            String s = DateUtils.convertDate(planDate, "yyyy年MM月dd日");
            collect.put("planDate", s);
        }


        presenter.showData(collect);
        // 日志中不输出token
        HashMap<String, Object> logged = new HashMap<>(collect);
        logged.remove("token");
        Log.d(TAG, new Gson().toJson(logged));
    }
}
