/*
 * Binds a dropdown form row whose shown label and stored value differ: the shared values map and
 * valueView's tag hold an option value, while valueView's text shows the matching option title.
 * setupDropdown makes the value text open a bottom list dialog of the options. Before the dialog
 * shows, the optional validator can block the click with a message, and an empty option list shows
 * a toast instead. Picking an option updates the text, tag and map together and notifies the
 * change listener. getValues reads the tag, so it returns the value, not the label.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uf.form.R;
import com.uf.form.callback.DropdownValidator;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.BottomListDialog;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.bottomdialog.listener.ItemSelectListener;

import java.util.HashMap;
import java.util.List;

public class FormDropdownViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_dropdown;
    public TextView titleView;
    public TextView valueView;
    public TextView mustFillView;

    private Context context;
    /**
     * The options from the last bind or setOptions call; a null list from the item leaves them as
     * they were.
     */
    private List<BottomItem> options;
    /**
     * Dialog title; it is replaced only when the bound item has a name, otherwise the earlier
     * title stays.
     */
    private String title;
    /**
     * Kept between clicks; when no validator is set, the last message stays and is checked again.
     */
    private String validationMessage;
    private ItemSelectCallback changeListener;
    private DropdownValidator validator;

    public FormDropdownViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        this.context = itemView.getContext();
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) itemView.findViewById(R.id.form_item_value_tv);
    }

    @Override
    public void bindItem(FormMultipleItem item) {

        if (mustFillView != null && item.isItemMust()) {
            mustFillView.setVisibility(View.VISIBLE);
        } else {
            mustFillView.setVisibility(View.INVISIBLE);
        }

        if (item.getItemDropDownList() != null) {
            setOptions(item.getItemDropDownList());
        }

        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
            title = item.getItemName();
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

        // The default is stored only when the key is absent, so an earlier pick survives
        // rebinding. It needs the key tag set just above.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }

        // Options must already be set here, because findLabel looks the stored value up in them. A
        // value with no matching option shows an empty label but keeps its tag.
        if (valueView != null && values.containsKey(getKey())) {
            String value = values.get(getKey()).toString();
            valueView.setText(findLabel(value));
            valueView.setTag(value);
        } else {
            // Clearing the tag as well makes getValues return an empty string for a recycled row.
            valueView.setText("");
            valueView.setTag(null);
        }
    }

    /**
     * Scans every option and keeps the title of the last one whose value equals the argument. With
     * options ("A","1") and ("B","2"), value "2" gives "B" and "3" gives "".
     */
    public String findLabel(String value) {
        String label = "";
        if (options != null && options.size() > 0) {
            for (BottomItem item : options) {
                label = item.getValue().equals(value) ? item.getTitle() : label;
            }
        }
        return label;
    }

    public void setupDropdown(final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built on every click with the current title and options, even
                    // when validation then stops it from showing.
                    BottomListDialog dialog = new BottomListDialog.BottomListDialogBuilder()
                            .configure(title, options, new ItemSelectListener() {
                                @Override
                                public void onItemSelected(BottomItem item) {
                                    valueView.setText(item.getTitle());
                                    valueView.setTag(item.getValue());
                                    values.put(getKey(), item.getValue());
                                    if (changeListener != null) {
                                        changeListener.onItemSelected(getKey(), item);
                                    }
                                }
                            })
                            .build();

                    if (validator != null) {
                        // The validator receives the key and adapter position; a non-empty result
                        // blocks the dialog and is shown as a toast.
                        validationMessage = validator.validate(getKey(), getAdapterPosition());
                    }

                    if (TextUtils.isEmpty(validationMessage)) {
                        // A null or empty option list shows a fixed toast instead of an empty
                        // dialog.
                        if (options == null || options.size() <= 0) {
                            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.show(fragmentManager, "DROPDOWN");
                        }
                    } else {
                        Toast.makeText(context, validationMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void setChangeListener(ItemSelectCallback callback) {
        this.changeListener = callback;
    }

    public void setOptions(List<BottomItem> options) {
        this.options = options;
    }

    public void setValidator(DropdownValidator validator) {
        this.validator = validator;
    }

    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Uses the tag, which holds the option value, so the result is the stored value rather
        // than the label; with no tag it is an empty string.
        String value = valueView.getTag() == null ? "" : valueView.getTag().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
