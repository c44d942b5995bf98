/*
 * Renders one visit record per row. The numeric status string picks a coloured icon and a label: 1
 * is unfinished, 2 is done and 3 is expired. The icon is drawn left of the topic title. The
 * status, customer, contact, owner and planned date follow as labelled text, and the constructor's
 * Context is used to load the icons.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.R;

import java.util.List;

public class VisitAdapter extends BaseQuickAdapter<VisitListBean> {

    private Context context;

    public VisitAdapter(Context context, int layoutResId, List<VisitListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitListBean item) {
        bindVisit(helper, item);
    }

    protected void bindVisit(BaseViewHolder helper, VisitListBean item) {

        Drawable drawable;
        String statusText;
        // A null or non-numeric status throws NumberFormatException before the row is filled.
        int status = Integer.parseInt(item.getStatus());
        // This is the fallback. Statuses other than 1, 2 or 3 render as unfinished with the yellow
        // icon.
        drawable = context.getResources().getDrawable(R.drawable.order_icon_yellow);
        statusText = "未完成";

        if (status == 1) {
            drawable = context.getResources().getDrawable(R.drawable.order_icon_yellow);
            statusText = "未完成";
        } else if (status == 2) {
            drawable = context.getResources().getDrawable(R.drawable.order_icon_green);
            statusText = "已完成";
        } else if (status == 3) {
            drawable = context.getResources().getDrawable(R.drawable.order_icon_red);
            statusText = "已过期";
        }

        // The bounds must be set before setCompoundDrawables, which does not size the drawable
        // itself. An unsized icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        TextView title = helper.getView(R.id.item_title);
        title.setText(item.getTopic());
        title.setCompoundDrawables(drawable, null, null, null);

        helper.setText(R.id.item_status, "(" + statusText + ")");
        helper.setText(R.id.item_customer, "学员：" + item.getCustomerName());
        helper.setText(R.id.item_contact, "联系人：" + item.getContactName());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerUserName());
        // The planned date is shown as stored on the bean, with no formatting here.
        helper.setText(R.id.item_plan_date, "计划日期：" + item.getPlanDate());


    }
}
