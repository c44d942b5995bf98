package com.uf.form.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Read-only row: shows the value stored under its key and submits the item's tag, or nothing when
 * the item is set to clear it from the submitted map.
 */
public class FormTextViewViewHolder extends BaseFormViewHolder {
    /**
     * Shares the date-time row layout, using its title, value and must-fill views.
     */
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    public TextView titleView;
    public TextView valueView;
    public TextView mustFillView;
    private boolean clearAddMap;
    /**
     * The default each item last put into values: a changed default is shown, while an unchanged
     * one does not overwrite a value set since (e.g. by a dropdown listener).
     */
    private static final Map<FormMultipleItem, String> shownDefaults = new WeakHashMap<>();

    public FormTextViewViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) itemView.findViewById(R.id.form_item_value_tv);
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        mustFillView.setVisibility(item.isItemMust() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(TextUtils.isEmpty(item.getItemName()) ? "" : item.getItemName());
        if (item.getNameTvColor() != 0) {
            titleView.setTextColor(item.getNameTvColor());
        }
        if (!TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        valueView.setHint(TextUtils.isEmpty(item.getItemHint()) ? "" : item.getItemHint());
        String defaultValue = item.getItemDefaultValue();
        // For example, with default "A" the first bind writes "A". A dropdown may then store "B",
        // and later binds with "A" leave "B" in place. A new default "C" is written again.
        if (!TextUtils.isEmpty(defaultValue) && !defaultValue.equals(shownDefaults.get(item))) {
            values.put(getKey(), defaultValue);
            shownDefaults.put(item, defaultValue);
        }
        // a row with a tag submits the tag (collectValues stores it under the key): it keeps showing its default
        valueView.setText(item.getTag() != null && !TextUtils.isEmpty(defaultValue) ? defaultValue
                : values.containsKey(getKey()) ? values.get(getKey()).toString() : "");
        // The tag is what getValues submits. A null tag submits "".
        valueView.setTag(item.getTag());
        clearAddMap = item.isClearAddMap();
    }

    @Override
    public HashMap<String, Object> getValues() {
        // With clearAddMap set, the key is left out of the submitted map altogether.
        if (clearAddMap) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(getKey(), valueView.getTag() == null ? "" : valueView.getTag().toString());
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
