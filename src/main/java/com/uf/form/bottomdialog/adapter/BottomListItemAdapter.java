/*
 * Binds BottomItem rows into a single-column list layout and shows only each item's title. Unlike
 * the grid adapter, it keeps no selection state.
 */
package com.uf.form.bottomdialog.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.R;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.List;

public class BottomListItemAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {

        // The cast assumes every data entry is a BottomItem; any other type throws
        // ClassCastException.
        bindItem(baseViewHolder, (BottomItem) o);
    }

    public BottomListItemAdapter() {
        super(R.layout.layout_form_bottom_dialog_list_item);
    }

    public BottomListItemAdapter(List data) {
        super(R.layout.layout_form_bottom_dialog_list_item, data);
    }

    /**
     * As in the grid adapter, an empty title sets the view to GONE and a title sets it VISIBLE.
     */
    protected void bindItem(BaseViewHolder helper, BottomItem bottomItem) {

        if (!TextUtils.isEmpty(bottomItem.getTitle())) {
            helper.setText(R.id.bottom_list_title_tv,bottomItem.getTitle());
            helper.getView(R.id.bottom_list_title_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bottom_list_title_tv).setVisibility(View.GONE);
        }
    }
}
