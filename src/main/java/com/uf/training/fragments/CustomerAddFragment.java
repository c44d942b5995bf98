/*
 * Handles the first step of creating a customer: a form with a step header image, an optional
 * photo, linked age and birthday fields, and a choice of manager. initData creates the presenter.
 * initView prepares the loading dialog, hides the skip button and prompts the presenter, which
 * returns form items through showFormItems. That method builds the adapter and wires all the row
 * listeners. showManagers preselects the first manager in the second-to-last item. submit
 * validates the fields, rewrites the birthday and sends the values with or without the picture
 * path. showCreateSuccess then moves on to CreateClientFragment.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.customview.PhotoPickDialog;
import com.uf.basiclibrary.customview.listener.TabSelectListener;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.RegexUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.callback.IntCallback;
import com.uf.form.callback.KeyValueCallback;
import com.uf.form.callback.TextCallback;
import com.uf.form.callback.ValidationCallback;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.ManagerContract;
import com.uf.training.event.StageRefreshEvent;
import com.uf.training.presenter.impl.CustomerFormPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 新建客户
 */
public class CustomerAddFragment extends BaseFragment implements ManagerContract.ManagerViewer {
    /**
     * Captured in submit so that showCreateSuccess can pass the contact details on to the next
     * step.
     */
    private String contactName, contactPhone;
    private ImageView headImage;
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    private Button skipButton;
    /**
     * Set by showManagers; the manager chooser opens only when this list holds more than one
     * entry.
     */
    private List<ManagerListBean> managers;
    /**
     * Shown when a valid submit starts, and dismissed by showCreateSuccess or showError.
     */
    private LoadingDialog progressDialog;

