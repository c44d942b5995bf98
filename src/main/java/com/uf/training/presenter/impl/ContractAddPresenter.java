/*
 * Drives the new-contract form. It builds the form, turns site and product lists into
 * bottom-dialog options, uploads the chosen contract images, and then assembles the final request
 * map for the view. Submitting takes two steps in a fixed order. First, showDataWithBuffer stores
 * the form values and the class-time text and hands a multipart body of the images to the
 * ProductOrderModel. Then the model's reply arrives in onUploadSuccess, which reads the stored
 * values, adds the uploaded picture reference and the user token, converts the dates and passes
 * the map to view.showData. The remaining overrides forward messages and errors between the model
 * and the ProductViewer.
 */
package com.uf.training.presenter.impl;

import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.contract.ProductContract.ProductLoader;
import com.uf.training.contract.ProductContract.ProductSubmitter;
import com.uf.training.contract.ProductContract.ProductViewer;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.ContractAddFragment;
import com.uf.training.model.impl.ProductOrderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 新建合同
 */
public class ContractAddPresenter implements ProductLoader {
    private ProductViewer view;
    private ProductSubmitter model;
    private ContractAddFragment fragment;
    /**
     * These fields are kept by showDataWithBuffer so that onUploadSuccess can read them later. If
     * onUploadSuccess runs before showDataWithBuffer, both are still null.
     */
    private HashMap<String, Object> formData;
    private StringBuffer classTime;

    public ContractAddPresenter(ContractAddFragment fragment, ProductViewer view) {
        this.view = view;
        this.fragment = fragment;
        model = new ProductOrderModel(fragment, this);
    }

