/*
 * Binds a date form row. bindItem fills the title, required marker, hint and shown value from the
 * shared values map, and records the item's year bounds. setupDatePicker makes the value text open
 * a bottom dialog holding a DatePicker. Confirming writes the picked date into the given TextView
 * and into the shared map, then reports the key and year to the optional listener. The row's key
 * is the tag that bindItem puts on titleView, so bindItem must run before any read or write by
 * key. getValues reports the displayed text rather than the map entry.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.callback.KeyValueCallback;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.BottomButtonDialog;
import com.uf.form.views.datepicker.DatePicker;

import java.util.HashMap;

public class FormDatePickerViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    public TextView titleView;
    public TextView valueView;
    public TextView mustFillView;
    private String titleText;
    private Context context;

    /**
     * Optional; it receives the key and the picked year each time a date is confirmed.
     */
    private KeyValueCallback dateChangeListener;
    /**
     * Year bounds from the last bound item; 0 means the picker keeps its own bound. They are read
     * when the dialog opens, not when setupDatePicker runs.
     */
    private int maxYear = 0;
    private int minYear = 0;
    public FormDatePickerViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.context = itemView.getContext();
        this.values = values;

        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        valueView= (TextView) itemView.findViewById(R.id.form_item_value_tv);
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
        titleText = titleView.getText().toString();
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

        // The key lives in titleView's tag; with an empty item key, the tag from an earlier bind
        // is kept.
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }

        if (valueView != null && !TextUtils.isEmpty(item.getItemHint())) {
            valueView.setHint(item.getItemHint());
        } else {
            valueView.setHint("");
        }

        // The default is stored only when the map has no entry for this key, so a date already
        // picked survives rebinding. This must follow the tag step, because getKey reads that tag.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }

        if (valueView != null && values.containsKey(getKey())) {
            valueView.setText(values.get(getKey()).toString());
        } else {
            valueView.setText("");
        }

        maxYear = item.getMaxYear();
        minYear = item.getMinYear();
    }

    /**
     * With a null fragmentManager no click handler is installed, so the row cannot open a picker.
     * textView receives the chosen date and need not be valueView.
     */
    public void setupDatePicker(final TextView textView, final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh picker is inflated on every click, so it starts from its own
                    // defaults rather than from the stored value.
                    View contentView = LayoutInflater.from(context).inflate(R.layout.layout_form_bottom_dialog_datepicker, null);
                    final DatePicker picker = (DatePicker) contentView.findViewById(R.id.bottom_datepicker);
                    if (maxYear != 0) {
                        picker.setMaxYear(maxYear);
                    }
                    if (minYear != 0) {
                        picker.setMinYear(minYear);
                    }
                    BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
                    builder.setContentView(picker);
                    builder.setPositiveButton("确定", new BottomButtonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // The same date string goes to the screen and to the shared map, while
                            // the listener gets only the year.
                            textView.setText(picker.getDateTime());
                            values.put(getKey(), picker.getDateTime());
                            if (dateChangeListener != null) {
                                dateChangeListener.onKeyValue(getKey(), picker.getYear());
                            }
                        }
                    });
                    // The negative button's handler is empty, so cancelling changes neither the
                    // text nor the map.
                    builder.setNegativeButton("取消", new BottomButtonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                    BottomButtonDialog buttonDialog = builder.build();
                    buttonDialog.show(fragmentManager, "DATEPICKER");
                }
            });
        }
    }

    public void setDateChangeListener(KeyValueCallback callback) {
        this.dateChangeListener = callback;
    }

    /**
     * Builds a one-entry map from the visible text of valueView, so an empty field yields an empty
     * string under the key.
     */
    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        String value = valueView == null ? "" : valueView.getText().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        // Returns an empty string until bindItem has tagged titleView with a key.
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