    public static CustomerAddFragment newInstance() {
        CustomerAddFragment fragment = new CustomerAddFragment();
        return fragment;
    }
    /**
     * Set by takeSuccess; when it is non-empty, submit uses the upload-with-picture call.
     */
    private String picturePath;
    /**
     * The adapter position whose head-image row was tapped, so takeSuccess can refresh that row.
     */
    private int currentPosition;
    private ManagerContract.ManagerLoader presenter;
    @Override
    protected void initData() {
        presenter = new CustomerFormPresenter(this, this);
    }
    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建客户").setTitleMainTextColor(ContextCompat.getColor(getContext(), R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(getContext(), R.color.common_cancle));
        titleBar.setRightText("提交").setRightTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitleText("是否放弃新建?");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        dialog.dismiss();
                        pop();
                    }
                });
                dialog.show();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form_create_client;
    }

    @Override
    protected void initView() {
        progressDialog = new LoadingDialog(context);
        skipButton = findView(R.id.skip);
        recyclerView = findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        itemDecoration.setIncludeFirst(false);
        recyclerView.addItemDecoration(itemDecoration);
        // This layout is shared with VisitDataSource, which uses the skip button; this step hides
        // it.
        skipButton.setVisibility(View.GONE);
        // Form items are delivered afterwards through showFormItems.
        presenter.showLoading();
        presenter.showWarning("");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        // Inflated with no parent and added as the adapter header; create_customer_one marks this
        // as the first step image.
        View headView = LayoutInflater.from(context).inflate(R.layout.fragment_create_client_head, null);
        headImage = headView.findViewById(R.id.create_head);
        headImage.setImageResource(R.drawable.create_customer_one);
        adapter.setHeaderView(headView);
        recyclerView.setAdapter(adapter);
        adapter.setHeadImgListener(new IntCallback() {
            @Override
            public void onIntChanged(int position) {
                // The position is stored before the dialog opens, because the photo result arrives
                // later in takeSuccess.
                currentPosition = position;
                showPickDialog();
            }
        });
        //根据输入的年龄推算生日
        adapter.setEditTextSecondListener(new ValidationCallback() {
            @Override
            public void onValidated(String viewValue, String newValue, boolean isDelete) {
                // Runs only for edits to the "year" (age) field, not for deletions. An empty age
                // gives the year "0". If the calendar year is Y and the age is 30, birthDay
                // becomes "(Y-30)年01月01日", so month and day are always January 1.
                if (viewValue.equals("year") && !isDelete) {
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    String time = "0";
                    if (!TextUtils.isEmpty(newValue)) {
                        time = String.valueOf(year - Integer.valueOf(newValue));
                    }
                    // RecyclerView throws if it is notified while computing layout, so row 5 is
                    // redrawn only when the list is idle; otherwise the value is only stored.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                        adapter.collectValues().put("birthDay", time + "年01月01日");
                        adapter.notifyItemChanged(5);
                    } else {
                        adapter.collectValues().put("birthDay", time + "年01月01日");
                    }
                }

            }
        });
        adapter.setDatePickerListener(new KeyValueCallback() {
            @Override
            public void onKeyValue(String key, String value) {
                // The reverse of the age listener: the picked value is parsed as a year number and
                // subtracted from the current year to fill "year". For example, a value of Y-25
                // gives an age of 25. Empty values are ignored.
                if (key.equals("birthDay") && !TextUtils.isEmpty(value)) {
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    String time = String.valueOf(year - Integer.valueOf(value));
                    adapter.collectValues().put("year", time);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String text) {
                // With one manager or none, the row stays on the preselected manager. The current
                // managerUserId is passed as a string; String.valueOf turns a missing value into
                // "null". The result returns under code 1000.
                if (managers != null && managers.size() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("managerId", String.valueOf(adapter.collectValues().get("managerUserId")));
                    startForResult(TransferManagerFragment.newInstance(bundle), 1000);
                }
            }
        });
    }

    private void showPickDialog() {
        // Each time the dialog opens, a new image file is created as the camera's destination.
        Uri imageUri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
        // Compresses picked images to at most 50 * 1024 = 51200 bytes and at most 800 pixels.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        final PhotoPickDialog dialog = new PhotoPickDialog();
        dialog.init();
        dialog.setOnSelectListener(new TabSelectListener() {
            @Override
            public void onSelected(int position) {
                dialog.dismiss();
                // Tab 1 captures with the camera and tab 2 picks from the gallery; any other tab
                // only closes the dialog.
                if (1 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromGallery();
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each image overwrites picturePath and "pic", so with several images the last one wins.
        for (TImage image : result.getImages()) {
            picturePath = image.getCompressPath();
            adapter.collectValues().put("pic", image.getCompressPath());
            adapter.notifyItemChanged(currentPosition);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 表单提交
     */
    private void submit() {
        // Fields are checked in order and only the first failing one is reported; keys absent from
        // the map are skipped.
        HashMap<String, Object> values = adapter.collectValues();
        if (values.containsKey("name") && TextUtils.isEmpty(values.get("name").toString())) {
            ToastUtils.show(context, "请输入名字");
        } else if (values.containsKey("sex") && TextUtils.isEmpty(values.get("sex").toString())) {
            ToastUtils.show(context, "请输选择性别");
        } else if (values.containsKey("contactName") && TextUtils.isEmpty(values.get("contactName").toString())) {
            ToastUtils.show(context, "请输入联系人姓名");
        } else if (values.containsKey("contactType") && TextUtils.isEmpty(values.get("contactType").toString())) {
            ToastUtils.show(context, "请输入与学员关系");
        } else if (values.containsKey("contactPhone") && TextUtils.isEmpty(values.get("contactPhone").toString())) {
            ToastUtils.show(context, "请输入联系人电话");
        } else if (!RegexUtils.isPhone(values.get("contactPhone").toString())) {
            ToastUtils.show(context, "请输入正确联系人电话");
        } else if (values.containsKey("prefecture") && TextUtils.isEmpty(values.get("prefecture").toString())) {
            ToastUtils.show(context, "请选择地区");
        }  else if (values.containsKey("source") && TextUtils.isEmpty(values.get("source").toString())) {
            ToastUtils.show(context, "请选择客户来源");
        } else if (values.containsKey("managerUserId") && TextUtils.isEmpty(values.get("managerUserId").toString())) {
            ToastUtils.show(context, "请选择负责人");
        } else {
            // From here the dialog stays up until the presenter calls showCreateSuccess or
            // showError.
            progressDialog.show();
            // "prefecture" and "year" are removed from the submitted map; "year" only served to
            // derive the birthday.
            values.remove("prefecture");
            values.remove("year");
            // Rewrites the birthday from "Y年01月01日" to "Y-01-01". A missing or unparsable value
            // throws, the exception is swallowed, and the entry is sent unchanged.
            String time = (String) values.get("birthDay");
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date date = format.parse(time);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                String month = format1.format(date);
                values.put("birthDay", month);
            } catch (Exception e) {
            }
            contactName = (String) values.get("contactName");
            contactPhone = (String) values.get("contactPhone");
            // With a picture the presenter also receives the file path; otherwise it receives only
            // the values.
            if (!TextUtils.isEmpty(picturePath)) {
                presenter.showDataWithTitle(values, picturePath);
            } else {
                presenter.showData(values);
            }
        }
    }

    @Override
    public void showData(HashMap<String, Object> values) {
        // This viewer callback forwards the map straight to the presenter's showData.
        presenter.showData(values);
    }

    @Override
    public void showCreateSuccess(String customerId) {
        // Posts StageRefreshEvent and opens the next step. The bundle keys are spelled
        // "contractName" and "contractPhone", and CreateClientFragment reads them under those
        // names.
        progressDialog.dismiss();
        ToastUtils.show(context, "创建联系人成功");
        RxBus rxBus = RxBus.getInstance();
        rxBus.post(new StageRefreshEvent());
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        bundle.putString("contractName", contactName);
        bundle.putString("contractPhone", contactPhone);
        start(CreateClientFragment.newInstance(bundle));
    }

    @Override
    public void showManagers(List<ManagerListBean> managers) {
        this.managers = managers;
        // A null or empty list is only stored. Otherwise the first manager is preselected: its id
        // becomes the row's tag and its name is displayed.
        if (managers != null && managers.size() >= 1) {
            // The manager row is taken to be the second-to-last item; with an item count of 10
            // this is getData().get(8).
            adapter.getData().get(adapter.getItemCount() - 2).setTag(managers.get(0).getManagerUserId());
            adapter.getData().get(adapter.getItemCount() - 2).setDefaultValue(managers.get(0).getManagerUserName());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
        super.onFragmentResult(requestCode, resultCode, result);
        // Applies the TransferManagerFragment result: the returned "type" becomes the manager
        // row's tag and "name" its displayed text.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String type = result.getString("type");
            String name = result.getString("name");
            adapter.getData().get(adapter.getItemCount() - 2).setTag(type);
            adapter.getData().get(adapter.getItemCount() - 2).setDefaultValue(name);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty(String message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void showError(String message) {
        // Also dismisses the loading dialog so that a failed submit does not leave it showing;
        // showEmpty only shows a toast.
        ToastUtils.show(context, message);
        progressDialog.dismiss();
    }
}
