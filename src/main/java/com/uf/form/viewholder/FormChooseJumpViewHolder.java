/*
 * Form row that shows a title, a required marker and a read-only value. Tapping the value calls
 * TextCallback.onTextSubmit with the row key, so other code can supply the value. bindItem writes
 * any default value into the shared map, shows the map's entry, and copies the item's tag onto the
 * value view. getValues reports that tag rather than the displayed text, so the submitted value is
 * whatever was last set as the value view's tag.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.callback.TextCallback;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public class FormChooseJumpViewHolder extends BaseFormViewHolder {
    public static final int LAYOUT = R.layout.fragment_form_item_choose_jump;
    private Context mContext;
    public TextView mustFillView;
    public TextView titleView;
    public TextView valueView;
    private TextCallback listener;
    private String value;


    public void setListener(TextCallback listener) {
        this.listener = listener;
    }


    public FormChooseJumpViewHolder(final View view, HashMap<String, Object> values) {
        super(view);
        this.values = values;
        mContext = view.getContext();
        mustFillView = (TextView) view.findViewById(R.id.form_item_must_fill);
        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) view.findViewById(R.id.form_item_value_tv);
    }


    @Override
    public void bindItem(FormMultipleItem item) {
        if (mustFillView != null && item.isItemMust()) {
            mustFillView.setVisibility(View.VISIBLE);
        } else {
            mustFillView.setVisibility(View.INVISIBLE);
        }
        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        } else {
            titleView.setText("");
        }
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        if (valueView != null && !TextUtils.isEmpty(item.getItemHint())) {
            valueView.setHint(item.getItemHint());
        } else {
            valueView.setHint("");
        }
        // Unlike the area row, a default overwrites any stored entry on every bind.
        if (!TextUtils.isEmpty(item.getItemDefaultValue())) {
            values.put(getKey(), item.getItemDefaultValue());
            value = item.getItemDefaultValue();
        }

        // The field shows the value stored for the key, which is the default when one is present.
        if (valueView != null && values.containsKey(getKey())) {
            valueView.setText(values.get(getKey()).toString());
            // The tag is set only when an entry exists; otherwise the tag from an earlier bind
            // stays on the recycled view.
            valueView.setTag(item.getTag());
        } else {
            valueView.setText("");
        }
        // The listener is read when a tap happens; with none set, the tap is ignored.
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextSubmit(getKey());
                }
            }
        });
    }

    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Returns an empty string when no tag was ever set.
        String value = valueView.getTag() == null ? "" : valueView.getTag().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
