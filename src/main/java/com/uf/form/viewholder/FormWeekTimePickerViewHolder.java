/*
 * Shows a form field holding a weekday with a begin and end time, chosen from a bottom dialog. The
 * value is kept in two forms. A "|"-separated string sits in the shared values map and in the
 * value view's tag, and getValues reports that one. A space-separated version is shown as the
 * view's text. bindItem rebuilds both forms from the map on each bind, and the dialog's confirm
 * button writes both plus the map entry, keyed by the title view's tag.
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
import com.uf.form.views.datepicker.WeekTimePicker;

import java.util.HashMap;

public class FormWeekTimePickerViewHolder extends BaseFormViewHolder {
    public TextView titleView;
    public TextView valueView;
    /**
     * Marker that is shown only for items flagged as required.
     */
    public TextView mustFillView;
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    private Context context;
    private String titleText;

    public FormWeekTimePickerViewHolder(View view, HashMap<String, Object> values) {
        super(view);
        context = view.getContext();
        this.values = values;

        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) view.findViewById(R.id.form_item_value_tv);
        mustFillView = (TextView) view.findViewById(R.id.form_item_must_fill);
        titleText = titleView.getText().toString();
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        // INVISIBLE rather than GONE keeps the marker's space in the layout for optional items.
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
        // A default fills the map only when the key has no entry yet, so a range the user
        // confirmed is kept across rebinds.
        if (!TextUtils.isEmpty(item.getItemDefaultValue())) {
            if (!values.containsKey(getKey())) {
                values.put(getKey(), item.getItemDefaultValue());
                valueView.setTag(item.getItemDefaultValue());
            }
        }
        // On rebind the map value, kept in the "|" form that is submitted, goes to the tag; the
        // text shows it with a space instead.
        if (valueView != null && values.containsKey(getKey())) {
            // replace changes every bar, so a stored "a|b|c" would show as "a b c".
            valueView.setText(values.get(getKey()).toString().replace("|", " "));
            valueView.setTag(values.get(getKey()).toString());
        } else {
            valueView.setText("");
            valueView.setTag("");
        }
    }

    /**
     * Sets the click listener only when fragmentManager is non-null. Each click inflates a fresh
     * picker layout and shows it in a new dialog tagged "DATEPICKER".
     */
    public void setupWeekTimePicker(final String title, final TextView textView, final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View view = LayoutInflater.from(context).inflate(R.layout.layout_form_bottom_dialog_weektimepicker, null);
                    final WeekTimePicker picker = (WeekTimePicker) view.findViewById(R.id.bottom_weektimepicker);

                    BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
                    builder.setContentView(picker)
                            .setPositiveButton("\u786e\u5b9a", new BottomButtonDialog.ButtonClickListener() {
                                @Override
                                public void onClick() {
                                    // With week W, begin B and end E, the text becomes "W B-E",
                                    // and the tag and the shared map store "W|B-E".
                                    textView.setText(picker.getStrWeek() + " " + picker.getStrBegin() + "-" + picker.getStrEnd());
                                    textView.setTag(picker.getStrWeek() + "|" + picker.getStrBegin() + "-" + picker.getStrEnd());
                                    // The map entry matches the tag, so getValues and a later
                                    // bindItem read the same string.
                                    values.put(getKey(), picker.getStrWeek() + "|" + picker.getStrBegin() + "-" + picker.getStrEnd());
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
     * Reports the tag, not the text, so the submitted value keeps the "|" form. bindItem sets the
     * tag on every bind, to "" when the map has no entry.
     */
    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        String value = "";
        value = valueView == null ? "" : valueView.getTag().toString();
        map.put(getKey(), value);
        return map;
    }

    /**
     * Returns "" until bindItem has tagged the title view with an item key.
     */
    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
