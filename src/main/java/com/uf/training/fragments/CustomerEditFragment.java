/*
 * Edits a customer's details as a list of form rows. initData builds the presenter and reads the
 * customer from the arguments, and initView asks the presenter to show it; the presenter answers
 * with showFormItems, which installs the adapter. Listeners keep the "year" age field and the
 * "birthDay" value in step and open a photo picker for the head image. submit checks the required
 * fields, turns birthDay into yyyy-MM-dd and sends the form with or without a new picture;
 * hideLoading then returns RESULT_OK to the caller and closes.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.PhotoPickDialog;
import com.uf.basiclibrary.customview.listener.TabSelectListener;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.callback.IntCallback;
import com.uf.form.callback.KeyValueCallback;
import com.uf.form.callback.TextCallback;
import com.uf.form.callback.ValidationCallback;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.FormCallback;
import com.uf.training.presenter.CustomerEditView;
import com.uf.training.presenter.impl.CustomerInfoPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * FormCallback side of the presenter, which calls showFormItems, showFormData, showError and
 * hideLoading.
 */
public class CustomerEditFragment extends BaseFragment implements FormCallback {

    private RecyclerView recyclerView;
    private FormAddAdapter adapter;
    private CustomerEditView presenter;
    private CustomerDetailBean customerBean;
    /**
     * Adapter row of the head image, saved when it is tapped so takeSuccess can redraw that row.
     */
    private int picPosition;
    /**
     * Compressed path of the newly picked head image; while empty, submit sends the form without a
     * "pic" value.
     */
    private String picPath;

    @Override
    protected void initData() {
        presenter = new CustomerInfoPresenter(this, this);
        // No key check here: the arguments have to carry the customer under "customer".
        customerBean = (CustomerDetailBean) getArguments().getSerializable("customer");
    }

    public static CustomerEditFragment newInstance(Bundle bundle) {
        CustomerEditFragment fragment = new CustomerEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onTitleBarReady() {
        // Cancel asks for confirmation before popping, which drops unsaved edits; Save runs
        // submit.
        titleBar.setTitleMainText("客户编辑")
                .setLeftText("取消")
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
                .setRightText("保存")
                .setRightTextColor(ContextCompat.getColor(getHostContext(), R.color.common_blue))
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);

    }

