/*
 * Bottom dialog listing BottomItem entries in a vertical list with dividers and a cancel button,
 * built through BottomListDialogBuilder. Tapping a row passes that item to the ItemSelectListener
 * and dismisses the dialog, while cancel dismisses without a selection. The configuration is
 * copied from the builder at construction and read in initViews.
 */
package com.uf.form.bottomdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uf.form.R;
import com.uf.form.bottomdialog.adapter.BottomListItemAdapter;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.bottomdialog.listener.ItemSelectListener;
import com.uf.form.dialog.BaseDialogFragment;
import com.uf.form.util.DividerItemDecoration;

import java.util.List;

public class BottomListDialog extends BaseDialogFragment {
    String title;
    List<BottomItem> items;
    BottomListItemAdapter listAdapter;
    ItemSelectListener itemListener;
    RecyclerView recyclerView;
    Button cancelBtn;

    /**
     * A dialog built with this no-argument constructor has null items and a null listener.
     */
    public BottomListDialog() {
    }

    @SuppressLint("ValidFragment")
    private BottomListDialog(BottomListDialogBuilder builder) {
        // The title is stored but never shown by initViews.
        this.title = builder.title;
        this.items = builder.items;
        this.itemListener = builder.listener;
    }

    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_form_bottom_dialog_list;
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.bottom_list);
        cancelBtn = rootView.findViewById(R.id.item_cancel);
        // Adds a vertical divider between rows; a second initViews on the same RecyclerView would
        // stack another one.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL, R.drawable.divider_bg,0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The builder's list is handed straight to the adapter.
        listAdapter = new BottomListItemAdapter(items);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BottomItem item = (BottomItem) adapter.getItem(position);
                // A null item or a missing listener skips the callback, but the tap still closes
                // the dialog.
                if (item != null && itemListener!=null) {
                    itemListener.onItemSelected(item);
                }
                dismissDialog(false);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);
            }
        });
    }

    public static class BottomListDialogBuilder {
        private String title;
        private List<BottomItem> items;
        private ItemSelectListener listener;


        /**
         * build may be called more than once; each call makes a new dialog from the current
         * builder values.
         */
        public BottomListDialog build() {
            BottomListDialog dialog = new BottomListDialog(this);
            return dialog;
        }

        /**
         * Sets all three values at once, replacing any earlier configuration.
         */
        public BottomListDialogBuilder configure(String title, List<BottomItem> items, ItemSelectListener listener) {
            this.title = title;
            this.items = items;
            this.listener = listener;
            return this;
        }

    }
}
