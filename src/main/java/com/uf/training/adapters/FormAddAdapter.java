/*
 * Binds dynamic form rows and passes their user events to callbacks supplied from outside. The
 * hosting screen calls the setters, which store one listener per row kind. When the base adapter
 * binds a row, convert casts the holder to BaseFormViewHolder. bindItem then lets the base class
 * fill the row, checks the holder's concrete type and hands it the matching stored listener.
 * Listeners are read only at bind time, so the setters need to run before rows are bound. The
 * constructor also keeps the context and fragment manager in fields inherited from the base form
 * adapter.
 */
package com.uf.training.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.form.adapter.BaseFormAdpater;
import com.uf.form.callback.DoubleActionCallback;
import com.uf.form.callback.DropdownValidator;
import com.uf.form.callback.IndexCallback;
import com.uf.form.callback.IntCallback;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.form.callback.KeyValueCallback;
import com.uf.form.callback.PairChangeCallback;
import com.uf.form.callback.TextCallback;
import com.uf.form.callback.ToggleCallback;
import com.uf.form.callback.ValidationCallback;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.viewholder.BaseFormViewHolder;
import com.uf.form.viewholder.FormAddSchooltimeViewHolder;
import com.uf.form.viewholder.FormChooseImgViewHolder;
import com.uf.form.viewholder.FormChooseJumpViewHolder;
import com.uf.form.viewholder.FormDatePickerViewHolder;
import com.uf.form.viewholder.FormDropdownViewHolder;
import com.uf.form.viewholder.FormEditTextViewHolder;
import com.uf.form.viewholder.FormHeadImgViewHolder;
import com.uf.form.viewholder.FormSwitchViewHolder;

import java.util.List;

public class FormAddAdapter extends BaseFormAdpater {
    /**
     * Passed to head-image rows at bind time; like every listener field here, it is null if its
     * setter was never called.
     */
    private IntCallback headImgListener;

    private IndexCallback chooseImgListener;

    private KeyValueCallback datePickerListener;

    /**
     * Given to text rows as their change listener; editTextSecondListener becomes their focus
     * listener.
     */
    private PairChangeCallback editTextListener;
    private ValidationCallback editTextSecondListener;

    private TextCallback chooseJumpListener;

    /**
     * Set as the dropdown row's change listener; dropdownSecondListener is set as its validator.
     */
    private ItemSelectCallback dropdownListener;
    private DropdownValidator dropdownSecondListener;

    private ToggleCallback switchListener;

    private DoubleActionCallback schoolTimeListener;

    /**
     * Holds the holder bound most recently; it is overwritten on every bind and read only in
     * setOnItemClickListener.
     */
    private BaseFormViewHolder lastBoundHolder;

    /**
     * mContext and fragmentManager are not declared here; they are the fields inherited from
     * BaseFormAdpater and are set after super(data).
     */
    public FormAddAdapter(Context mContext, List<FormMultipleItem> data,
                          FragmentManager fragmentManager) {
        super(data);
        this.mContext = mContext;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, FormMultipleItem item) {
        // The cast assumes the base adapter creates BaseFormViewHolder instances; any other holder
        // type throws ClassCastException here.
        bindItem((BaseFormViewHolder) helper, item);
    }

    @Override
    protected void bindItem(BaseFormViewHolder viewHolder, FormMultipleItem item) {
        // The base class fills the row's content first, and the listeners are attached afterwards.
        super.bindItem(viewHolder, item);
        lastBoundHolder = viewHolder;
        // These checks are separate ifs rather than else-ifs, so a holder that matches several
        // types receives every matching listener.
        if (viewHolder instanceof FormHeadImgViewHolder) {
            FormHeadImgViewHolder holder = (FormHeadImgViewHolder) viewHolder;
            if (holder != null) {
                holder.setClickListener(headImgListener);
            }
        }

        if (viewHolder instanceof FormChooseImgViewHolder) {
            FormChooseImgViewHolder holder = (FormChooseImgViewHolder) viewHolder;
            if (holder != null) {
                holder.setListener(chooseImgListener);
            }
        }

        if (viewHolder instanceof FormDatePickerViewHolder) {
            FormDatePickerViewHolder holder = (FormDatePickerViewHolder) viewHolder;
            if (holder != null) {
                holder.setDateChangeListener(datePickerListener);
            }
        }

        // Text rows get two callbacks: one for value changes and one for focus handling.
        if (viewHolder instanceof FormEditTextViewHolder) {
            FormEditTextViewHolder holder = (FormEditTextViewHolder) viewHolder;
            if (holder != null) {
                holder.setChangeListener(editTextListener);
                holder.setFocusListener(editTextSecondListener);
            }
        }

        if (viewHolder instanceof FormChooseJumpViewHolder) {
            FormChooseJumpViewHolder holder = (FormChooseJumpViewHolder) viewHolder;
            if (holder != null) {
                holder.setListener(chooseJumpListener);
            }
        }

        if (viewHolder instanceof FormDropdownViewHolder) {
            FormDropdownViewHolder holder = (FormDropdownViewHolder) viewHolder;
            if (holder != null) {
                holder.setChangeListener(dropdownListener);
                holder.setValidator(dropdownSecondListener);
            }
        }

        if (viewHolder instanceof FormSwitchViewHolder) {
            FormSwitchViewHolder holder = (FormSwitchViewHolder) viewHolder;
            if (holder != null) {
                holder.setChangeListener(switchListener);
            }
        }

        if (viewHolder instanceof FormAddSchooltimeViewHolder) {
            FormAddSchooltimeViewHolder holder = (FormAddSchooltimeViewHolder) viewHolder;
            if (holder != null) {
                holder.setListener(schoolTimeListener);
            }
        }
    }

    /**
     * Registers the listener with the base adapter.
     */
    @Override
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        if (!(lastBoundHolder instanceof FormEditTextViewHolder)) {

        }
    }


    /**
     * Each setter only stores its listener; rows already bound keep the old one until they are
     * bound again, for example after notifyDataSetChanged, so the setters should run before the
     * list is shown.
     */
    public void setHeadImgListener(IntCallback listener) {
        this.headImgListener = listener;
    }

    public void setChooseImgListener(IndexCallback listener) {
        this.chooseImgListener = listener;
    }

    public void setDatePickerListener(KeyValueCallback listener) {
        this.datePickerListener = listener;
    }

    public void setEditTextListener(PairChangeCallback editTextListener) {
        this.editTextListener = editTextListener;
    }

    public void setEditTextSecondListener(ValidationCallback editTextSecondListener) {
        this.editTextSecondListener = editTextSecondListener;
    }

    public void setChooseJumpListener(TextCallback listener) {
        this.chooseJumpListener = listener;
    }

    public void setDropdownListener(ItemSelectCallback listener) {
        this.dropdownListener = listener;
    }

    public void setDropdownSecondListener(DropdownValidator dropdownSecondListener) {
        this.dropdownSecondListener = dropdownSecondListener;
    }

    public void setSwitchListener(ToggleCallback listener) {
        this.switchListener = listener;
    }

    public void setSchoolTimeListener(DoubleActionCallback listener) {
        this.schoolTimeListener = listener;
    }

}
