/*
 * Builds the editable contract form from a loaded contract and turns product and site lists into
 * bottom-sheet choices for the viewer. It then submits the edited contract in two stages.
 * showMergedData stores the form values, class times and deleted picture ids, and hands any new
 * photos to the model as a multipart builder. showEmpty then assembles the final query from the
 * token, the contract id, the stored form values and the joined deletions, and passes it to the
 * viewer.
 */
package com.uf.training.presenter.impl;

import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;

import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.contract.ContractDetailContract.ContractLoader;
import com.uf.training.contract.ContractDetailContract.ContractSubmitter;
import com.uf.training.contract.ContractDetailContract.ContractViewer;
import com.uf.training.model.impl.SiteModelImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ContractFormPresenter implements ContractLoader {
    /**
     * Class time text supplied by showMergedData and put into the query under classTime.
     */
    private StringBuffer classTimes;
    /**
     * Form values keyed by item key, such as code, signDate or siteId, as supplied to
     * showMergedData.
     */
    private HashMap<String, Object> formData;
    /**
     * Used only for its context, to resolve colors for form items.
     */
    private com.uf.training.fragments.ContractEditFragment host;
    private ContractViewer view;
    private ContractSubmitter model;
    private ContractListDetailBean contract;

    public ContractFormPresenter(com.uf.training.fragments.ContractEditFragment host, ContractViewer view) {
        this.view = view;
        this.host = host;

        // SiteModelImpl acts as the submitter here and receives both the fragment and this
        // presenter.
        model = new SiteModelImpl(host, this);
    }

    @Override
    public void showContractDetail(ContractListDetailBean bean, TreeMap<Integer, String> treeMap) {
        // The bean is kept so that showEmpty can read the contract id later. showEmpty therefore
        // depends on showContractDetail having run first.
        contract = bean;

        //最小年份 今年
        int minYear = Calendar.getInstance().get(Calendar.YEAR);

        //基本信息
        List<FormMultipleItem> dataList = new ArrayList<>();
        // The second constructor argument of each item is its key. showEmpty reads formData with
        // the same keys (code, customerId, productId, payType, the three dates, remark, siteId,
        // classType), so the two sides must stay in step.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("基本信息"));
        // The contract code is limited to 20 characters and starts with the stored code.
        dataList.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "code").setName("合同编号").setItemInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD).setDefaultValue(bean.getCode()).setMaxLength(20).setItemMust(true));
        // The item shows the customer name, while its tag carries the customer id.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_JUMP, "customerId").setName("关联客户").setHint("请选择").setItemMust(true).setDefaultValue(bean.getCustomerName()).setTag(bean.getCustomerId()));
        // No choices are set here; the product list is built in showProducts.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "productId").setName("产品名称").setHint("请选择").setItemMust(true));
        dataList.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "jine").setName("合同金额").setClearAddMap(true).setNameTvColor(ContextCompat.getColor(host.getContext(), R.color.nine_two)).setDefaultValue(bean.getFee()));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "payType").setName("支付方式").setHint("请选择").setItemMust(true).setDropDownList(OptionLists.paymentOptions()).setDefaultValue(bean.getPayType()));
        // All three date items use the current year as their minimum year. Their stored values are
        // converted back from the pattern yyyy年MM月dd日 in showEmpty.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "signDate").setName("签订日期").setHint("请选择").setItemMust(true).setDefaultValue(bean.getSignDate()).setMinYear(minYear));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "beginDate").setName("生效日期").setHint("请选择").setItemMust(true).setDefaultValue(bean.getBeginDate()).setMinYear(minYear));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "endDate").setName("截止日期").setHint("请选择").setItemMust(true).setDefaultValue(bean.getEndDate()).setMinYear(minYear));
        dataList.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "fuzeren").setName("负责人").setDefaultValue("张三").setItemMust(true).setClearAddMap(true).setDefaultValue(bean.getManagerUserName()));
        dataList.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注").setHint("请输入").setDefaultValue(bean.getRemark()));
        //课程信息
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("课程信息"));
        // The site dropdown gets its choices from showSites.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "siteId").setName("场馆").setHint("请选择").setItemMust(true));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "classType").setName("班级类型").setHint("请选择").setItemMust(true).setDropDownList(OptionLists.educationLevelOptions()).setDefaultValue(bean.getClassType()));

        // A null or empty class time adds no class-time items at all. The caller's treeMap is also
        // left untouched in that case.
        if (!TextUtils.isEmpty(bean.getClassTime())) {
            String str = bean.getClassTime();

            // The stored value is comma-separated, and each piece gets its own item. For example
            // "a,b,c" gives keys classTime, classTime1 and classTime2. The first class-time item
            // sits at index 14, so classTime1 is recorded in treeMap under 14 and classTime2 under
            // 15.
            String[] strs = str.split(",");
            for (int i = 0; i < strs.length; i++) {
                String s = strs[i];
                if (i == 0) {
                    dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime").setName("上课时间").setHint("请选择").setItemMust(true).setDefaultValue(s));
                } else {
                    // The index recorded is that of the item just before the new one, because the
                    // size is read before the add.
                    treeMap.put(dataList.size() - 1, "classTime" + i);
                    dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime" + i).setName("上课时间").setHint("请选择").setItemMust(true).setDefaultValue(s));
                }
            }
        }
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("合同快照"));
        List<String> list = new ArrayList<>();
        // bean.getPic() must be non-null, or this loop throws. Only the URLs of the existing
        // pictures are kept.
        for (ContractListDetailBean.PicBean pic : bean.getPic()) {
            list.add(pic.getUrl());
        }
        // The picture item starts with the contract's current picture URLs.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_IMG, "pics").setItemMust(true).setImgList(list));
        view.showFormItems(dataList);
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        // Passing the finished query on for submission is left to the model.
        model.showSubmitResult(map);
    }

    @Override
    public void hideLoading() {
        model.showLoading();
    }

    @Override
    public void showProducts(List<ProductsBean> list) {
        // Product items carry the name as title, the id as value, the product type as key and the
        // fee as subtitle. That is why they go to showBottomItemsExtra, while sites use the plain
        // showBottomItems.
        List<BottomItem> l = new ArrayList<>();
        for (ProductsBean bean : list) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getProductName());
            bottomItem.setValue(bean.getProductId());
            bottomItem.setKey(bean.getProductType());
            bottomItem.setSubtitle(bean.getFee());
            l.add(bottomItem);
        }
        view.showBottomItemsExtra(l);
    }

    @Override
    public void showMessage(String str) {
        model.showMessage(str);
    }

    @Override
    public void showSites(List<SitesBean> list) {
        // Site items carry only the name as title and the id as value.
        List<BottomItem> l = new ArrayList<>();
        for (SitesBean bean : list) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getSiteId());
            l.add(bottomItem);
        }
        view.showBottomItems(l);
    }

    /**
     * This runs after uploads finish, or directly from showMergedData when there are no photos. The form
     * values, class times and deletions must already be set by showMergedData, otherwise formData and
     * deletePicIds are null.
     */
    @Override
    public void showEmpty(String paths) {
        // The query is rebuilt on every call. addPics is added only when the upload produced a
        // non-empty path string, and the photo-less path passes "" so it is left out.
        HashMap<String, Object> query = new HashMap<>();
        if (!TextUtils.isEmpty(paths)) {
            query.put("addPics", paths);
        }

        // The token is read at submit time rather than when the form was built.
        query.put("token", UserRoleUtils.getToken());
        query.put("contractId", contract.getContractId());
        query.put("code", formData.get("code"));
        query.put("customerId", formData.get("customerId"));
        query.put("productId", formData.get("productId"));
        query.put("payType", formData.get("payType"));
        query.put("code", formData.get("code"));
        query.put("code", formData.get("code"));
        query.put("code", formData.get("code"));
        query.put("code", formData.get("code"));
        // Each date value must be present in formData, because toString is called on it directly.
        query.put("signDate", DateUtils.convertDate(formData.get("signDate").toString(), "yyyy年MM月dd日"));
        query.put("beginDate", DateUtils.convertDate(formData.get("beginDate").toString(), "yyyy年MM月dd日"));
        query.put("endDate", DateUtils.convertDate(formData.get("endDate").toString(), "yyyy年MM月dd日"));
        query.put("remark", formData.get("remark"));
        query.put("siteId", formData.get("siteId"));
        query.put("classType", formData.get("classType"));
        query.put("classTime", classTimes);

        StringBuffer sb = new StringBuffer();
        // The ids are joined with commas and the trailing comma is removed. For example, ids a and
        // b give "a,b". With an empty list the deletePicIds key is omitted, but the list itself
        // must be non-null.
        if (deletePicIds.size() > 0) {
            for (String s : deletePicIds) {
                sb.append(s + ",");
            }
            sb.deleteCharAt(sb.length() - 1);

            query.put("deletePicIds", sb.toString());
        }
        // The finished query goes to the viewer, not straight to the model.
        view.showData(query);
    }

    /**
     * Set in showMergedData and read in showEmpty.
     */
    private List<String> deletePicIds;

    /**
     * The form state is stored first, because the upload path reaches showEmpty later through a
     * callback. Each photo path becomes a multipart part named file0, file1 and so on. With no
     * photos the upload is skipped and the form is submitted with no added pictures.
     */
    @Override
    public void showMergedData(HashMap<String, Object> map, StringBuffer classTime, List<String> photos, List<String> deletePics) {
        formData = map;
        classTimes = classTime;
        deletePicIds = deletePics;
        if (photos != null && photos.size() > 0) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // FORM type makes the body a multipart/form-data request.
            builder.setType(MultipartBody.FORM);
            for (int i = 0; i < photos.size(); i++) {
                File file = new File(photos.get(i));
                // Each part's body is built from the file at the given path, and its filename is
                // the last path segment.
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file" + i, file.getName(), body);
            }
            // The builder is passed to the model unbuilt.
            model.submitParts(builder);
        } else
            showEmpty("");

    }

    @Override
    public void showLoading() {
        // Forwards to the viewer's refresh-finished signal.
        view.onRefreshFinished();
    }

    @Override
    public void showError(String str) {
        view.showTip(str);
    }

}
