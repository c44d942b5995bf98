/*
 * Shows contract totals per product type, either as an order count or as an amount, depending on
 * the displayMode given at construction. Mode 1 shows the count followed by 单, and mode 2 shows
 * the amount preceded by ¥. Any other mode sets no text.
 */
package com.uf.training.adapters;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.training.R;

import java.text.DecimalFormat;
import java.util.List;

public class CardCountMoneyAdapter extends BaseQuickAdapter<JobBriefingDetailBean.ContractBean> {
    /**
     * The constructor overwrites this initial value with its argument.
     */
    private int displayMode = 1;

    public CardCountMoneyAdapter(int displayMode, int layoutResId, List<JobBriefingDetailBean.ContractBean> data) {
        super(layoutResId, data);
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobBriefingDetailBean.ContractBean item) {
        bindCardCountMoney(helper, item);
    }

    /**
     * 单数或金额
     */
    protected void bindCardCountMoney(BaseViewHolder helper, JobBriefingDetailBean.ContractBean item) {
        if (displayMode == 1) {
            helper.setText(R.id.item_name, item.getProductTypeName());
            helper.setText(R.id.item_count_money, item.getCnt() + "单");
        } else if (displayMode == 2) {

            helper.setText(R.id.item_name, item.getProductTypeName()+"金额");

            // Amounts of 10000 or more are scaled to units of 万 with two decimals, so fee "25000"
            // becomes ¥2.50万; smaller or empty fees are printed as given, such as ¥9800.
            if (!TextUtils.isEmpty(item.getFee()) && Float.valueOf(item.getFee()) >= 10000) {
                float totalMoney = Float.valueOf(item.getFee()) / 10000;
                DecimalFormat myformat = new DecimalFormat("##0.00");
                helper.setText(R.id.item_count_money, "¥" + myformat.format(totalMoney) + "万");
            } else {
                helper.setText(R.id.item_count_money, "¥"  + item.getFee());
            }
        }
    }
}
