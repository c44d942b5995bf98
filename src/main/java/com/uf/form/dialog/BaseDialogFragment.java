/*
 * Base for bottom-sheet dialogs whose content view is inflated once from getLayoutId and then
 * reused. onCreateDialog inflates and runs initViews only the first time, runs onContentCreated
 * every time, then takes the sheet behavior, stops it hiding and sets the peek height to the
 * content's height. onStart expands the sheet, and onDestroy detaches the content so the next
 * dialog can take it.
 */
package com.uf.form.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends BottomSheetDialogFragment {
    protected BottomSheetBehavior behavior;
    protected View rootView;
    /**
     * Set in onAttach, which runs before onCreateDialog uses it to inflate the content.
     */
    protected Context context;
    protected Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // behavior is assigned in onCreateDialog, which runs before onStart.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the content view is reused, detach it from the old dialog
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (rootView == null) {
            rootView = View.inflate(context, getLayoutId(), null);
            initViews();
        }
        onContentCreated();
        dialog.setContentView(rootView);
        // The sheet behavior belongs to the parent that setContentView wraps around rootView,
        // so this must come after setContentView.
        behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setHideable(false);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the height is read after layout; before layout getHeight returns 0.
                behavior.setPeekHeight(rootView.getHeight());
            }
        });

        return dialog;
    }

    public void onContentCreated() {
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void dismissDialog(boolean animate) {
        // With animate the behavior is moved to hidden; otherwise the dialog is dismissed at once.
        if (animate) {
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else {
            dismiss();
        }
    }
}