    private void submit() {
        HashMap<String, Object> rawData = adapter.collectValues();
        // A check runs only when its key is in the collected values, so a form without a field
        // skips that field's check.
        if (rawData.containsKey("name") && TextUtils.isEmpty(rawData.get("name").toString()))
            ToastUtils.show(context, "请输入名字");
        else if (rawData.containsKey("sex") && TextUtils.isEmpty(rawData.get("sex").toString()))
            ToastUtils.show(context, "请输选择性别");
        else if (rawData.containsKey("prefecture") && TextUtils.isEmpty(rawData.get("prefecture").toString()))
            ToastUtils.show(context, "请选择地区");
        else if (rawData.containsKey("source") && TextUtils.isEmpty(rawData.get("customerType").toString())) {
            ToastUtils.show(context, "请选择客户来源");
        } else if (rawData.containsKey("source") && TextUtils.isEmpty(rawData.get("customerType").toString()))
            ToastUtils.show(context, "请选择客户来源");
        else {
            // "prefecture" and "year" are taken out before sending; "year" only mirrors the age
            // shown in the form.
            rawData.remove("prefecture");
            rawData.remove("year");
            String birthDay = (String) rawData.get("birthDay");
            // Turns a birthDay shown as "yyyy年MM月dd日" into yyyy-MM-dd. Any exception, such as a
            // value already written by the year listener in another format, leaves the value
            // unchanged.
            SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date date = sf1.parse(birthDay);
                SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
                rawData.put("birthDay", sf2.format(date));
            } catch (Exception e) {
            }
            // With a new picture the path goes to submitFormWithId; without one the "pic" key is
            // removed and the plain form is sent.
            if(!TextUtils.isEmpty(picPath))
                presenter.submitFormWithId(rawData,picPath);
            else {
                rawData.remove("pic");
                presenter.submitForm(rawData);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_customerinfo;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.edit_customer_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        // No divider is drawn above the first row.
        decoration.setIncludeFirst(false);
        recyclerView.addItemDecoration(decoration);

        //显示详情

        presenter.showCustomerDetail(customerBean);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void hideLoading() {
        ToastUtils.show(context, "修改成功");
        setFragmentResult(Activity.RESULT_OK, new Bundle());
        pop();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(getHostContext(), error);
    }

    @Override
    public void showFormData(HashMap<String, Object> rawData) {
        presenter.submitForm(rawData);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> formItemBeans) {
        adapter = new FormAddAdapter(context, formItemBeans, getFragmentManager());
        recyclerView.setAdapter(adapter);
        // Holds customerType at 1 only until the end of this method, where the customer's own type
        // replaces it.
        adapter.collectValues().put("customerType", 1);

        adapter.setHeadImgListener(new IntCallback() {
            @Override
            public void onIntChanged(int position) {
                picPosition = position;
                showPhotoPicker();
            }
        });

        adapter.setEditTextSecondListener(new ValidationCallback() {
            @Override
            public void onValidated(String tag, String text, boolean focus) {
                // Acts only for the "year" field and only when it loses focus; the text is taken
                // as an age in years.
                if (tag.equals("year")) {
                    if (!focus) {
                        int curDate = Calendar.getInstance().get(Calendar.YEAR);
                        // Empty text gives "0", so birthDay becomes "0-01-01"; an age of 30 gives
                        // the current year minus 30, followed by "-01-01".
                        String year = "0";
                        if (!TextUtils.isEmpty(text)) {
                            year = String.valueOf(curDate - Integer.valueOf(text));
                        }
                        // Row 4 is refreshed only while the list is idle and not computing layout;
                        // otherwise only the value is stored. Notifying during a scroll or layout
                        // pass would throw.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                            adapter.collectValues().put("birthDay", year + "-01-01");
                            adapter.notifyItemChanged(4);
                        } else {
                            adapter.collectValues().put("birthDay", year + "-01-01");
                        }
                    }
                }
            }
        });
        // When a birthDay is picked, its value is parsed as a whole number and subtracted from the
        // current year, and the result is stored as "year".
        adapter.setDatePickerListener(new KeyValueCallback() {
            @Override
            public void onKeyValue(String key, String value) {
                if (key.equals("birthDay")) {
                    if (!TextUtils.isEmpty(value)) {
                        int curDate = Calendar.getInstance().get(Calendar.YEAR);
                        String year = String.valueOf(curDate - Integer.valueOf(value));
                        adapter.collectValues().put("year", year);
                        // The whole list is redrawn because the row holding "year" is not tracked
                        // by position.
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Set with an empty body, so a tap on the jump row does nothing here.
        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String text) {

            }
        });
        // Replaces the preset 1 with the customer's stored type.
        adapter.collectValues().put("customerType", customerBean.getCustomerType());
    }

    /**
     * Takes one head image, by camera or single gallery pick, compressed to about 50 KB and at
     * most 800 pixels.
     */
    private void showPhotoPicker() {
        Uri imageUri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
        final CompressConfig compressConfig =
                new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();

        final PhotoPickDialog dialog = new PhotoPickDialog();
        dialog.init();
        dialog.setOnSelectListener(new TabSelectListener() {
            @Override
            public void onSelected(int position) {
                dialog.dismiss();
                if (1 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each image overwrites picPath and the "pic" value, so with several images the last one
        // wins.
        for (TImage image : result.getImages()) {
            picPath = image.getCompressPath();
            adapter.collectValues().put("pic",image.getCompressPath());
            adapter.notifyItemChanged(picPosition);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
}
