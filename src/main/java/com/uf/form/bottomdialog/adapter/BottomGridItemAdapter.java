/*
 * Binds BottomItem rows into a grid layout and keeps a multi-selection keyed by adapter position.
 * toggleSelection adds or removes a position in the selection map and asks RecyclerView to rebind
 * only that item. bindItem then reads isSelected for the holder's position to set the title's
 * selected state and its text color. getSelectedItems returns the live map itself, so callers see
 * later toggles and can change the selection directly.
 */
package com.uf.form.bottomdialog.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.R;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.HashMap;
import java.util.List;

public class BottomGridItemAdapter extends BaseQuickAdapter {


    /**
     * Keys are adapter positions. An entry stays with its position number when the data list
     * changes, whichever item then sits there.
     */
    private HashMap<Integer,BottomItem> selectedItems = new HashMap<>();

    public BottomGridItemAdapter() {
        super(R.layout.layout_form_bottom_dialog_grid_item);
    }
    public boolean isSelected(int position) {
        return selectedItems.containsKey(position);
    }

    public HashMap<Integer,BottomItem> getSelectedItems() {
        return selectedItems;
    }
    public void toggleSelection(int position, BottomItem bottomItem) {
        if (selectedItems.containsKey(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.put(position, bottomItem);
        }
        // Rebinding just this position lets bindItem redraw its selected look.
        notifyItemChanged(position);
    }
    public BottomGridItemAdapter(List data) {
        super(R.layout.layout_form_bottom_dialog_grid_item, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The cast assumes every data entry is a BottomItem; any other type throws
        // ClassCastException.
        bindItem(baseViewHolder, (BottomItem) o);
    }

    /**
     * An empty title hides the title view; a title shows it again on a recycled holder.
     */
    protected void bindItem(BaseViewHolder helper, BottomItem bottomItem) {
        TextView titleTv = (TextView) helper.getView(R.id.bottom_list_title_tv);
        if (!TextUtils.isEmpty(bottomItem.getTitle())) {
            titleTv.setText(bottomItem.getTitle());
            titleTv.setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bottom_list_title_tv).setVisibility(View.GONE);
        }
        // getAdapterPosition gives the same key that toggleSelection stores, so the lookup matches
        // a toggled item.
        titleTv.setSelected(isSelected(helper.getAdapterPosition()));
        titleTv.setTextColor(isSelected(helper.getAdapterPosition())?Color.parseColor("#FEBD4E"):Color.parseColor("#929292"));
    }
}
