/*
 * Dialog fragment where the user picks one period (today, week or month), with an optional extra
 * content view and optional confirm and cancel buttons. A SelectDateDialogBuilder collects the
 * listeners, texts, content view and preselected period, and build passes them through a private
 * constructor into this fragment's fields. When initViews runs on the inflated rootView, the
 * period choices are highlighted and wired, and the content view is attached. Each button is shown
 * or hidden depending on whether its listener was given. Every tap runs its listener and then
 * dismisses the dialog.
 */
package com.uf.training.customviews;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uf.form.dialog.BaseDialogFragment;
import com.uf.training.R;

public class SelectDateDialog extends BaseDialogFragment {

    LinearLayout contentLayout;
    Button positiveButton;
    Button negativeButton;
    /**
     * Copies every builder setting into this fragment; the lint suppression covers a fragment
     * constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    private SelectDateDialog(SelectDateDialogBuilder builder) {
        this.contentView = builder.view;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.todayListener =builder.todayListener;
        this.weekListener =builder.weekListener;
        this.monthListener =builder.monthListener;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.selectedType = builder.selectedType;
    }
    /**
     * Android recreates fragments through a public no-argument constructor. This one leaves every
     * setting at its default: no listeners, no texts, no content view and selectedType 0, which
     * matches none of the highlight branches.
     */
    public SelectDateDialog(){

    }
    private TextView todayView,monthView,weekView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_jobbriefing_select_date;
    }

    /**
     * Looks views up in rootView, so the layout from getLayoutId must be inflated before this
     * runs.
     */
    @Override
    public void initViews() {
        contentLayout = (LinearLayout)this.rootView.findViewById(R.id.bottom_dialog_content_ll);
        positiveButton = (Button)this.rootView.findViewById(R.id.bottom_dialog_positive_btn);
        negativeButton = (Button)this.rootView.findViewById(R.id.bottom_dialog_negative_btn);
        todayView = (TextView)this.rootView.findViewById(R.id.today);
        weekView = (TextView)this.rootView.findViewById(R.id.week);
        // Any selectedType other than 1, 2 or 3 skips all three branches below and leaves the
        // labels as the layout defines them.
        monthView = (TextView)this.rootView.findViewById(R.id.month);
        // selectedType: 1 = today, 2 = week, 3 = month
        if(selectedType==1)
        {
            // The chosen period gets the highlight background and yellow text, while the other two
            // are set to the plain background and the nine_two colour, so exactly one label looks
            // selected.
            todayView.setBackgroundResource(R.drawable.job_briefing_date_bg);
            todayView.setTextColor(ContextCompat.getColor(getContext(),R.color.common_yellow));
            weekView.setBackgroundResource(R.drawable.select_date_bg);
            weekView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
            monthView.setBackgroundResource(R.drawable.select_date_bg);
            monthView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
        }else if(selectedType==2)
        {
            weekView.setBackgroundResource(R.drawable.job_briefing_date_bg);
            weekView.setTextColor(ContextCompat.getColor(getContext(),R.color.common_yellow));
            todayView.setBackgroundResource(R.drawable.select_date_bg);
            todayView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
            monthView.setBackgroundResource(R.drawable.select_date_bg);
            monthView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
        }else if(selectedType==3)
        {
            monthView.setBackgroundResource(R.drawable.job_briefing_date_bg);
            monthView.setTextColor(ContextCompat.getColor(getContext(),R.color.common_yellow));
            todayView.setBackgroundResource(R.drawable.select_date_bg);
            todayView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
            weekView.setBackgroundResource(R.drawable.select_date_bg);
            weekView.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
        }
        // Each period label calls its own listener and then dismisses the dialog; the listener is
        // not checked for null, so all three must be set on the builder.
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDateDialog.this.todayListener.onAction();
                SelectDateDialog.this.dismissDialog(false);
            }
        });
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDateDialog.this.weekListener.onAction();
                SelectDateDialog.this.dismissDialog(false);
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDateDialog.this.monthListener.onAction();
                SelectDateDialog.this.dismissDialog(false);
            }
        });
        LinearLayout.LayoutParams layoutparams;
        // The caller's view fills the width and takes its own height; with no view the area is
        // hidden and takes no space.
        if(this.contentView != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
            layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.contentLayout.addView(this.contentView, layoutparams);
        } else {
            this.contentLayout.setVisibility(View.GONE);
        }

        // The confirm button appears only when a listener was given. Its text is replaced only by
        // a non-empty string; otherwise the layout's text stays.
        if(this.positiveListener != null) {
            if(!TextUtils.isEmpty(this.positiveText)) {
                this.positiveButton.setText(this.positiveText);
            }

           this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    SelectDateDialog.this.positiveListener.onAction();
                    SelectDateDialog.this.dismissDialog(false);
                }
            });
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        // The cancel button follows the same rule.
        if(this.negativeListener != null) {
            if(!TextUtils.isEmpty(this.negativeText)) {
                this.negativeButton.setText(this.negativeText);
            }

            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    SelectDateDialog.this.negativeListener.onAction();
                    SelectDateDialog.this.dismissDialog(false);
                }
            });
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

    }
    /**
     * The fields below are filled only by the builder constructor and read in initViews.
     */
    private ActionListener positiveListener;
    private ActionListener negativeListener;
    private ActionListener todayListener ;
    private ActionListener weekListener ;
    private ActionListener monthListener ;

    private String positiveText;
    private String negativeText;

    private View contentView;
    private int selectedType;
    public interface ActionListener {
        void onAction();
    }

    /**
     * Fluent builder: each setter stores its values and returns this builder. build creates a
     * cancelable dialog from whatever was set, and any listener that was never set stays null.
     */
    public static class SelectDateDialogBuilder {
        private String positiveText;
        private String negativeText;
        private View view;
        private SelectDateDialog.ActionListener negativeListener;
        private SelectDateDialog.ActionListener positiveListener;
        private SelectDateDialog.ActionListener todayListener;
        private SelectDateDialog.ActionListener weekListener;
        private SelectDateDialog.ActionListener monthListener;
        private int selectedType;
        public SelectDateDialogBuilder() {
        }

        public SelectDateDialog build() {
            SelectDateDialog dialog = new SelectDateDialog(this);
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * The content view and the preselected period are set together; a builder that never calls
         * this gives a null view and selectedType 0.
         */
        public SelectDateDialogBuilder setViewAndSelectedType(View view,int selectedType) {
            this.view = view;
            this.selectedType = selectedType;
            return this;
        }

        /**
         * A null listener hides this button whatever the text.
         */
        public SelectDateDialogBuilder setPositiveButton(String positiveText, SelectDateDialog.ActionListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public SelectDateDialogBuilder setNegativeButton(String negativeText, SelectDateDialog.ActionListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
        public SelectDateDialogBuilder setTodayListener(SelectDateDialog.ActionListener listener){
            this.todayListener = listener;
            return this;
        }
        public SelectDateDialogBuilder setWeekListener(SelectDateDialog.ActionListener listener){
            this.weekListener = listener;
            return this;
        }
        public SelectDateDialogBuilder setMonthListener(SelectDateDialog.ActionListener listener){
            this.monthListener = listener;
            return this;
        }
    }
}
