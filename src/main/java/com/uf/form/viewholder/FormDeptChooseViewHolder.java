/*
 * Holds a list of chosen entries for a form row and reports their ids as one joined string.
 * bindItem sets the title and key tag and loads the item's choice list into adapter. getValues
 * joins the adapter's current entries under the row's key. titleView and adapter are public fields
 * that the constructor leaves unset, so they must be assigned before bindItem or getValues runs.
 */
package com.uf.form.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.uf.form.adapter.UserChooseItemAdapter;
import com.uf.form.bean.ChooseItemEntity;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public class FormDeptChooseViewHolder extends BaseFormViewHolder {
    public TextView titleView;

    public UserChooseItemAdapter adapter;

    /**
     * Passes a null item view to the base class.
     */
    protected FormDeptChooseViewHolder() {
        super(null);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        }

        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }

        // A null or empty choice list leaves the adapter's earlier data in place.
        if (item.getItemChooseList() != null && item.getItemChooseList().size() > 0) {
            adapter.setNewData(item.getItemChooseList());
        }
    }

    @Override
    public HashMap<String, Object> getValues() {
        List<ChooseItemEntity> users = adapter.getData();
        HashMap<String, Object> map = new HashMap<>();
        map.put(getKey(), joinIds(users));
        return map;
    }

    /**
     * Returns null for a null list and an empty string for an empty one; ids 3, 7 and 9 give
     * "3|7|9". The flag puts the separator before every id except the first.
     */
    public static String joinIds(List<ChooseItemEntity> selectedItems) {
        if(selectedItems==null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;

        for (ChooseItemEntity item : selectedItems) {
            if(isFirst) {
                isFirst = false;
            } else {
                sb.append("|");
            }

            sb.append(item.getId());
        }

        return sb.toString();
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
