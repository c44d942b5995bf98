/*
 * Binds each BusinessListBean row in a BaseQuickAdapter list. The base adapter calls convert for
 * every row, and convert passes the row to bindBusinessItem, which fills six text views from the
 * bean. A subclass can override bindBusinessItem to change the row content without touching
 * convert.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.R;

import java.util.List;

public class AllBusinessAdapter extends BaseQuickAdapter<BusinessListBean> {

    public AllBusinessAdapter(int layoutResId, List<BusinessListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessListBean item) {
        bindBusinessItem(helper, item);
    }

    /**
     * 商机项选择内容
     */
    protected void bindBusinessItem(BaseViewHolder helper, BusinessListBean item) {
        helper.setText(R.id.item_name, item.getName());
        helper.setText(R.id.item_process, "销售流程：" + item.getProcessName());
        helper.setText(R.id.item_stage, "销售阶段：" + item.getStageName());
        helper.setText(R.id.item_contact, "学员：" + item.getCustomerName());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerName());
        // This label has no colon, so the date is joined straight onto the label text.
        helper.setText(R.id.item_create_date, "创建日期" + item.getCreateDate());
    }
}
