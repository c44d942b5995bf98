/*
 * Binds follow-up visit rows. bindVisit maps the numeric status to an icon, a badge background, a
 * label and a dot colour, and places the icon to the left of the topic title. It then splits the
 * planned date into a year field and a month field. Status 1 uses yellow, 2 green and 3 red; any
 * other status keeps the yellow icon chosen before the branch and leaves the badge and dot
 * unchanged.
 */
package com.uf.training.adapters;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.R;

import java.util.List;

public class AllVisitAdapter extends BaseQuickAdapter<VisitListBean> {

    public AllVisitAdapter(int layoutResId, List<VisitListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitListBean item) {
        bindVisit(helper, item);
    }

    /**
     * 回访项选择内容
     */
    protected void bindVisit(BaseViewHolder helper, VisitListBean item) {
        Drawable drawable = null;
        // A non-numeric status makes parseInt throw before anything is bound.
        int intstatus = Integer.parseInt(item.getStatus());
        // Default icon, kept when the status matches none of the branches below.
        Drawable drawableRed = mContext.getResources().getDrawable(R.drawable.order_icon_yellow);
        if (intstatus == 1)
        {
            drawableRed = mContext.getResources().getDrawable(R.drawable.order_icon_yellow);
            helper.setBackgroundRes(R.id.item_status, R.drawable.item_visit_status_ybg);
            helper.setText(R.id.item_status, "未完成");
            helper.setBackgroundRes(R.id.item_dot, R.drawable.shape_head_title_round_yellow);

        } else if (intstatus == 2)
        {
            drawableRed = mContext.getResources().getDrawable(R.drawable.order_icon_green);
            helper.setBackgroundRes(R.id.item_status, R.drawable.item_visit_status_gbg);
            helper.setText(R.id.item_status, "已完成");
            helper.setBackgroundRes(R.id.item_dot, R.drawable.shape_head_title_round_green);
        } else if (intstatus == 3)
        {
            drawableRed = mContext.getResources().getDrawable(R.drawable.order_icon_red);
            helper.setBackgroundRes(R.id.item_status, R.drawable.item_visit_status_rbg);
            // Uses the same label text as status 2; only the colours tell statuses 2 and 3 apart
            // on screen.
            helper.setText(R.id.item_status, "已完成");
            helper.setBackgroundRes(R.id.item_dot, R.drawable.shape_head_title_round_red);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
        // minimum width and height.
        drawableRed.setBounds(0, 0, drawableRed.getMinimumWidth(), drawableRed.getMinimumHeight());
        drawable = drawableRed;

        TextView tvOne = helper.getView(R.id.item_title);
        tvOne.setText(item.getTopic());
        tvOne.setCompoundDrawables(drawable, null, null, null);

        helper.setText(R.id.item_contact, "联系人：" + item.getContactName());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerUserName());
        helper.setText(R.id.item_remark, "备注：" + item.getRemark());

        // The planned date is turned into a 年/月/日 form so that extractMonth can take the month
        // from it; the year is read separately from the raw date through the form library's
        // formatter.
        String cnDate = String.valueOf(DateUtils.convertDate(item.getPlanDate(), "yyyy年MM月dd日"));
        helper.setText(R.id.item_year, com.uf.form.util.DateUtils.formatDate("yyyy",item.getPlanDate()));
        helper.setText(R.id.item_month, DateUtils.extractMonth(cnDate));


    }
}
