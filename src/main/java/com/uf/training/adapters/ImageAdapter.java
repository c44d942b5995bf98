package com.uf.training.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.R;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ContractListDetailBean.PicBean> {

    public ImageAdapter(int layoutResId, List<ContractListDetailBean.PicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractListDetailBean.PicBean item) {
        bindImage(helper, item);
    }

    /**
     * 图片选择内容
     */
    protected void bindImage(BaseViewHolder helper, ContractListDetailBean.PicBean item) {
        // The drawable is passed to both placeholder and error, so one placeholder image stands in before and in
        // place of the loaded picture.
        Glide.with(mContext)
                .load(item.getUrl())
                .placeholder(R.drawable.contract_portrait)
                .error(R.drawable.contract_portrait)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.item_image));

    }
}
