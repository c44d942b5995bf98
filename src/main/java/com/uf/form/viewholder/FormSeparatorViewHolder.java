package com.uf.form.viewholder;

import android.view.View;

/**
 * Blank gap between groups of rows: an unnamed section header with no value.
 */
public class FormSeparatorViewHolder extends FormHeadTitleViewHolder {

    public FormSeparatorViewHolder(View itemView) {
        // Passes no values map, because a separator holds no value of its own.
        super(itemView, null);
    }
}
