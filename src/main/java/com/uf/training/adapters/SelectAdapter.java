/*
 * Sectioned list of selectable options. The base section adapter sends header entries to
 * convertHead with the section-head layout, and item entries to convert. Header rows show the
 * entry's header string. Item rows show the wrapped bean's name, with the background and text
 * colour switched by its select flag.
 */
package com.uf.training.adapters;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.uf.training.R;
import com.uf.training.datastruts.SelectBean;

import java.util.List;

public class SelectAdapter extends BaseSectionQuickAdapter<SelectBean> {


    public SelectAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelectBean item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectBean item) {
        bindItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, SelectBean item) {
        helper.setText(R.id.item_header, item.header);
    }

    protected void bindItem(BaseViewHolder helper, SelectBean item) {
        // The item name is parsed as HTML, so names may carry inline markup. Literal angle
        // brackets in a name would be interpreted rather than shown.
        helper.setText(R.id.item_item, Html.fromHtml(item.t.getItemName()));

        // Both states set the background and colour together. Recycled rows must not keep the
        // other state's styling.
        if (item.t.isSelect()) {
            helper.setBackgroundRes(R.id.item_item, R.drawable.select_item_select_bg);
            // mContext comes from the base adapter, so no Context is passed to this constructor.
            helper.setTextColor(R.id.item_item, ContextCompat.getColor(mContext, R.color.white));

        } else {
            helper.setBackgroundRes(R.id.item_item, R.drawable.select_item_normal_bg);
            helper.setTextColor(R.id.item_item, ContextCompat.getColor(mContext, R.color.nine_two));
        }

    }
}
