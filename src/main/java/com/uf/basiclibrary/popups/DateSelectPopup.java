/*
 * Shows two NumberPickers, one for years from fromYear to toYear and one for months 1 to 12. On 确定
 * it passes the year, a dash and a two-digit month to the text listener. The range and starting
 * date must be set before the dialog is created, since the pickers read them only then.
 */
package com.uf.basiclibrary.popups;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.uf.basiclibrary.popups.listener.OnTextSelectListener;

/**
 * Picks a year and month, answered as "yyyy-MM".
 */
public class DateSelectPopup extends DialogFragment {

    private int fromYear = 1949;
    private int toYear = 2100;
    /**
     * -1 means no date was given, and the year picker then starts at toYear.
     */
    private int year = -1;
    private int month = 1;
    private OnTextSelectListener textSelectListener;
    private View.OnClickListener cancelListener;

    public void setYearRange(int from, int to) {
        fromYear = from;
        toYear = to;
    }

    public void setSelectedDate(String date) {
        // Expects year and month separated by a dash. The month is parsed as a number, so 3 and 03
        // both give 3.
        String[] parts = date.split("-");
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
    }

    public void setOnTextSelectListener(OnTextSelectListener listener) {
        textSelectListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker yearPicker = picker(fromYear, toYear, year < 0 ? toYear : year);
        final NumberPicker monthPicker = picker(1, 12, month);
        LinearLayout content = new LinearLayout(getActivity());
        content.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        // Buttons exist only once the dialog is shown, so both are rewired here. Replacing the
        // handlers means neither button closes the dialog by itself, and closing is left to the
        // listeners.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // %02d pads the month, so month 3 is written as 03.
                        textSelectListener.onTextSelected(String.format("%d-%02d", yearPicker.getValue(), monthPicker.getValue()));
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
            }
        });
        return dialog;
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        // The bounds are set before the value, so the value is checked against this range.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    public void show(FragmentManager manager) {
        show(manager, "date");
    }
}
