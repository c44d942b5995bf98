/*
 * Shows each contact as a single line of name, colon and phone. convert passes each row to
 * bindBottomContract, which a subclass can override.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.R;

import java.util.List;

public class BottomContractAdapter extends BaseQuickAdapter<AllLinkManBean> {


    public BottomContractAdapter(int layoutResId, List<AllLinkManBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllLinkManBean item) {
        bindBottomContract(helper, item);
    }

    /**
     * 联系人及电话
     */
    protected void bindBottomContract(BaseViewHolder helper, AllLinkManBean item) {
        // The fields are joined as given, with no space around the colon.
        helper.setText(R.id.item_linkman, item.getName() + ":" + item.getPhone());

    }
}
