/*
 * Shows a row of image tiles from a list of path strings, where the entry "ADD" is drawn as an add
 * button with no delete icon. Taps and deletes are reported to the IndexCallback given to
 * setListener. Deleting a tile removes its path and, if no "ADD" entry is left, appends one so the
 * add tile comes back.
 */
package com.uf.form.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.R;
import com.uf.form.callback.IndexCallback;

public class ChooseImgItemAdapter extends BaseQuickAdapter {

    private IndexCallback listener;
    private View anchorView;

    public ChooseImgItemAdapter(View anchorView) {
        super(R.layout.layout_form_choose_img_item);
        this.anchorView = anchorView;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are expected to be path strings; anything else fails this cast.
        bindImage(helper, (String) item);
    }


    protected void bindImage(final BaseViewHolder holder, String imagePath) {
        holder.getView(R.id.choose_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile already being removed has no position: a second tap does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener is told the position before removal, while it still points at the
                // deleted path.
                listener.onRemove(holder.getAdapterPosition());
                remove(holder.getAdapterPosition());
                // E.g. with ["a.jpg", "b.jpg"] and no "ADD", deleting "a.jpg" leaves ["b.jpg",
                // "ADD"], and the whole list is redrawn.
                if (getData().indexOf("ADD") == -1) {
                    getData().add("ADD");
                    notifyDataSetChanged();
                }
            }
        });
        holder.getView(R.id.choose_item_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the "ADD" tile calls onClear; tapping any other tile calls onSelect with
                // its position.
                // A tile being removed has no position, and its tap does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The "ADD" tile calls onClear only when a listener is set; otherwise the tap goes
                // to the else branch.
                if (((String) getData().get(holder.getAdapterPosition())).equals("ADD") && listener != null) {
                    listener.onClear();
                } else {
                    listener.onSelect(holder.getAdapterPosition());
                }
            }
        });
        // Visibility is set in both branches because recycled tiles keep the state of the path
        // they showed before.
        if (imagePath.equals("ADD")) {
            holder.getView(R.id.choose_item_delete).setVisibility(View.GONE);

            // Glide loads the add drawable here and the path below, both showing contract_portrait
            // while loading or on failure.
            Glide.with(mContext).load(R.drawable.editor_btn_images_add).placeholder(R.drawable.contract_portrait).error(R.drawable.contract_portrait).into((ImageView) holder.getView(R.id.choose_item_img));
        } else {
            holder.getView(R.id.choose_item_delete).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imagePath).placeholder(R.drawable.contract_portrait).error(R.drawable.contract_portrait).into((ImageView) holder.getView(R.id.choose_item_img));
        }
    }
}
