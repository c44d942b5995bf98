/*
 * Binds a shorter business row than AllBusinessAdapter. bindBusinessFlow writes only the name,
 * student, manager and creation date, and leaves out process and stage.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.R;

import java.util.List;

public class BusinessFlowAdapter extends BaseQuickAdapter<BusinessListBean> {

    public BusinessFlowAdapter(int layoutResId, List<BusinessListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessListBean item) {
        bindBusinessFlow(helper, item);
    }

    /**
     * 商机选择内容
     */
    protected void bindBusinessFlow(BaseViewHolder helper, BusinessListBean item) {
        helper.setText(R.id.item_name, item.getName());
        helper.setText(R.id.item_contact, "学员：" + item.getCustomerName());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerName());
        // As in AllBusinessAdapter, the date label has no colon, so the value follows the label
        // text directly.
        helper.setText(R.id.item_create_date, "创建日期" + item.getCreateDate());
    }
}
