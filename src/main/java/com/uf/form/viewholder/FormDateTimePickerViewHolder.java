/*
 * Binds a date-and-time form row in the same way as the date row. bindItem fills the title, hint
 * and shown value from the shared values map. setupDateTimePicker makes the value text open a
 * titled bottom dialog holding a DateTimePicker. Confirming writes the picked string to the given
 * TextView and to the map under this row's key, and no callback is fired. The key is the tag that
 * bindItem sets on titleView, so bindItem has to run first.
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
import com.uf.form.views.datepicker.DateTimePicker;

import java.util.HashMap;

public class FormDateTimePickerViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_datetime;
    public TextView titleView;
    public TextView valueView;
    private String titleText;

    private Context context;

    public FormDateTimePickerViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.context = itemView.getContext();
        this.values = values;

        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        valueView= (TextView) itemView.findViewById(R.id.form_item_value_tv);
        titleText = titleView.getText().toString();
    }

    @Override
    public void bindItem(FormMultipleItem item) {

        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        } else {
            titleView.setText("");
        }

        // The key lives in titleView's tag; with an empty item key, the tag from an earlier bind
        // stays in place.
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }

        if (valueView != null && !TextUtils.isEmpty(item.getItemHint())) {
            valueView.setHint(item.getItemHint());
        } else {
            valueView.setHint("");
        }

        // The default is stored only when the key is absent, so a value the user already picked is
        // not overwritten on rebind. It must come after the tag step, because getKey reads that
        // tag.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }

        // The stored object is shown through toString, so a non-string value appears in its string
        // form.
        if (valueView != null && values.containsKey(getKey())) {
            valueView.setText(values.get(getKey()).toString());
        } else {
            valueView.setText("");
        }
    }

    /**
     * With a null fragmentManager no click handler is installed. title becomes the dialog's title,
     * and textView, which need not be valueView, receives the result.
     */
    public void setupDateTimePicker(final String title, final TextView textView, final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole inflated layout becomes the dialog content and picker is looked up
                    // inside it, so reading picker later reads the view the user sees.
                    View contentView = LayoutInflater.from(context).inflate(R.layout.layout_form_bottom_datetimepicker, null);
                    final DateTimePicker picker = (DateTimePicker) contentView.findViewById(R.id.bottom_datepicker);

                    BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
                    builder.setTitle(title);
                    builder.setContentView(contentView);
                    builder.setPositiveButton("确定", new BottomButtonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Writes the same string to the screen and to the shared map, using
                            // the key current at click time.
                            textView.setText(picker.getDateTime());
                            values.put(getKey(), picker.getDateTime());
                        }
                    });
                    // The cancel handler is empty, so dismissing leaves the text and the map
                    // unchanged.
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

    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Reads the visible text rather than the map, giving an empty string for an empty field.
        String value = valueView == null ? "" : valueView.getText().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
