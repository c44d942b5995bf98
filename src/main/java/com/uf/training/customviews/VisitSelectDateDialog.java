/*
 * Dialog fragment that shows a caller-supplied content view with optional confirm and cancel
 * buttons and no built-in choices. A VisitDialogBuilder gathers the view, the button texts and the
 * listeners, and build hands them through a private constructor into this fragment's fields. When
 * initViews runs on the inflated rootView, the content view is attached, or its area is hidden if
 * there is none. Each button is shown only if its listener was given, and a tap runs that listener
 * and then dismisses the dialog.
 */
package com.uf.training.customviews;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.uf.form.dialog.BaseDialogFragment;
import com.uf.training.R;

public class VisitSelectDateDialog extends BaseDialogFragment{

    LinearLayout contentLayout;
    Button positiveButton;
    Button negativeButton;
    private ActionListener positiveListener;
    private ActionListener negativeListener;
    private String positiveText;
    private String negativeText;

    /**
     * Copies the builder settings; the lint suppression covers a fragment constructor that takes
     * arguments.
     */
    @SuppressLint("ValidFragment")
    private VisitSelectDateDialog(VisitDialogBuilder builder) {
        contentView = builder.view;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
    }
    /**
     * Android recreates fragments through a public no-argument constructor. This one leaves no
     * content view and no listeners, so both buttons end up hidden.
     */
    public VisitSelectDateDialog(){

    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_visit_select_date;
    }

    /**
     * Needs rootView already inflated from the layout returned by getLayoutId.
     */
    @Override
    public void initViews() {
        contentLayout = (LinearLayout)this.rootView.findViewById(R.id.bottom_dialog_content_ll);
        positiveButton = (Button)this.rootView.findViewById(R.id.bottom_dialog_positive_btn);
        negativeButton = (Button)this.rootView.findViewById(R.id.bottom_dialog_negative_btn);

        LinearLayout.LayoutParams layoutparams;
        // The content view spans the full width at its own height; without one the area is hidden.
        if(this.contentView != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
            layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.contentLayout.addView(this.contentView, layoutparams);
        } else {
            this.contentLayout.setVisibility(View.GONE);
        }

        // A given listener shows the button, and its label changes only for non-empty text.
        if(this.positiveListener != null) {
            if(!TextUtils.isEmpty(this.positiveText)) {
                this.positiveButton.setText(this.positiveText);
            }

            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    VisitSelectDateDialog.this.positiveListener.onAction();
                    VisitSelectDateDialog.this.dismissDialog(false);
                }
            });
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        if(this.negativeListener != null) {
            if(!TextUtils.isEmpty(this.negativeText)) {
                this.negativeButton.setText(this.negativeText);
            }

            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    VisitSelectDateDialog.this.negativeListener.onAction();
                    VisitSelectDateDialog.this.dismissDialog(false);
                }
            });
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

    }
    private View contentView;

    public interface ActionListener {
        void onAction();
    }

    /**
     * Each setter stores its values and returns the builder for chaining; build makes a cancelable
     * dialog from them.
     */
    public static class VisitDialogBuilder {
        private String positiveText;
        private String negativeText;
        private View view;
        private VisitSelectDateDialog.ActionListener negativeListener;
        private VisitSelectDateDialog.ActionListener positiveListener;

        public VisitDialogBuilder() {
        }

        public VisitSelectDateDialog build() {
            VisitSelectDateDialog dialog = new VisitSelectDateDialog(this);
            dialog.setCancelable(true);
            return dialog;
        }

        public VisitSelectDateDialog.VisitDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Passing a null listener keeps this button hidden regardless of the text.
         */
        public VisitSelectDateDialog.VisitDialogBuilder setPositiveButton(String positiveText, VisitSelectDateDialog.ActionListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public VisitSelectDateDialog.VisitDialogBuilder setNegativeButton(String negativeText, VisitSelectDateDialog.ActionListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
    }
}
