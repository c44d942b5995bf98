/*
 * Binds one sales-briefing record to a list row. It shows the title, contract count, contract
 * amount, new and stage customer counts, and a combined visit figure. Each item is cast to
 * JobBriefingBean, so the list must hold only that type. The row's detail button is registered as
 * a child click, so the host's child-click listener handles it.
 */
package com.uf.training.adapters;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.jobs.JobBriefingBean;
import com.uf.training.R;

import java.text.DecimalFormat;
import java.util.List;

public class JobBriefingAdapter extends BaseQuickAdapter {

    public JobBriefingAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBriefing(helper, (JobBriefingBean) item);
    }

    protected void bindBriefing(BaseViewHolder helper, JobBriefingBean item) {
        if (item.getReportType() == 1) {
        } else if (item.getReportType() == 2) {
        }

        helper.setText(R.id.item_type, "销售简报（" + item.getTitle() + "）");
        helper.setText(R.id.item_all_count, item.getValidContractCnt() + "单");


        // The check for an empty string comes first, so an empty fee never reaches Float.valueOf.
        // A fee of "25000" passes the threshold and becomes 25000/10000 = 2.5. It is formatted as
        // "¥2.50万". A non-numeric fee throws NumberFormatException here.
        if (!TextUtils.isEmpty(item.getContractFee()) && Float.valueOf(item.getContractFee()) >= 10000) {
            helper.setText(R.id.item_all_money, "¥" + new DecimalFormat("##0.00").format(Float.valueOf(item.getContractFee()) / 10000f) + "万");
        } else {
            // Fees below 10000 are shown unformatted. For example, "9999.5" becomes "¥9999.5".
            helper.setText(R.id.item_all_money, "¥" + item.getContractFee());
        }

        helper.setText(R.id.item_add_custom_count, item.getNewCustomerCnt() + "个");
        helper.setText(R.id.item_stage_custom_count, item.getStageCustomerCnt() + "个");

        String visitFirstValue = item.getVisitCustomerCnt() + "个";
        String visitSecondValue = item.getVisitCnt() + "次";

        // Distinct customers and total visits share one view. For example, 3 customers and 5
        // visits show "3个/5次".
        helper.setText(R.id.item_visit_count, visitFirstValue + "/" + visitSecondValue);

        helper.addOnClickListener(R.id.item_todetail);

    }
}
