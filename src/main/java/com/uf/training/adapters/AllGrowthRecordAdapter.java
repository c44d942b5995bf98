/*
 * Fills growth-record rows. convert passes each row to bindGrowthRecord, and the editable flag
 * fixed at construction decides whether every row shows its edit control.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.training.R;
import com.uf.training.dictionary.ValueLabels;

import java.util.List;

public class AllGrowthRecordAdapter extends BaseQuickAdapter<AllGrowthRecordsBean> {
    /**
     * Set once in the constructor and applied to every row, so the whole list is either editable
     * or not.
     */
    private boolean editable;

    public AllGrowthRecordAdapter(int layoutResId, List<AllGrowthRecordsBean> data, boolean editable) {
        super(layoutResId, data);
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllGrowthRecordsBean item) {
        bindGrowthRecord(helper, item);
    }

    /**
     * 成长记录选择内容
     */
    protected void bindGrowthRecord(BaseViewHolder helper, AllGrowthRecordsBean item) {
        helper.setText(R.id.item_date, item.getRecordDate());
        // Height and weight are joined as given; for example, 120 and 25 give 身高/体重：120cm/25kg.
        helper.setText(R.id.item_hw, "身高/体重：" + item.getHeight() + "cm/" + item.getWeight() + "kg");
        helper.setText(R.id.item_style, "性格信息：" + ValueLabels.formatCharacters(item.getCharacter()));
        helper.setText(R.id.item_need, "需求信息：" + ValueLabels.formatNeeds(item.getNeeds()));
        helper.setText(R.id.item_remark, "备注：" + item.getRemark());
        // Registered on every row whatever the editable flag is; clicks go to the item-child click
        // listener set on the adapter.
        helper.addOnClickListener(R.id.item_edit);

        // Both branches set visibility explicitly because row views are recycled and may still
        // carry the previous row's state.
        if (editable) {
            helper.setVisible(R.id.item_edit, true);
        } else {
            helper.setVisible(R.id.item_edit, false);
        }

    }
}
