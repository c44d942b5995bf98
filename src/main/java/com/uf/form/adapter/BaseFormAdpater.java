/*
 * Adapts a list of FormMultipleItem rows into a RecyclerView form with one holder class per item
 * type, and gathers the entered values into one map. The constructor seeds the shared values map
 * from each item's key and value. createFormViewHolder then picks a holder per type, hands most of
 * them that same map, wires dropdowns and pickers through fragmentManager and records every holder
 * in holders. Binding passes each item to its holder, and collectValues merges each holder's own
 * value map back into values. fragmentManager has to be set before holders are created, because
 * pickers are wired only at creation.
 */
package com.uf.form.adapter;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.viewholder.BaseFormViewHolder;
import com.uf.form.viewholder.FormAddSchooltimeViewHolder;
import com.uf.form.viewholder.FormAreaSelectViewHolder;
import com.uf.form.viewholder.FormChooseImgViewHolder;
import com.uf.form.viewholder.FormChooseJumpViewHolder;
import com.uf.form.viewholder.FormChooseViewHolder;
import com.uf.form.viewholder.FormDatePickerViewHolder;
import com.uf.form.viewholder.FormDateTimePickerViewHolder;
import com.uf.form.viewholder.FormDropdownViewHolder;
import com.uf.form.viewholder.FormEditTextViewHolder;
import com.uf.form.viewholder.FormHeadImgViewHolder;
import com.uf.form.viewholder.FormHeadTitleViewHolder;
import com.uf.form.viewholder.FormLabelViewHolder;
import com.uf.form.viewholder.FormNumberPickerViewHolder;
import com.uf.form.viewholder.FormSMSViewHolder;
import com.uf.form.viewholder.FormSeparatorViewHolder;
import com.uf.form.viewholder.FormSwitchViewHolder;
import com.uf.form.viewholder.FormTextAreaViewHolder;
import com.uf.form.viewholder.FormTextViewViewHolder;
import com.uf.form.viewholder.FormTimePickerViewHolder;
import com.uf.form.viewholder.FormUserChooseViewHolder;
import com.uf.form.viewholder.FormWeekTimePickerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多样式表单基本 adapter
 */


public class BaseFormAdpater extends BaseQuickAdapter<FormMultipleItem> {
    /**
     * Holder built by the last createFormViewHolder call.
     */
    protected BaseFormViewHolder currentHolder;
    /**
     * Every holder createFormViewHolder has built, in creation order; nothing here removes one, so
     * the list grows with holder creation, not with the item count.
     */
    protected List<BaseFormViewHolder> holders = new ArrayList<>();
    /**
     * Key-to-value map shared by reference with most holders; initValues fills it first and
     * collectValues overwrites it, so a key that no holder reports keeps its initial value.
     */
    public HashMap<String, Object> values = new HashMap<>();
    /**
     * Read only while holders are created, to attach dropdown, label and picker dialogs; the date,
     * time, area and week pickers are skipped when it is null.
     */
    public FragmentManager fragmentManager;

    ///初始化form item数据
    public BaseFormAdpater(List data) {
        // The base adapter keeps the list as its data, and initValues then iterates the same list,
        // so it must not be null.
        super(data);
        initValues(data);
    }

    /**
     * 初始化表单数要填充的值
     */
    public void initValues(List<FormMultipleItem> datas) {
        // Items with a null or empty key are skipped; with duplicate keys the later item wins,
        // e.g. (name, "Tom") then (name, "Ann") leaves name = "Ann".
        for (FormMultipleItem model : datas) {
            if (!TextUtils.isEmpty(model.getItemKey())) {
                values.put(model.getItemKey(), model.getItemValue());
            }
        }
    }