    @Override
    public void showLoading() {
        Calendar calendar = Calendar.getInstance();
        // Only the year is taken from the calendar. It becomes the minimum year for the three date
        // pickers below.
        int now = calendar.get(Calendar.YEAR);

        List<FormMultipleItem> data = new ArrayList<>();
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("基本信息"));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "code").setName("合同编号").setItemInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD).setMaxLength(20).setHint("请输入").setItemMust(true));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_JUMP, "customerId").setName("关联客户").setHint("请选择").setItemMust(true));
        // Product and site dropdowns get no option list here. Their options arrive later as
        // BottomItem lists through showProducts and showSites.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "productId").setName("产品名称").setHint("请选择").setItemMust(true));
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "jine").setName("合同金额").setClearAddMap(true).setNameTvColor(ContextCompat.getColor(fragment.getContext(), R.color.nine_two)));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "payType").setName("支付方式").setHint("请选择").setItemMust(true).setDropDownList(OptionLists.paymentOptions()));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "signDate").setName("签订日期").setHint("请选择").setItemMust(true).setMinYear(now));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "beginDate").setName("生效日期").setHint("请选择").setItemMust(true).setMinYear(now));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "endDate").setName("截止日期").setHint("请选择").setItemMust(true).setMinYear(now));
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "fuzeren").setName("负责人").setItemMust(true).setClearAddMap(true));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注").setHint("请输入").setMaxLength(50));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("课程信息"));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "siteId").setName("场馆").setHint("请选择").setItemMust(true));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "classType").setName("班级类型").setHint("请选择").setItemMust(true).setDropDownList(OptionLists.educationLevelOptions()));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime").setName("上课时间").setHint("请选择").setItemMust(true));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("合同快照"));
        // The image picker's selected paths are read back under the "pics" key in
        // showDataWithBuffer.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_IMG, "pics").setItemMust(true));
        view.showFormItems(data);
    }

    @Override
    public void showData(HashMap<String, Object> systemData) {
        model.showSubmitResult(systemData);
    }

    @Override
    public void showDataWithBuffer(HashMap<String, Object> data, StringBuffer classTime) {
        // 构建图片列表
        this.formData = data;
        this.classTime = classTime;
        // The cast is unchecked: "pics" must hold a List<String> of local file paths. A missing
        // key makes the loop throw NullPointerException, and an empty list leaves the builder with
        // no parts.
        List<String> pics = (List<String>) data.get("pics");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Parts are named by their position in the list. For example, two paths give parts "file0"
        // and "file1", each using the file's own name as its filename.
        for (int i = 0; i < pics.size(); i++) {
            File file = new File(pics.get(i));
            // Every file is sent with the generic multipart/form-data media type. OkHttp reads the
            // file when the body is written, not here.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file" + i, file.getName(), fileBody);
        }
        // The model uploads the parts, and its reply comes back through onUploadSuccess.
        model.submitParts(builder);
    }

    @Override
    public void showSites(List<SitesBean> data) {
        // Each site becomes an option titled with its name and valued with its siteId, so the form
        // shows the name but stores the id.
        List<BottomItem> sites = new ArrayList<>();
        for (SitesBean site : data) {
            BottomItem item = new BottomItem();
            item.setTitle(site.getName());
            item.setValue(site.getSiteId());
            sites.add(item);
        }
        view.showBottomItems(sites);
    }

    @Override
    public void showMessage(String msg) {
        model.showMessage(msg);
    }

    @Override
    public void showProducts(List<ProductsBean> data) {
        List<BottomItem> products = new ArrayList<>();
        for (ProductsBean product : data) {
            BottomItem item = new BottomItem();
            item.setTitle(product.getProductName());
            item.setValue(product.getProductId());
            // Product options also carry the product type as key and the fee as subtitle, and they
            // go to the view's showBottomItemsExtra instead of showBottomItems.
            item.setKey(product.getProductType());
            item.setSubtitle(product.getFee());
            products.add(item);
        }
        view.showBottomItemsExtra(products);
    }

    @Override
    public void onSubmitSuccess() {
        view.onRefreshFinished();
    }

    @Override
    public void showEmptyList() {
        // Only forwards to the model's showLoading; nothing is shown to the user from here.
        model.showLoading();
    }

    @Override
    public void showManagers(List<ManagerListBean> managerBeans) {
        view.showManagerList(managerBeans);
    }

    @Override
    public void showErrorMessage(String validateResult) {
        view.showTip(validateResult);
    }

    @Override
    public void onUploadSuccess(String parts) {
        // A new map is built, so only the keys listed below are sent. Form entries such as "jine"
        // and "fuzeren" are not carried over.
        HashMap<String, Object> data = new HashMap<>();
        // 构造form data
        data.put("pics", parts);
        // The token is read when the upload reply arrives, not when the form was filled.
        data.put("token", UserRoleUtils.getToken());
        data.put("code", formData.get("code"));
        data.put("customerId", formData.get("customerId"));
        data.put("productId", formData.get("productId"));
        data.put("payType", formData.get("payType"));
        data.put("code", formData.get("code"));
        data.put("code", formData.get("code"));
        data.put("code", formData.get("code"));
        data.put("code", formData.get("code"));
        // The form holds dates as text in the pattern yyyy年MM月dd日, and DateUtils.convertDate is
        // given that pattern to read them. A missing date makes toString throw
        // NullPointerException.
        data.put("signDate", DateUtils.convertDate(formData.get("signDate").toString(), "yyyy年MM月dd日"));
        data.put("beginDate", DateUtils.convertDate(formData.get("beginDate").toString(), "yyyy年MM月dd日"));
        data.put("endDate", DateUtils.convertDate(formData.get("endDate").toString(), "yyyy年MM月dd日"));
        data.put("remark", formData.get("remark"));
        data.put("siteId", formData.get("siteId"));
        data.put("classType", formData.get("classType"));
        // classTime is the buffer stored by showDataWithBuffer. Its text is taken as it stands
        // when the reply arrives.
        data.put("classTime", classTime.toString());
        view.showData(data);
    }

    @Override
    public void showError(String msg) {
        model.showError(msg);
    }
}
