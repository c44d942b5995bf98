/*
 * Abstract base for form row holders. Each subclass binds a FormMultipleItem, reports its entries
 * under the key from getKey, and uses a values map that subclasses may replace with one passed to
 * their constructor.
 */
package com.uf.form.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public abstract class BaseFormViewHolder extends BaseViewHolder {


    public HashMap<String, Object> values = new HashMap<>();

    public BaseFormViewHolder(View view) {
        super(view);
    }


    public abstract void bindItem(FormMultipleItem item);

    public abstract HashMap<String, Object> getValues();

    public abstract String getKey();

}
