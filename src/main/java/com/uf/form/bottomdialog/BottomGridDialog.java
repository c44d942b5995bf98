/*
 * Bottom dialog showing BottomItem entries in a four-column grid where taps toggle selection,
 * built through BottomGridDialogBuilder. On OK it joins the selected items into a comma-separated
 * value string and a "#title#" display string, passes both to the TextResultListener, then
 * dismisses. Close dismisses with no result.
 */
package com.uf.form.bottomdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uf.form.R;
import com.uf.form.bottomdialog.adapter.BottomGridItemAdapter;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.bottomdialog.listener.TextResultListener;
import com.uf.form.dialog.BaseDialogFragment;

import java.util.List;
import java.util.Map;

public class BottomGridDialog extends BaseDialogFragment {
    String title;
    List<BottomItem> items;
    BottomGridItemAdapter gridAdapter;
    RecyclerView recyclerView;
    TextView closeTv;
    TextView okTv;
    TextView titleTv;
    TextResultListener resultListener;

    public BottomGridDialog() {
    }

    @SuppressLint("ValidFragment")
    private BottomGridDialog(BottomGridDialogBuilder builder) {
        this.title = builder.title;
        this.items = builder.items;
        this.resultListener = builder.listener;
    }

    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_form_bottom_dialog_grid;
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.bottom_list);
        closeTv = rootView.findViewById(R.id.bottom_dialog_close_tv);
        okTv = rootView.findViewById(R.id.bottom_dialog_ok_tv);
        titleTv = rootView.findViewById(R.id.bottom_dialog_title_tv);
        // Four columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new BottomGridItemAdapter(items);
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BottomItem item = (BottomItem) adapter.getItem(position);
                // Selection state lives in the adapter; a tap only toggles it there, and nothing
                // is reported until OK is pressed.
                gridAdapter.toggleSelection(position, item);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, BottomItem> map = gridAdapter.getSelectedItems();
                // With no selection or no listener, OK just closes the dialog without calling
                // onResult.
                if (map.size() > 0 && resultListener != null) {
                    StringBuffer value = new StringBuffer();
                    StringBuffer title = new StringBuffer();
                    for (BottomItem item : map.values()) {
                        // For items with values "a" and "b" and titles "A" and "B", the loop
                        // builds "a,b," and "#A#   #B#   "; the order follows the adapter's map.
                        value.append(item.getValue() + ",");
                        title.append("#" + item.getTitle() + "#" + "   ");
                    }
                    // Drops the trailing comma, giving "a,b"; the size check above keeps the
                    // buffer non-empty, so this index is valid. The title string keeps its
                    // trailing spaces.
                    value.deleteCharAt(value.length() - 1);
                    resultListener.onResult(value.toString(), title.toString());
                }
                dismissDialog(false);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);
            }
        });
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    public static class BottomGridDialogBuilder {
        private String title;
        private List<BottomItem> items;
        private TextResultListener listener;

        public BottomGridDialog build() {
            BottomGridDialog dialog = new BottomGridDialog(this);
            return dialog;
        }

        /**
         * Sets all three values in one call; build copies them, so configure must come before
         * build.
         */
        public BottomGridDialogBuilder configure(String title, List<BottomItem> items, TextResultListener listener) {
            this.title = title;
            this.items = items;
            this.listener = listener;
            return this;
        }

    }
}
