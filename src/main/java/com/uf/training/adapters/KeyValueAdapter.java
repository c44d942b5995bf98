/*
 * Fills each row's CommonKeyValueView from a KeyValueViewBean, setting its header, its body and
 * its bottom in that order. The body is either text entries or images, and an optional listener is
 * passed through for image taps.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.training.R;
import com.uf.training.customviews.CommonKeyValueView;
import com.uf.training.customviews.OnPositionSelectedListener;
import com.uf.training.datastruts.KeyValueViewBean;

import java.util.List;

public class KeyValueAdapter extends BaseQuickAdapter {

    /**
     * This stays null until setImageListener is called. Rows bound before that receive a null
     * listener.
     */
    private OnPositionSelectedListener imageListener;

    public KeyValueAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    public void setImageListener(OnPositionSelectedListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindKeyValue(helper, (KeyValueViewBean) item);
    }

    protected void bindKeyValue(BaseViewHolder helper, KeyValueViewBean item) {

        CommonKeyValueView keyValueView = helper.getView(R.id.item_keyvalue);
        keyValueView.setHeaderData(item.getHeaderBean());
        // Only null selects the text body. A non-null image list, even an empty one, takes the
        // image path and ignores the content beans.
        if (item.getContentImages() == null) {
            keyValueView.setContentData(item.getContentBeans());
        } else {
            keyValueView.setImageContentData(item.getContentImages(), imageListener);
        }
        keyValueView.setBottomData(item.getBottomBean());

    }
}
