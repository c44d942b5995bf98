package com.uf.form.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.form.R;

/**
 * Hour and minute picker: the date-time picker with its date columns hidden.
 */
public class TimePicker extends DateTimePicker {

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GONE rather than INVISIBLE, so the hidden columns take no space and hour and minute fill
		// the row.
		findViewById(R.id.time_years).setVisibility(GONE);
		findViewById(R.id.time_mouths).setVisibility(GONE);
		findViewById(R.id.time_days).setVisibility(GONE);
	}

	/**
	 * 返回选择的时间，形式：09:05
	 */
	public String getTime() {
		// String.format uses the default locale, so the digits follow that locale.
		return String.format("%02d:%02d", getHour(), getMinute());
	}
}
