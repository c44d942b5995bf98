/*
 * Binds student rows. bindCustomer maps the numeric customer type to an icon colour and a type
 * word shown in brackets after the name, then fills in the contact, area, latest business and
 * manager. Type 1 gives yellow and 潜在, 2 gives green and 正式, and 3 gives red and 无效.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.R;

import java.util.List;

public class CustomerAdapter extends BaseQuickAdapter<CustomerBean> {
    private Context context;

    public CustomerAdapter(Context context, int layoutResId, List<CustomerBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerBean item) {
        bindCustomer(helper, item);
    }

    /**
     * 客户选择内容
     */
    protected void bindCustomer(BaseViewHolder helper, CustomerBean item) {
        TextView tvOne = helper.getView(R.id.item_name);
        // These defaults cover any type outside 1 to 3, which keeps the yellow icon and the 潜在
        // label.
        Drawable drawable = context.getResources().getDrawable(R.drawable.customer_icon_yellow);
        String mCumstomerType = "潜在";
        // A non-numeric type string makes parseInt throw.
        int customertype = Integer.parseInt(item.getCustomerType());
        if (customertype == 1) {
            drawable = context.getResources().getDrawable(R.drawable.customer_icon_yellow);
            mCumstomerType = "潜在";

        } else if (customertype == 2) {
            drawable = context.getResources().getDrawable(R.drawable.customer_icon_green);
            mCumstomerType = "正式";
        } else if (customertype == 3) {
            drawable = context.getResources().getDrawable(R.drawable.customer_icon_red);
            mCumstomerType = "无效";
        }
        // Without bounds, setCompoundDrawables would not draw the icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // For example, a type-2 student shows as 学员：name(正式).
        tvOne.setText("学员：" + item.getName() + "(" + mCumstomerType + ")");
        tvOne.setCompoundDrawables(drawable, null, null, null);

        helper.setText(R.id.item_contract, "联系人：" + item.getContactName());
        helper.setText(R.id.item_area, "地区：" + item.getArea());
        helper.setText(R.id.item_business, "商机：" + item.getRecentOppty());
        helper.setText(R.id.item_manager, "负责人：" + item.getManagerName());

    }
}