    /**
     * 按条目类型创建表单 ViewHolder
     */
    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int layoutResId) {
        // The int received here is treated as a form item type, the value getDefItemViewType
        // returns, not as a layout id.
        return createFormViewHolder(parent, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Positions at or past the data size fall back to the base adapter's type; every other
        // position uses its item's own type.
        if (position < getData().size()) {
            return ((FormMultipleItem) getItem(position)).getItemType();
        }
        return super.getDefItemViewType(position);
    }

    /**
     * Maps an item type to its holder. Types 1 and 15 share the same holder. Types 9 and 14, and
     * any value not listed, get a title row that submits nothing.
     */
    public BaseFormViewHolder createFormViewHolder(ViewGroup parent, int type) {
        View view;
        switch (type) {
            case FormMultipleItem.TEXT_VIEW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormTextViewViewHolder.layoutRes, parent, false);
                currentHolder = new FormTextViewViewHolder(view, values);
                break;
            case FormMultipleItem.EDIT_TEXT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormEditTextViewHolder.layoutRes, parent, false);
                currentHolder = new FormEditTextViewHolder(view, values);
                break;
            case FormMultipleItem.SELECT_DROPDOWN:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormDropdownViewHolder.layoutRes, parent, false);
                currentHolder = new FormDropdownViewHolder(view,values);
                // Unlike the picker cases below, this setup does not check fragmentManager first.
                if (currentHolder != null) {
                    ((FormDropdownViewHolder) currentHolder).setupDropdown(fragmentManager);
                }
                break;
            case FormMultipleItem.SELECT_DATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormDatePickerViewHolder.layoutRes, parent, false);
                currentHolder = new FormDatePickerViewHolder(view,values);
                // The picker is attached to the holder's valueView; without a fragmentManager the
                // holder is returned with no picker.
                if (currentHolder != null && fragmentManager != null) {
                    ((FormDatePickerViewHolder) currentHolder).setupDatePicker(((FormDatePickerViewHolder) currentHolder).valueView, fragmentManager);
                }

                break;
            case FormMultipleItem.SELECT_DATETIME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormDateTimePickerViewHolder.layoutRes, parent, false);
                currentHolder = new FormDateTimePickerViewHolder(view,values);
                // Same wiring as the date case, with "日期" as the first argument.
                if (currentHolder != null && fragmentManager != null) {
                    ((FormDateTimePickerViewHolder) currentHolder).setupDateTimePicker("日期", ((FormDateTimePickerViewHolder) currentHolder).valueView, fragmentManager);
                }
                break;
            case FormMultipleItem.SELECT_TIME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormTimePickerViewHolder.layoutRes, parent, false);
                currentHolder = new FormTimePickerViewHolder(view,values);
                // Same wiring again, with "时间" as the first argument.
                if (currentHolder != null && fragmentManager != null) {
                    ((FormTimePickerViewHolder) currentHolder).setupTimePicker("时间", ((FormTimePickerViewHolder) currentHolder).valueView, fragmentManager);
                }

                break;
            case FormMultipleItem.SELECT_NUMBER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormNumberPickerViewHolder.layoutRes, parent, false);
                currentHolder = new FormNumberPickerViewHolder(view,values);
                break;
            case FormMultipleItem.TEXT_AREA:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormTextAreaViewHolder.layoutRes, parent, false);
                currentHolder = new FormTextAreaViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_SWTICH:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormSwitchViewHolder.layoutRes, parent, false);
                currentHolder = new FormSwitchViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_HEAD:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormHeadImgViewHolder.layoutRes, parent, false);
                currentHolder = new FormHeadImgViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_HEAD_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(FormHeadTitleViewHolder.layoutRes, parent, false);
                currentHolder = new FormHeadTitleViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_SMS_CODE:
                view = LayoutInflater.from(parent.getContext()).inflate(FormSMSViewHolder.layoutRes, parent, false);
                currentHolder = new FormSMSViewHolder(view,values);
                break;
            // HIDDEN rows get the same layout and holder class as TEXT_VIEW rows.
            case FormMultipleItem.HIDDEN:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormTextViewViewHolder.layoutRes, parent, false);
                currentHolder = new FormTextViewViewHolder(view,values);
                break;
            case FormMultipleItem.SEPARATOR:
                view = LayoutInflater.from(parent.getContext()).inflate(FormSeparatorViewHolder.layoutRes, parent, false);
                // This holder, and the school-time, user-choose and choose-item holders below, are
                // built without the values map; they reach it only through getValues in
                // collectValues.
                currentHolder = new FormSeparatorViewHolder(view);
                break;
            case FormMultipleItem.SELECT_CHOOSE_IMG: //选择图片
                view = LayoutInflater.from(parent.getContext()).inflate(FormChooseImgViewHolder.LAYOUT, parent, false);
                currentHolder = new FormChooseImgViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_CHOOSE_JUMP: //选择跳转到下一级
                view = LayoutInflater.from(parent.getContext()).inflate(FormChooseJumpViewHolder.LAYOUT, parent, false);
                currentHolder = new FormChooseJumpViewHolder(view,values);
                break;
            case FormMultipleItem.SELECT_LABEL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormLabelViewHolder.layoutRes, parent, false);
                currentHolder = new FormLabelViewHolder(view,values);
                if (currentHolder != null) {
                    ((FormLabelViewHolder) currentHolder).showDropDown(fragmentManager);
                }

                break;
            case FormMultipleItem.SELECT_AREA:
                view = LayoutInflater.from(parent.getContext()).inflate(FormAreaSelectViewHolder.LAYOUT, parent, false);
                currentHolder = new FormAreaSelectViewHolder(view,values);
                // Same null guard as the pickers above, with "地区" as the first argument.
                if (currentHolder != null && fragmentManager != null) {
                    ((FormAreaSelectViewHolder) currentHolder).showAreaPicker("地区", ((FormAreaSelectViewHolder) currentHolder).valueView, fragmentManager);
                }
                break;
            case FormMultipleItem.SELECT_WEEK_TIME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormWeekTimePickerViewHolder.layoutRes, parent, false);
                currentHolder = new FormWeekTimePickerViewHolder(view,values);
                // Same wiring as the date picker, also with "日期" as the first argument.
                if (currentHolder != null && fragmentManager != null) {
                    ((FormWeekTimePickerViewHolder) currentHolder).setupWeekTimePicker("日期", ((FormWeekTimePickerViewHolder) currentHolder).valueView, fragmentManager);
                }
                break;
            case FormMultipleItem.ADD_SCHOOLTIME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormAddSchooltimeViewHolder.LAYOUT, parent, false);
                currentHolder = new FormAddSchooltimeViewHolder(view);
                break;

                ///////////////////////////综合类多选「人事」选人 start/////////////////////////////
            case FormMultipleItem.SELECT_CHOOSE_DEPT: //人事选部门 或者成员
            case FormMultipleItem.SELECT_CHOOSE_USER: //选人 综合类
            case FormMultipleItem.SELECT_CHOOSE_ALL: //选择部门
            case FormMultipleItem.SELECT_CHOOSE:
                // All four choose types fall through to this one layout and holder class.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(FormUserChooseViewHolder.layoutRes, parent, false);
                currentHolder = new FormUserChooseViewHolder(view);
                break;
            case FormMultipleItem.SELECT_CHOOSE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(FormChooseViewHolder.LAYOUT, parent, false);
                currentHolder = new FormChooseViewHolder(view);
                break;

            ///////////////////////////综合类选人 end/////////////////////////////
            default:
                // Any other type, unknown ones included, gets a header title row that shares the
                // values map.
                view = LayoutInflater.from(parent.getContext()).inflate(FormHeadTitleViewHolder.layoutRes, parent, false);
                currentHolder = new FormHeadTitleViewHolder(view, values);
                break;
        }
        // Recorded so collectValues can still read holders whose views have scrolled away.
        if (currentHolder != null)
            holders.add(currentHolder);
        // currentHolder keeps pointing at this holder until the next creation, so subclasses can
        // read it.
        return currentHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, FormMultipleItem item) {
        // The cast holds because every holder comes from createFormViewHolder; bindItem is the
        // hook subclasses override.
        bindItem((BaseFormViewHolder) helper, item);
    }

    protected void bindItem(BaseFormViewHolder helper, FormMultipleItem item) {
        helper.bindItem(item);
    }

    /**
     * 收集表单填充的值
     */
    public HashMap<String, Object> collectValues() {
        // Holders that show no row now (recycled, maybe still carrying an old row's key and text)
        // are merged first, then the ones that show a row, so these win; within each pass the
        // later created wins. getKey must not return null, because trim is called on it.
        for (boolean shown : new boolean[]{false, true}) {
            for (BaseFormViewHolder holder : holders) {
                // getParent is non-null only while the holder's view is attached to the list; a
                // holder whose getValues is null or whose key is blank after trimming adds
                // nothing.
                if ((holder.itemView.getParent() != null) == shown && holder.getValues() != null && !TextUtils.isEmpty(holder.getKey().trim())) {
                    // Logs each merged key and its map at error level under the tag "TAG".
                    Log.e("TAG",holder.getKey()+"---->"+holder.getValues());
                    // putAll overwrites equal keys, which is how later holders win: a detached
                    // holder giving {name: "Tom"} then an attached one giving {name: "Ann"} leaves
                    // name = "Ann".
                    values.putAll(holder.getValues());
                }
            }
        }
        // Returns the values field itself, not a copy, so callers share it with the holders and
        // see any initial entries no holder overwrote.
        return values;
    }
}
