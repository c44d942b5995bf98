/*
 * Shows one time field of a form and lets the user pick a time from a bottom dialog. bindItem
 * fills the title, hint and value from a FormMultipleItem and from the values map passed to the
 * constructor. setupTimePicker makes a click on the value view open the dialog, and its confirm
 * button writes the picked time to a given text view and to that map. The map key comes from the
 * title view's tag, so bindItem must run before the key means anything.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.BottomButtonDialog;
import com.uf.form.views.datepicker.TimePicker;

import java.util.HashMap;

public class FormTimePickerViewHolder extends BaseFormViewHolder {
    public TextView titleView;
    public TextView valueView;
    /**
     * Uses the same layout resource as the week time holder, so both look up the same title and
     * value view ids.
     */
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    private Context context;
    private String titleText;

    public FormTimePickerViewHolder(View view, HashMap<String, Object> values) {
        super(view);
        context = view.getContext();
        // The map is held by reference, so defaults set in bindItem and times picked in the dialog
        // are written straight into the caller's map.
        this.values = values;

        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) view.findViewById(R.id.form_item_value_tv);

        titleText = titleView.getText().toString();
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
        if (valueView != null && !TextUtils.isEmpty(item.getItemHint())) {
            valueView.setHint(item.getItemHint());
        } else {
            valueView.setHint("");
        }
        // A default is stored only when the key has no entry yet, so a time the user already
        // picked survives a rebind.
        if (!TextUtils.isEmpty(item.getItemDefaultValue())) {
            if (!values.containsKey(getKey())) {
                values.put(getKey(), item.getItemDefaultValue());
            }
        }
        if (valueView != null && values.containsKey(getKey())) {
            valueView.setText(values.get(getKey()).toString());
        } else {
            valueView.setText("");
        }
    }

    /**
     * No click listener is set when fragmentManager is null. Each click inflates a fresh picker
     * layout and shows it in a new dialog tagged "DATEPICKER".
     */
    public void setupTimePicker(final String title, final TextView textView, final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View view = LayoutInflater.from(context).inflate(R.layout.layout_form_bottom_dialog_timepicker, null);
                    final TimePicker picker = (TimePicker) view.findViewById(R.id.bottom_datepicker);

                    BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
                    builder.setTitle(title).setContentView(view).setPositiveButton("\u786e\u5b9a", new BottomButtonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            textView.setText(picker.getTime());
                            // getKey() is read when confirm is pressed, so the time is stored
                            // under the tag that the last bindItem set.
                            values.put(getKey(), picker.getTime());
                        }
                    }).setNegativeButton("\u53d6\u6d88", new BottomButtonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }).build().show(fragmentManager, "DATEPICKER");
                }
            });
        }
    }

    /**
     * Reads the value view's text rather than the shared map, so the result is whatever the last
     * bind or confirm displayed.
     */
    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        String value;
        value = valueView == null ? "" : valueView.getText().toString();
        map.put(getKey(), value);
        return map;
    }

    /**
     * Stays empty until bindItem tags the title view with a non-empty item key.
     */
    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }

}
