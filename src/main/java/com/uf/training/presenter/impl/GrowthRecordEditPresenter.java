/*
 * Builds the edit form for one growth record and sends the saved map to a record model. The
 * constructor reads a JSON constants string from shared preferences and keeps its character and
 * needs lists, which buildOptions later turns into the choices of the two label rows.
 * showGrowthRecord lays out the rows from the record bean and hands them to the view in one call,
 * and model messages come back through showMessage and are shown as errors.
 */
package com.uf.training.presenter.impl;

import android.text.InputType;

import com.google.gson.Gson;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.callback.FormItemsCallback;
import com.uf.training.fragments.EditGrowthRecordFragment;
import com.uf.training.model.GrowthRecordModel;
import com.uf.training.model.impl.RecordRepository;
import com.uf.training.presenter.GrowthRecordEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrowthRecordEditPresenter implements GrowthRecordEditView {

    private FormItemsCallback view;
    private GrowthRecordModel model;

    /**
     * Filled only when the stored constants parse to a bean; otherwise both lists stay null and
     * the label rows get empty choice lists.
     */
    private List<ConstsBean.CharacterBean> characterOptions;
    private List<ConstsBean.NeedsBean> needsOptions;

    public GrowthRecordEditPresenter(EditGrowthRecordFragment fragment,FormItemsCallback view) {
        this.view = view;
        model = new RecordRepository(this,fragment);

        // Reads the "commonConstants" entry, falling back to an empty string when nothing is
        // stored.
        SpUtils shared = new SpUtils(fragment.getActivity(),"spName");
        String consts = shared.getString("commonConstants","");
        ConstsBean bean = new Gson().fromJson(consts,ConstsBean.class);
        if(bean!=null){
            characterOptions = bean.getCharacter();
            needsOptions = bean.getNeeds();
        }
    }

    @Override
    public void showGrowthRecord(AllGrowthRecordsBean growthRecord,String customerId) {

        List<FormMultipleItem> items = new ArrayList<>();

        FormMultipleItem item = new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "contactId")
                .setName("关联客户").setDefaultValue(customerId).setClearAddMap(true);
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.SELECT_DATE, "recordDate")
                .setName("记录日期").setDefaultValue(growthRecord.getRecordDate());
        items.add(item);


        //身高
        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "height")
                .setName("身高").setDefaultValue(growthRecord.getHeight())
                .setItemInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3);
        items.add(item);

        //体重
        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "weight")
                .setName("体重").setDefaultValue(growthRecord.getWeight())
                .setItemInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3);
        items.add(item);
        //性格特点
        //需求信息
        item = new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "character")
                .setName("性格特点").setDropDownList(buildOptions(1))
                .setDefaultValue(growthRecord.getCharacter())
                .setLabelTitle("性格特点(可选)");

        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "needs")
                .setName("需求信息").setDefaultValue(growthRecord.getNeeds())
                .setDropDownList(buildOptions(2))
                .setLabelTitle("需求信息(可选)");
        items.add(item);

        item = new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark")
                .setDefaultValue(growthRecord.getRemark())
                .setName("备注")
                .setDefaultValue(growthRecord.getRemark());
        items.add(item);

        view.showFormItems(items);


    }

    /**
     * Each option's title is its name and its value its type; any other type number, or a list
     * that is still null, returns an empty list rather than null.
     */
    private List<BottomItem> buildOptions(int type){
        List<BottomItem> bottomItems = new ArrayList<>();

        if(type==1 && characterOptions!=null){
            for(ConstsBean.CharacterBean character : characterOptions){
                BottomItem b = new BottomItem();
                b.setTitle(character.getName());
                b.setValue(character.getType());
                bottomItems.add(b);
            }
        }else if(type==2 && needsOptions!=null){
            for(ConstsBean.NeedsBean b : needsOptions){
                BottomItem bb = new BottomItem();
                bb.setTitle(b.getName());
                bb.setValue(b.getType());
                bottomItems.add(bb);
            }
        }


        return bottomItems;
    }




    @Override
    public void submitForm(HashMap<String, Object> map) {
        model.submitRecord(map);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showMessage(String message) {

        // Every model message, not only failures, is shown through the view's error display.
        view.showError(message);
    }
}
