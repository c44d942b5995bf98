/*
 * Drives the new-student customer form. It builds the field list the view shows and reads cached
 * option lists for the label pickers. It uploads a chosen portrait and hands the completed field
 * map to the view, and it sends submitted data to ManagerModel. The constructor parses the
 * constants JSON stored under "commonConstants" and keeps its character and needs lists for
 * building the form later. The portrait path runs in two steps: showDataWithTitle stores the map
 * and starts the upload, then onUploadSuccess adds the returned value under "pic" before passing
 * the map on.
 */
package com.uf.training.presenter.impl;

import android.text.InputType;

import com.google.gson.Gson;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.contract.ManagerContract;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.CustomerAddFragment;
import com.uf.training.model.impl.ManagerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CustomerFormPresenter implements ManagerContract.ManagerLoader {
    private ManagerContract.ManagerViewer view;
    private ManagerContract.Submitter model;
    /**
     * This is the option source for the character label picker, and it stays null when no
     * constants were cached.
     */
    private List<ConstsBean.CharacterBean> characters;
    private List<ConstsBean.NeedsBean> needs;
    /**
     * This is the fragment given to the constructor, and it also serves as the model's data
     * source.
     */
    private CustomerAddFragment page;
    /**
     * Holds the field values while the portrait upload runs. showDataWithTitle sets it and
     * onUploadSuccess reads it.
     */
    private HashMap<String, Object> formData;

    public CustomerFormPresenter(CustomerAddFragment fragment, ManagerContract.ManagerViewer callback) {
        this.view = callback;
        this.page = fragment;
        this.model = new ManagerModel(page, this);

        // The constants come from the preference store named "spName", and an empty string is the
        // default when nothing is stored.
        SpUtils sp = new SpUtils(fragment.getActivity(), "spName");
        String storeConstants = sp.getString("commonConstants", "");
        // Gson returns null for empty input. When nothing is cached, mConstsBean is null and both
        // option lists stay null, so buildDropDownItems then returns empty lists.
        ConstsBean mConstsBean = new Gson().fromJson(storeConstants, ConstsBean.class);
        if (mConstsBean != null) {
            characters = mConstsBean.getCharacter();
            needs = mConstsBean.getNeeds();
        }
    }

    @Override
    public void showManagers(List<ManagerListBean> shopList) {
        view.showManagers(shopList);
    }

    @Override
    public void onSubmitSuccess(String empty) {
        view.showCreateSuccess(empty);
    }

    @Override
    public void showLoading() {
        // Despite its name, this method builds the whole form in display order. It has five
        // sections, each opened by a SELECT_HEAD_TITLE row and followed by its fields, with each
        // field carrying its key string.
        List<FormMultipleItem> list = new ArrayList<>();
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("基本信息"));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "name").setName("学员姓名").setHint("请输入").setMaxLength(20).setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "sex").setName("性别").setDropDownList(OptionLists.genderOptions()).setHint("请选择").setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "year").setName("年龄").setHint("请输入").setMaxLength(2).setItemInputType(InputType.TYPE_CLASS_NUMBER));
        // The birth-date picker's maximum year is read from the device calendar each time the form
        // is built.
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "birthDay").setHint("请选择").setName("出生年月").setMaxYear(maxYear));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "cardType").setName("证件类型").setHint("请选择").setDropDownList(OptionLists.idTypeOptions()));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "cardNo").setName("证件号码").setHint("请输入"));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD, "pic").setName("头像"));

        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("成长信息"));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "height").setName("身高(cm)").setItemInputType(InputType.TYPE_CLASS_NUMBER).setHint("请输入").setMaxLength(3));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "weight").setName("体重(kg)").setItemInputType(InputType.TYPE_CLASS_NUMBER).setHint("请输入").setMaxLength(3));
        // The label options are built from the cached constants: argument 1 selects the character
        // list and argument 2 selects the needs list.
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "character").setHint("请选择").setName("性格特点").setDropDownList(buildDropDownItems(1)).setLabelTitle("性格特点(可选)"));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "needs").setName("需求信息").setHint("请选择").setDropDownList(buildDropDownItems(2)).setLabelTitle("需求信息(可选)"));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "growthRemark").setName("备注").setHint("请输入").setMaxLength(50));

        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("联系人信息"));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "contactName").setName("联系人姓名").setHint("请输入").setMaxLength(20).setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "contactType").setName("与学员关系").setHint("请选择").setDropDownList(OptionLists.relationOptions()).setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "contactPhone").setName("电话").setHint("请输入").setMaxLength(11).setItemInputType(InputType.TYPE_CLASS_NUMBER).setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "contactWechat").setName("微信").setHint("请输入").setMaxLength(20));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "contactRemark").setName("备注").setHint("请输入").setMaxLength(50));

        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("地区信息"));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_AREA, "prefecture").setName("地区").setHint("请选择").setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "address").setName("详细地址").setHint("请输入").setMaxLength(50));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "school").setName("学校").setHint("请输入").setMaxLength(50));

        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("销售属性"));
        // Customer type is a TEXT_VIEW row with a preset display value and tag "1" rather than a
        // picker.
        list.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerType").setName("客户类型").setDefaultValue("潜在客户").setTag("1"));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "source").setName("客户来源").setHint("请选择").setItemMust(true).setDropDownList(OptionLists.referralSourceOptions()));
        // The manager row is a SELECT_CHOOSE_JUMP item, not a dropdown with a fixed list.
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_JUMP, "managerUserId").setName("负责人").setItemMust(true));

        view.showFormItems(list);
    }

    /**
     * Maps cached constants to picker items, using the name as title and the type as value. Type 1
     * reads characters and type 2 reads needs. Any other type, or a null list, gives an empty
     * list, never null.
     */
    private List<BottomItem> buildDropDownItems(int type) {
        List<BottomItem> bottomItems = new ArrayList<>();
        if (type == 1 && characters != null) {
            for (ConstsBean.CharacterBean characterBean : characters) {
                BottomItem item = new BottomItem();
                item.setTitle(characterBean.getName());
                item.setValue(characterBean.getType());
                bottomItems.add(item);
            }
        } else if (type == 2 && needs != null) {
            for (ConstsBean.NeedsBean needBean : needs) {
                BottomItem item = new BottomItem();
                item.setTitle(needBean.getName());
                item.setValue(needBean.getType());
                bottomItems.add(item);
            }
        }
        return bottomItems;
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        // The field map goes to the model unchanged.
        model.showSubmitResult(map);
    }

    @Override
    public void showDataWithTitle(HashMap<String, Object> map, String address) {
        // Stored for onUploadSuccess. A second call before the upload returns replaces it.
        formData = map;
        // upload the picture file as multipart form data
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The address is treated as a local file path. The whole file becomes one part named
        // "file", with the file's own name as its filename.
        File file = new File(address);
        // RequestBody.create with a File reads the file when the request is written, so the file
        // must still exist at that point.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), imageBody);
        model.submitParts(builder);
    }

    @Override
    public void onUploadSuccess(String message) {
        // Requires a prior showDataWithTitle call, which sets formData. The upload's returned
        // string is stored under "pic", and the updated map then goes back to the view.
        formData.put("pic", message);
        view.showData(formData);
    }

    @Override
    public void showWarning(String message) {
        // Warnings go to the model's showSubmitMessage rather than to the view directly.
        model.showSubmitMessage(message);
    }

    @Override
    public void showManagerError(String s) {
        // A manager-loading error is shown through the view's empty state.
        view.showEmpty(s);
    }

    @Override
    public void showErrorMessage(String s) {
        view.showError(s);
    }
}
