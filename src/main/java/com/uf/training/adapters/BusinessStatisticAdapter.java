/*
 * Shows one statistic per row as a title plus a NumberProgressBar set to the item's progress
 * value.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.training.R;
import com.uf.training.customviews.downloadingview.NumberProgressBar;
import com.uf.training.datastruts.BusinessStatustic;

public class BusinessStatisticAdapter extends BaseQuickAdapter<BusinessStatustic> {

    /**
     * Passes layout id 0 and no data; because the constructor is protected, only subclasses or
     * classes in the same package can call it.
     */
    protected BusinessStatisticAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessStatustic item) {
        bindBusinessStatistic(helper, item);
    }

    /**
     * 商机统计进度
     */
    protected void bindBusinessStatistic(BaseViewHolder helper, BusinessStatustic item) {
        helper.setText(R.id.item_title, item.getTitle());
        NumberProgressBar bnp = helper.getView(R.id.item_progress);
        bnp.setProgress(item.getProgress());
    }
}
