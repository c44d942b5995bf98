/*
 * Binds contact rows. bindLinkMan shows the name with the relation in brackets and marks the
 * default contact by changing the badge background and text colour. It shows or hides the edit and
 * default controls together, following the editable flag given at construction. The context passed
 * in supplies colour resources, and both controls are registered for item-child clicks on every
 * row.
 */
package com.uf.training.adapters;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.R;

import java.util.List;

public class AllLinkManAdapter extends BaseQuickAdapter<AllLinkManBean> {
    private boolean editable;

    /**
     * Used only to look up the colours for the default badge.
     */
    private Context context;

    public AllLinkManAdapter(Context context, int layoutResId, List<AllLinkManBean> data,boolean editable) {
        super(layoutResId, data);
        this.context = context;
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllLinkManBean item) {
        bindLinkMan(helper, item);
    }

    /**
     * 联系人选择内容
     */
    protected void bindLinkMan(BaseViewHolder helper, AllLinkManBean item) {
        helper.setText(R.id.item_name, item.getName() + "(" + item.getRelation() + ")");

        // isDefault arrives as a string; a non-numeric value makes parseInt throw, so the row is
        // not bound.
        int isdefault = Integer.parseInt(item.getIsDefault());

        // Only 1 counts as default; for example, "0" or "2" get the unset background and yellow
        // text.
        if (isdefault == 1) {
            helper.setBackgroundRes(R.id.item_isdetault, R.drawable.set_default_bg);
            helper.setTextColor(R.id.item_isdetault, context.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.item_isdetault, R.drawable.set_undefault_bg);
            helper.setTextColor(R.id.item_isdetault, context.getResources().getColor(R.color.common_yellow));
        }

        // The edit control and default badge share one visibility, so a read-only list hides both.
        if (editable) {
            helper.setVisible(R.id.item_edit, true);
            helper.setVisible(R.id.item_isdetault, true);
        } else {
            helper.setVisible(R.id.item_edit, false);
            helper.setVisible(R.id.item_isdetault, false);
        }

        helper.setText(R.id.item_phone, "电话:" + item.getPhone());
        helper.setText(R.id.item_wechat, "微信号:" + item.getWechat());
        helper.setText(R.id.item_remark, "备注:" + item.getRemark());

        helper.addOnClickListener(R.id.item_edit);
        helper.addOnClickListener(R.id.item_isdetault);
    }
}
