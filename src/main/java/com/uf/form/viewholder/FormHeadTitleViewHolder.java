/*
 * Shows a section heading. bindItem sets the title text and key tag, and the row contributes
 * nothing to the form's values: getValues returns null and getKey returns an empty string, even
 * when a key tag is set.
 */
package com.uf.form.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public class FormHeadTitleViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_head_title;
    public TextView titleView;

    public FormHeadTitleViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
    }

    @Override
    public void bindItem(FormMultipleItem item) {

        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        } else {
            titleView.setText("");
        }

        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
    }

    @Override
    public HashMap<String, Object> getValues() {
        // Returns null, not an empty map, so code that collects values has to handle null.
        return null;
    }

    @Override
    public String getKey() {
        return "";
    }
}
