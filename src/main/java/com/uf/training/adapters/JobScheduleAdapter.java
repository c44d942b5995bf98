/*
 * Renders one schedule entry per row. The numeric status string picks a coloured icon and a label:
 * 1 is unfinished, 2 is done and 3 is expired. The icon is drawn to the left of the topic text,
 * and the customer, contact and owner names follow as labelled text. The Context given at
 * construction is used only to load those drawables.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.jobs.JobScheduleBean;
import com.uf.training.R;

public class JobScheduleAdapter extends BaseQuickAdapter<JobScheduleBean> {

    private Context context;

    public JobScheduleAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobScheduleBean item) {
        bindSchedule(helper, item);
    }

    protected void bindSchedule(BaseViewHolder helper, JobScheduleBean item) {
        Drawable drawable;
        String statusText;

        TextView textView = helper.getView(R.id.item_theme);

        // A null or non-numeric status throws NumberFormatException here, before anything is
        // bound.
        int status = Integer.parseInt(item.getStatus());
        // These defaults are the fallback. Any status other than 1, 2 or 3 still shows the yellow
        // icon with the "未完成" label.
        drawable = context.getResources().getDrawable(R.drawable.order_icon_yellow);
        statusText = "未完成";

        if (status == 1) {
            statusText = "未完成";
            drawable = context.getResources().getDrawable(R.drawable.order_icon_yellow);
        } else if (status == 2) {
            statusText = "已完成";
            drawable = context.getResources().getDrawable(R.drawable.order_icon_green);
        } else if (status == 3) {
            statusText = "已过期";
            drawable = context.getResources().getDrawable(R.drawable.order_icon_red);
        }

        // setCompoundDrawables draws using the drawable's existing bounds. Without this call the
        // icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);

        textView.setText(item.getTopic());
        helper.setText(R.id.item_status, "(" + statusText + ")");

        helper.setText(R.id.item_custom_name, "学员：" + item.getCustomerName());
        helper.setText(R.id.item_contract_name, "联系人：" + item.getContactName());
        helper.setText(R.id.item_manager_name, "负责人：" + item.getManagerUserName());

    }
}
