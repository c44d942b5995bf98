/*
 * Handles the final step of creating a customer: it records a planned visit for the customer and
 * opportunity ids passed in, then offers to save the contact to the phone's address book. initData
 * reads the ids, contact name and phone from the arguments. initView prompts the presenter, whose
 * items arrive in showFormItems and become the adapter. The "完成" button adds the ids, converts
 * planDate to seconds, validates and submits. onRefreshFinished, which also runs when skip is
 * pressed, shows the success dialog, and either choice in it pops the fragment.
 */
package com.uf.training.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.dialog.ImageDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.FormListContract;
import com.uf.training.presenter.impl.AppointmentPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 创建联系人 按钮跳过 填写拜访数据源信息
 * 手机同步联系人
 */
public class VisitDataSource extends BaseFragment implements View.OnClickListener, FormListContract.FormListViewer {
    private Button skipButton;
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView headImage;
    /**
     * contractName and contractPhone are read from keys of the same spelling and are used only for
     * the contacts intent.
     */
    private String opptyId, customerId, contractName, contractPhone;
    public static VisitDataSource newInstance(Bundle bundle) {
        VisitDataSource fragment = new VisitDataSource();
        fragment.setArguments(bundle);
        return fragment;
    }
    private FormListContract.FormLoader presenter;
    @Override
    protected void initData() {
        presenter = new AppointmentPresenter(this, this);
        opptyId = getArguments().getString("opptyId");
        customerId = getArguments().getString("customerId");
        contractName = getArguments().getString("contractName");
        contractPhone = getArguments().getString("contractPhone");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建客户").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(context, R.color.common_cancle));
        titleBar.setRightText("完成").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the earlier steps, cancel here pops without asking for confirmation.
                pop();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //存入客户Id和商机Id
                HashMap<String, Object> map = adapter.collectValues();
                map.put("customerId", customerId);
                map.put("opptyId", opptyId);
                // Conversion runs before validation. "yyyy年MM月dd日" is parsed at midnight in the
                // default time zone and divided by 1000 to give Unix seconds, so 1,700,000,000,000
                // ms becomes "1700000000". An empty or unparsable date makes the parse throw,
                // which is swallowed; the text stays as is and the emptiness check in submit still
                // sees it.
                String date = map.get("planDate").toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date planDate = format.parse(date);
                    long time = planDate.getTime() / 1000;
                    String stamp = String.valueOf(time);
                    map.put("planDate", stamp);
                } catch (Exception e) {

                }
                submit(map);
            }
        });
    }

    /**
     * 表单的提交
     */
    private void submit(HashMap<String, Object> values) {
        // Checks run in order and only the first failure is shown; keys absent from the map pass.
        if (values.containsKey("topic") && TextUtils.isEmpty(values.get("topic").toString())) {
            ToastUtils.show(context, "请输入拜访主题");
        } else if (values.containsKey("planDate") && TextUtils.isEmpty(values.get("planDate").toString())) {
            ToastUtils.show(context, "请选择计划日期");
        } else {
            presenter.showData(values);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form_create_client;
    }

    @Override
    protected void initView() {
        skipButton = findView(R.id.skip);
        recyclerView = findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F)));
        presenter.showLoading();
        // The skip click goes to onClick, which shows the success dialog without submitting the
        // form.
        skipButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        View headView = LayoutInflater.from(context).inflate(R.layout.fragment_create_client_head, null);
        headImage = headView.findViewById(R.id.create_head);
        // create_customer_three marks this as the third step image in the shared header layout.
        headImage.setImageResource(R.drawable.create_customer_three);
        adapter.setHeaderView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefreshFinished() {
        // The OK button opens the system contact-insert screen prefilled with the name, the phone
        // and the job title "名片", then dismisses the dialog and pops. The cancel button only pops.
        final ImageDialog dialog = new ImageDialog(getHostContext());
        dialog.setIconResource(R.drawable.bounced_icon_complete);
        dialog.setTipsText("客户创建成功");
        dialog.setTitleText("是否将联系人同步保存至手机通讯录");
        dialog.setOnOkClickListener(new ImageDialog.OkListener() {
            @Override
            public void onOk(View view) {
                // ACTION_INSERT on the contacts URI, with type "vnd.android.cursor.dir/person",
                // asks the contacts app to create a new entry.
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts"));
                intent.setType("vnd.android.cursor.dir/person");
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contractName); // 联系人的姓名
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, contractPhone); // 联系人的电话号码
                intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, "名片"); // 联系人的职位
                startActivity(intent);
                dialog.dismiss();
                pop();
            }
        });
        dialog.setOnCancelClickListener(new ImageDialog.CancelListener() {
            @Override
            public void onCancel(View view) {
                pop();
            }
        });
        dialog.show();
    }

    @Override
    public void showTip(String message) {
        ToastUtils.show(getHostContext(), message);
    }

    @Override
    public void onClick(View view) {
            // The skip button is the only view that registers this listener in this class.
            onRefreshFinished();
    }
}
