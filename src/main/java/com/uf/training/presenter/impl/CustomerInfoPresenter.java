/*
 * Turns a customer detail bean into the rows of an editable customer form and forwards edits and
 * uploads to a model. showCustomerDetail derives an age from the birthday, builds header, text,
 * dropdown, date, avatar and area rows in a fixed order, and hands the whole list to the view in
 * one call. submitFormWithId keeps the form map and sends the chosen image file as a multipart
 * upload, and showMessage writes its text into that same map under "pic" before passing the map to
 * the view. The model is created in the constructor with this presenter, and hideLoading and
 * showError go straight through to the view.
 */
package com.uf.training.presenter.impl;

import android.text.InputType;

import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.callback.FormCallback;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.dictionary.ValueLabels;
import com.uf.training.fragments.CustomerEditFragment;
import com.uf.training.model.CustomerInfoModel;
import com.uf.training.model.impl.UploadRepository;
import com.uf.training.presenter.CustomerEditView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CustomerInfoPresenter implements CustomerEditView {

    /**
     * Receives the built rows, the completed form map and the loading and error signals.
     */
    private FormCallback view;
    private com.uf.training.model.CustomerInfoModel model;


    /**
     * Set only by submitFormWithId and read by showMessage, so showMessage needs that call to have
     * run first or the put fails on null.
     */
    private HashMap<String, Object> formData;

    public CustomerInfoPresenter(FormCallback view, CustomerEditFragment fragment) {
        this.view = view;
        // The model is built from the fragment and this presenter; nothing else in this class
        // creates or replaces it.
        model = new UploadRepository(fragment,this);
    }

    @Override
    public void showCustomerDetail(CustomerDetailBean customerDetailBean) {
        //客户详情
        int thisYear = Calendar.getInstance().getTime().getYear() ;


        // Date.getYear on both sides counts years since 1900, so the difference is the gap in
        // calendar years, ignoring month and day: a birthday of 2015年06月01日 read in 2024 gives 124
        // - 115 = 9.
        int age = 0;

        // The Chinese year-month-day pattern is tried first and the dashed pattern second; if both
        // fail, including on a null birthday, age stays 0 and the age row shows "0".
        try {
            age = thisYear-( new SimpleDateFormat("yyyy年MM月dd日").parse(customerDetailBean.getBirthDay())).getYear();
        }catch (Exception e){
            try {
                age = thisYear-(new SimpleDateFormat("yyyy-MM-dd").parse(customerDetailBean.getBirthDay())).getYear();
            }catch (Exception e2){

            }
        }



        List<FormMultipleItem> items = new ArrayList<>();

        //基本信息
        FormMultipleItem line = new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("基本信息");
        items.add(line);

        // The customer id travels as the tag of the read-only name row keyed "customerId", not as
        // a row of its own.
        FormMultipleItem item = new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerId")
                .setName("学员姓名").setDefaultValue(customerDetailBean.getName())
                .setTag(customerDetailBean.getCustomerId())
                .setMaxLength(20).setItemMust(true);
        items.add(item);

        // The stored code, "1" or "2", serves as both default and tag, matching the values in
        // genderOptions.
        item = new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "sex").setName("性别")
                .setDefaultValue((customerDetailBean.getSex()))
                .setTag(customerDetailBean.getSex())
                .setDropDownList(OptionLists.genderOptions()).setItemMust(true);
        items.add(item);

        // The age row is editable and limited to three digits, and nothing here ties it to the
        // birthday row below.
        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "year")
                .setName("年龄").setDefaultValue(age+"").setMaxLength(3).setItemInputType(InputType.TYPE_CLASS_NUMBER);
        items.add(item);

        // This is the real calendar year (e.g. 2024), not the 1900-based value in thisYear, because
        // it caps the date picker.
        int calendarYear = Calendar.getInstance().get(Calendar.YEAR);
        item = new FormMultipleItem(FormMultipleItem.SELECT_DATE, "birthDay")
                .setName("出生年月").setDefaultValue(customerDetailBean.getBirthDay()).setMaxYear(calendarYear);
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "cardType")
                .setName("证件类型").setDefaultValue((customerDetailBean.getCardType()))
                .setTag(customerDetailBean.getCardType())
                .setDropDownList(OptionLists.idTypeOptions());
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "cardNo")
                .setDefaultValue(customerDetailBean.getCardNo()).setName("证件号").setMaxLength(18);
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.SELECT_HEAD, "pic")
                .setName("头像")
                .setDefaultValue(customerDetailBean.getPic());
        items.add(item);


        //地区信息
        line = new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("地区信息");
        items.add(line);

        // The default joins province, city and district names with "-", so names A, B and C show
        // as "A-B-C".
        item = new FormMultipleItem(FormMultipleItem.SELECT_AREA, "prefecture")
                .setDefaultValue(customerDetailBean.getPname()+"-"+customerDetailBean.getCname()+"-"+customerDetailBean.getDname())
                .setName("地区").setItemMust(true);
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "address")
                .setName("详细地址").setDefaultValue(customerDetailBean.getAddress()).setMaxLength(50);
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "school")
                .setName("学校").setDefaultValue(customerDetailBean.getSchool()).setMaxLength(50);
        items.add(item);

        //销售属性
        line = new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("销售属性");
        items.add(line);

        // Customer type "2" is shown as a fixed row reading "正式客户". The dropdown only offers types
        // 1 and 3, so a customer of type 2 cannot be switched back. A null type gets the dropdown.
        if("2".equals(customerDetailBean.getCustomerType())){
            item = new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerType")
                    .setName("客户类型").setDefaultValue("正式客户")
                    .setTag(customerDetailBean.getCustomerType())
                    .setItemMust(true);
            items.add(item);
        }else{
            item = new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "customerType")
                    .setName("客户类型").setDefaultValue((customerDetailBean.getCustomerType()))
                    .setDropDownList(OptionLists.customerTypeOptions())
                    .setItemMust(true);
            items.add(item);
        }


        // sourceLabel parses the source with Integer.parseInt, so a null or non-numeric source
        // throws out of this method before showFormItems is reached; a valid code only fills the
        // hint of a read-only row.
        item = new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "source")
                .setName("客户来源")
                .setHint(ValueLabels.sourceLabel(customerDetailBean.getSource()));
        items.add(item);




        view.showFormItems(items);

    }

    @Override
    public void submitFormWithId(HashMap<String, Object> formData, String filePath) {

        this.formData = formData;

        // The image goes out as a FORM-type multipart body with one part named "file" carrying the
        // file's own name; new File throws on a null path.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = new File(filePath);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);

        builder.addFormDataPart("file",file.getName(),requestBody);

        model.uploadFile(builder);


    }
    //上传后返回message ，存进去
    @Override
    public void showMessage(String message) {
        // The message is stored as the avatar value, overwriting any "pic" entry already in the
        // map before the map goes to the view.
        formData.put("pic",message);
        view.showFormData(formData);
    }

    @Override
    public void submitForm(HashMap<String, Object> formData) {
        // Plain submits skip the upload and leave the stored formData untouched.
        model.submitForm(formData);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }


    @Override
    public void showError(String msg) {
        view.showError(msg);
    }

}
