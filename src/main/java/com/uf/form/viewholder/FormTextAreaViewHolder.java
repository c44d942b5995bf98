/*
 * Reuses the edit-text row, setting a multi-line text input type after the parent binds the item.
 */
package com.uf.form.viewholder;

import android.text.InputType;
import android.view.View;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

/**
 * Multi-line text row.
 */
public class FormTextAreaViewHolder extends FormEditTextViewHolder {

    public FormTextAreaViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView, values);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        super.bindItem(item);
        // Both flags are OR-ed together: the plain text class plus the multi-line flag, applied
        // last on each bind.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
