/*
 * Form row with add and delete buttons that forward taps to a DoubleActionCallback: add calls
 * onConfirm and delete calls onCancel. The listener is read when a tap happens, so it can be set
 * before or after bindItem. getValues and getKey both return null.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.callback.DoubleActionCallback;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public class FormAddSchooltimeViewHolder extends BaseFormViewHolder {

    public static final int LAYOUT = R.layout.fragment_form_item_schooltime;

    private Context mContext;
    public TextView addView;
    public TextView deleteView;
    /**
     * May remain null, in which case taps are ignored.
     */
    private DoubleActionCallback listener;



    public void setListener(DoubleActionCallback listener) {
        this.listener = listener;
    }


    public FormAddSchooltimeViewHolder(final View view) {
        super(view);
        mContext = view.getContext();
        addView = (TextView) view.findViewById(R.id.add_schooltime);
        deleteView = (TextView) view.findViewById(R.id.delete_schooltime);
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        // Click handlers are reattached on every bind; the item passed in is not read.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public HashMap<String, Object> getValues() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }
}
