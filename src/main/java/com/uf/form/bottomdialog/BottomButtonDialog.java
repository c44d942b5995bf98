/*
 * Bottom dialog with an optional title, an optional caller-supplied content view and buttons,
 * built through BottomButtonDialogBuilder and run as a BaseDialogFragment. The private constructor
 * copies the builder's values into fields, and initViews reads them to fill the layout named by
 * getLayoutId. Each piece is shown only when it was supplied: a button appears only if its
 * listener is non-null, and a click runs that listener and then calls dismissDialog(false).
 */
package com.uf.form.bottomdialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.dialog.BaseDialogFragment;

public class BottomButtonDialog extends BaseDialogFragment {
    private String title;
    private View contentView;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;
    private ButtonClickListener neutralListener;
    TextView titleTv;
    LinearLayout contentLl;
    Button positiveBtn;
    Button negativeBtn;
    Button neutralBtn;

    /**
     * Public no-argument constructor, which the system uses when it recreates a fragment; an
     * instance made this way has every field null, so initViews hides the title, the content and
     * all buttons.
     */
    public BottomButtonDialog() {
    }

    /**
     * SuppressLint silences the lint check on non-default fragment constructors; the values copied
     * here live only in fields, not in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    private BottomButtonDialog(BottomButtonDialogBuilder builder) {
        this.title = builder.title;
        this.contentView = builder.contentView;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.neutralListener = builder.neutralListener;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.neutralText = builder.neutralText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_form_bottom_dialog_content;
    }

    @Override
    public void initViews() {
        // rootView comes from BaseDialogFragment and must already hold the inflated layout before
        // these lookups, or each findViewById call fails.
        titleTv = rootView.findViewById(R.id.bottom_dialog_title_tv);
        contentLl = rootView.findViewById(R.id.bottom_dialog_content_ll);
        positiveBtn = rootView.findViewById(R.id.bottom_dialog_positive_btn);
        negativeBtn = rootView.findViewById(R.id.bottom_dialog_negative_btn);
        neutralBtn = rootView.findViewById(R.id.bottom_dialog_neutral_btn);
        // A null or empty title hides the title row entirely instead of showing blank text.
        if (!TextUtils.isEmpty(title)){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }else titleTv.setVisibility(View.GONE);
        if (contentView!=null){
            contentLl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // contentView is added each time initViews runs; a view that already has a parent makes
            // addView throw.
            contentLl.addView(contentView,p);
        }else contentLl.setVisibility(View.GONE);
        // Button text is replaced only when non-empty, otherwise the layout's own text stays; with
        // a null listener the button is hidden even if text was given.
        if (positiveListener!=null){
            if (!TextUtils.isEmpty(positiveText))
                positiveBtn.setText(positiveText);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed after it; an exception
                    // thrown by the listener skips the dismissal.
                    positiveListener.onClick();
                    dismissDialog(false);
                }
            });
        }else positiveBtn.setVisibility(View.GONE);
        if (negativeListener!=null){
            if (!TextUtils.isEmpty(negativeText))
                negativeBtn.setText(negativeText);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick();
                    dismissDialog(false);
                }
            });
        }else negativeBtn.setVisibility(View.GONE);
        if (neutralListener!=null){
            if (!TextUtils.isEmpty(neutralText))
                neutralBtn.setText(neutralText);
            neutralBtn.setVisibility(View.VISIBLE);
            neutralBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neutralListener.onClick();
                    dismissDialog(false);
                }
            });
        }else neutralBtn.setVisibility(View.GONE);
    }

    public static class BottomButtonDialogBuilder {
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private ButtonClickListener positiveListener;
        private ButtonClickListener negativeListener;
        private ButtonClickListener neutralListener;

        /**
         * Every dialog built here is cancelable.
         */
        public BottomButtonDialog build() {
            BottomButtonDialog dialog = new BottomButtonDialog(this);
            dialog.setCancelable(true);
            return dialog;
        }

        public BottomButtonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Text and listener are set together; a null listener hides the positive button whatever
         * the text.
         */
        public BottomButtonDialogBuilder setPositiveButton(String text, ButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * The view is later added into the dialog's content area, so it must not already have a
         * parent.
         */
        public BottomButtonDialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public BottomButtonDialogBuilder setNegativeButton(String text, ButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

    }

    public interface ButtonClickListener {
        void onClick();
    }
}
