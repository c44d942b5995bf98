/*
 * Binds contract rows. bindContract picks a coloured icon from the numeric status and draws it to
 * the left of the product name. It shows the status label from ValueLabels.reviewStatusLabel in
 * brackets, then fills in the student, manager and signing date. The context given at construction
 * is used to load the drawables.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.R;
import com.uf.training.dictionary.ValueLabels;

import java.util.List;

public class ContractAdapter extends BaseQuickAdapter<ContractListBean> {
    private Context context;

    public ContractAdapter(Context context, int layoutResId, List<ContractListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractListBean item) {
        bindContract(helper, item);
    }

    /**
     * 合同选择内容
     */
    protected void bindContract(BaseViewHolder helper, ContractListBean item) {

        TextView tvOne = helper.getView(R.id.item_name);
        Drawable drawable = context.getResources().getDrawable(R.drawable.contract_icon_yellow);

        // A non-numeric status throws here before any view is bound.
        Integer status = Integer.parseInt(item.getStatus());

        Drawable dra = null;

        // 1 gives yellow, 2 green and 3 blue; every other number falls through to the last branch
        // and gets red, so dra is never null when its bounds are set.
        if (status.intValue() == 1)
        {
            dra = context.getResources().getDrawable(R.drawable.contract_icon_yellow);

        } else if (status.intValue() == 2)
        {
            dra = context.getResources().getDrawable(R.drawable.contract_icon_green);
        }else if (status.intValue() == 3)
        {
            dra = context.getResources().getDrawable(R.drawable.contract_icon_blue);
        }
        else
        {
            dra = context.getResources().getDrawable(R.drawable.contract_icon_red);
        }

        // Bounds must be set for setCompoundDrawables to draw the icon, so it is sized to its
        // minimum width and height.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvOne.setCompoundDrawables(dra, null, null, null);
        tvOne.setText(item.getProductName());
        // The label is looked up from the raw status string, not from the parsed integer.
        helper.setText(R.id.item_status, "(" + ValueLabels.reviewStatusLabel(item.getStatus()) + ")");

        helper.setText(R.id.item_custom, "学员：" + item.getCustomerName());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerUserName());
        helper.setText(R.id.item_sign_date, "签订日期：" + item.getSignDate());
    }
}
