/*
 * Displays selectable order-type options. A selected row gets blue text and a visible check icon,
 * while other rows get the normal colour and no icon. Colours are resolved through the Context
 * given at construction.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.training.R;
import com.uf.training.datastruts.OrderBean;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean> {

    private Context context;

    public OrderAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        bindOrder(helper, item);
    }


    protected void bindOrder(BaseViewHolder helper, OrderBean item) {
        // Both branches set the colour and the icon visibility. A recycled row that was once
        // selected would otherwise keep its blue text and icon.
        if (item.isSelect()) {
            helper.setTextColor(R.id.item_order_text, ContextCompat.getColor(context, R.color.common_blue));
            helper.setVisible(R.id.item_order_icon, true);
        } else {
            helper.setTextColor(R.id.item_order_text, ContextCompat.getColor(context, R.color.three));
            helper.setVisible(R.id.item_order_icon, false);
        }
        helper.setText(R.id.item_order_text, item.getOrderType());
    }
}
