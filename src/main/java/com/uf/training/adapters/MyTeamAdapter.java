/*
 * Binds team-member rows whose layout is chosen by the item's type code. Types 1 and 2 show name
 * and title, and type 2 also shows a delete button wired as a child click. Types 3 and 4 show name
 * and image and hide the title. Each case sets every toggled view explicitly so recycled rows
 * don't keep the previous row's state.
 */
package com.uf.training.adapters;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.my.MyTeamItemBean;
import com.uf.training.R;

public class MyTeamAdapter extends BaseQuickAdapter {

    public MyTeamAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember(helper, (MyTeamItemBean) item);
    }

    /**
     * 绑定成员数据
     */
    protected void bindMember(BaseViewHolder helper, MyTeamItemBean item) {

        // A type outside 1–4 matches no case. Such a row gets no text or visibility change and
        // keeps whatever a recycled view last showed.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.item_name, item.getMemberName());
                helper.setText(R.id.item_job, item.getMemberTitle());
                helper.getView(R.id.item_job).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_delete).setVisibility(View.GONE);
                // The image view is hidden for types 1 and 2 and shown only for types 3 and 4.
                helper.getView(R.id.item_img).setVisibility(View.GONE);
                break;
            case 2:
                helper.setText(R.id.item_name, item.getMemberName());
                helper.setText(R.id.item_job, item.getMemberTitle());
                helper.getView(R.id.item_job).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_delete).setVisibility(View.VISIBLE);
                // Only type 2 registers the delete click. Other types hide the button, so no tap
                // can reach the child-click listener.
                helper.addOnClickListener(R.id.item_delete);
                helper.getView(R.id.item_img).setVisibility(View.GONE);
                break;
            case 3:
                helper.setText(R.id.item_name, item.getMemberName());
                // Types 3 and 4 hide the job view; types 1 and 2 show it again on a recycled row.
                helper.getView(R.id.item_job).setVisibility(View.GONE);
                helper.getView(R.id.item_delete).setVisibility(View.GONE);
                helper.getView(R.id.item_img).setVisibility(View.VISIBLE);
                break;
            case 4:
                helper.setText(R.id.item_name, item.getMemberName());
                // Type 4 binds exactly like type 3.
                helper.getView(R.id.item_job).setVisibility(View.GONE);
                helper.getView(R.id.item_delete).setVisibility(View.GONE);
                helper.getView(R.id.item_img).setVisibility(View.VISIBLE);
                break;
        }

    }
}
