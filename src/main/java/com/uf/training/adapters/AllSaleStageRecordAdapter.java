/*
 * Binds sale-stage record rows. bindSaleStageRecord writes the advance date, manager, process,
 * stage and remark, and shows the edit control only when the adapter was built as editable.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.training.R;

import java.util.List;

public class AllSaleStageRecordAdapter extends BaseQuickAdapter<SaleStageRecordBean> {
    /**
     * Fixed at construction and applied to every row alike.
     */
    private boolean editable;

    public AllSaleStageRecordAdapter(int layoutResId, List<SaleStageRecordBean> data, boolean editable) {
        super(layoutResId, data);
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleStageRecordBean item) {
        bindSaleStageRecord(helper, item);
    }

    /**
     * 销售阶段记录选择内容
     */
    protected void bindSaleStageRecord(BaseViewHolder helper, SaleStageRecordBean item) {
        // The date is shown as received, with no formatting.
        helper.setText(R.id.item_date, item.getAdvanceDate());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerName());
        helper.setText(R.id.item_process, "销售流程：" + item.getProcessName());
        helper.setText(R.id.item_stage, "销售阶段：" + item.getStageName());
        helper.setText(R.id.item_desc, "阶段描述：" + item.getRemark());

        helper.addOnClickListener(R.id.item_edit);

        // Both branches set visibility because recycled row views keep the previous row's state.
        if (editable) {
            helper.setVisible(R.id.item_edit, true);
        } else {
            helper.setVisible(R.id.item_edit, false);
        }


    }
}
