/*
 * Reuses the edit-text row, changing only the input type once the parent has bound the item.
 */
package com.uf.form.viewholder;

import android.text.InputType;
import android.view.View;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

/**
 * Verification-code row: an edit-text row that takes digits only.
 */
public class FormSMSViewHolder extends FormEditTextViewHolder {

    public FormSMSViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView, values);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        super.bindItem(item);
        // Applied last on each bind, so the digit keyboard is what the row keeps.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
