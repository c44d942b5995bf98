/*
 * Binds ChooseItemEntity rows to a list item layout, writing each entity's name into the title
 * view.
 */
package com.uf.form.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.R;
import com.uf.form.bean.ChooseItemEntity;

public class ChooseItemAdapter extends BaseQuickAdapter {


    public ChooseItemAdapter() {
        super(R.layout.layout_form_choose_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ChooseItemEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, ChooseItemEntity item) {
        // A null or empty name leaves the title untouched, so a recycled row keeps the text it
        // showed before.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.form_item_title_tv, item.getName());
        }
        if (!TextUtils.isEmpty(item.getIcon())) {
        }
    }

}
