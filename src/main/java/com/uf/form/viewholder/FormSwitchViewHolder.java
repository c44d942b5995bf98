package com.uf.form.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.callback.ToggleCallback;

import java.util.HashMap;

/**
 * On/off row; its value is "1" or "0". A user toggle is reported to changeListener, which may add
 * or remove the rows that depend on it.
 */
public class FormSwitchViewHolder extends BaseFormViewHolder implements CompoundButton.OnCheckedChangeListener {
    /**
     * This reuses the date-time row layout. The switch is added to it in the constructor.
     */
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    public TextView titleView;
    public TextView mustFillView;
    public Switch switchView;
    private ToggleCallback changeListener;
    /**
     * When this is set, getValues returns null, so the row submits nothing.
     */
    private boolean clearAddMap;

    public FormSwitchViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
        // the row layout has no switch of its own; it goes at the end, after the value text
        switchView = new Switch(itemView.getContext());
        ((ViewGroup) itemView).addView(switchView);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        mustFillView.setVisibility(item.isItemMust() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(TextUtils.isEmpty(item.getItemName()) ? "" : item.getItemName());
        if (!TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        if (item.getBgColor() != 0) {
            itemView.setBackgroundColor(item.getBgColor());
        }
        // The default is written only if nothing is stored yet. An earlier toggle therefore
        // survives the view being rebound.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }
        clearAddMap = item.isClearAddMap();
        // Binding sets the state without reporting it; only a user toggle reaches the listener.
        switchView.setOnCheckedChangeListener(null);
        // String.valueOf turns a missing value into "null", so a row without a stored value shows
        // as off.
        switchView.setChecked("1".equals(String.valueOf(values.get(getKey()))));
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // values is updated before the listener runs, so the callback already sees the new "1" or
        // "0".
        values.put(getKey(), isChecked ? "1" : "0");
        if (changeListener != null) {
            changeListener.onToggle(getKey(), isChecked);
        }
    }

    public void setChangeListener(ToggleCallback callback) {
        this.changeListener = callback;
    }

    @Override
    public HashMap<String, Object> getValues() {
        if (clearAddMap) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        // This submits the switch's own state, not values. onCheckedChanged keeps the two in step.
        map.put(getKey(), switchView.isChecked() ? "1" : "0");
        return map;
    }

    @Override
    public String getKey() {
        // An item without a key maps to "" and shares that key with any other unkeyed row.
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
