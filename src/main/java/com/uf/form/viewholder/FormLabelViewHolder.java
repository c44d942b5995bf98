/*
 * Builds on the dropdown row. bindItem takes the options and dialog title from the item and, when
 * the shared values map already holds this row's key, turns the stored ids into tags through
 * findLabel. showDropDown attaches a tap handler that opens the grid dialog with the options
 * current at tap time, and does nothing without a FragmentManager. The dialog's result becomes the
 * view's text and tag and replaces this key's entry in values.
 */
package com.uf.form.viewholder;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.BottomGridDialog;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.bottomdialog.listener.TextResultListener;

import java.util.HashMap;
import java.util.List;

/**
 * Multi-choice dropdown: picks several options in a grid dialog and submits their values joined
 * with "," (e.g. "1,3"), shown as "#A#   #C#   " like the dialog returns it.
 */
public class FormLabelViewHolder extends FormDropdownViewHolder {
    /**
     * Not cleared when a bound item has no option list, so a reused holder keeps the options of
     * the last item that had one.
     */
    private List<BottomItem> labels;
    private String labelTitle;

    public FormLabelViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView, values);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        super.bindItem(item);
        if (item.getItemDropDownList() != null) {
            labels = item.getItemDropDownList();
        }
        labelTitle = item.getLabelTitle();
        if (values.containsKey(getKey())) {
            valueView.setText(findLabels(values.get(getKey()).toString()));
        }
    }

    public String findLabels(String value) {
        StringBuilder text = new StringBuilder();
        // Ids with no label are dropped, so "1,9" where only 1 is known yields a single tag.
        for (String one : value.split(",")) {
            if (!TextUtils.isEmpty(findLabel(one))) {
                text.append("#" + findLabel(one) + "#" + "   ");
            }
        }
        return text.toString();
    }

    public void showDropDown(final FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomGridDialog.BottomGridDialogBuilder()
                        .configure(labelTitle, labels, new TextResultListener() {
                            @Override
                            public void onResult(String id, String text) {
                                valueView.setText(text);
                                valueView.setTag(id);
                                values.put(getKey(), id);
                            }
                        })
                        .build().show(fragmentManager, "LABEL");
            }
        });
    }
}
