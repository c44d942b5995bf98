/*
 * The given listener is wrapped in a platform listener that passes this picker, so callers need no
 * cast. The formatter is shared by all instances.
 */
package com.uf.form.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker with a two-digit formatter and a listener that hands back this type.
 */
public class NumberPicker extends android.widget.NumberPicker {

	/**
	 * Pads to two digits: 5 gives "05", 12 stays "12", and 100 prints all three digits.
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call installs a new wrapper, replacing any listener set before.
	 */
	public void setOnValueChangedListener(final OnValueChangedListener listener) {
		super.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangedListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
