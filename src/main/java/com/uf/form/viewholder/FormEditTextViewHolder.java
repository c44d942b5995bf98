/*
 * Binds a free-text form row whose EditText writes every edit straight into the shared values map
 * under the row's key. bindItem sets the title, required marker, hint, length limit, stored text
 * and input type. Setting the text fires the watcher, so binding also writes the shown text back
 * into the map. A change listener receives each new text, and a focus listener receives the key,
 * text and focus state on every focus change.
 */
package com.uf.form.viewholder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.callback.PairChangeCallback;
import com.uf.form.callback.ValidationCallback;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public class FormEditTextViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_edittext;
    public TextView titleView;
    public TextView mustFillView;
    public EditText valueView;

    private PairChangeCallback changeListener;
    private ValidationCallback focusListener;
    /**
     * Validation type from the item; a bound value of -1 leaves the previous type in place.
     */
    public int validateType;

    public FormEditTextViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
        valueView = (EditText) itemView.findViewById(R.id.form_item_value_et);
        // Attached once in the constructor, so it stays across rebinds and reads the key at edit
        // time rather than at setup.
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores every change as a String, including an empty string when the field is
                // cleared.
                values.put(getKey(), String.valueOf(editable));
                if (changeListener != null) {
                    changeListener.onPairChanged(getKey(), String.valueOf(editable));
                }
            }
        });
        valueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    // Fires both when the field gains and when it loses focus; hasFocus tells
                    // which.
                    focusListener.onValidated(getKey(), valueView.getText().toString(), hasFocus);
                }
            }
        });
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

        // A non-positive max length falls back to a limit of 1000000 characters. This runs before
        // setText, so a stored value longer than the limit is cut by the filter.
        if (item.getMaxLength() > 0) {
            setMaxLength(item.getMaxLength());
        } else {
            setMaxLength(1000000);
        }

        // The default is stored only when the key is absent, and only after the key tag is set, so
        // typed text survives rebinding.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }

        if (valueView != null && values.containsKey(getKey())) {
            valueView.setText(values.get(getKey()).toString());
            // Puts the cursor at the end of the restored text.
            valueView.setSelection(valueView.getText().toString().length());
        } else {
            // The watcher is live, so this also stores an empty string under the key.
            valueView.setText("");
        }

        if (item.getItemValidateType() != -1) {
            validateType = item.getItemValidateType();
        }

        // The item's input type is applied on every bind, replacing any earlier one.
        setInputType(item.getItemInputType());
    }

    public void setChangeListener(PairChangeCallback callback) {
        this.changeListener = callback;
    }

    public void setFocusListener(ValidationCallback callback) {
        this.focusListener = callback;
    }

    public void setInputType(int type) {
        if (valueView != null) {
            valueView.setInputType(type);
        }
    }

    public void setMaxLength(int length) {
        if (valueView != null) {
            // Replaces all existing filters with this single length filter.
            valueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Reads the live text, which the watcher also keeps in the shared map.
        String value = valueView == null ? "" : valueView.getText().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
