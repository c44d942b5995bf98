/*
 * A year/month/day picker view that keeps one Calendar in step with three NumberPicker wheels. The
 * constructor inflates the layout, sets the wheel ranges and listeners, then copies the calendar's
 * current date into the wheels. Each wheel change writes into the calendar and then calls the
 * optional callback. Year and month changes first recompute the day wheel's maximum.
 */
package com.uf.form.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.uf.form.R;
import com.uf.form.callback.ClickCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Description :日期控件
 */
public class DatePicker extends FrameLayout {
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	/**
	 * Holds the selected date: the wheel listeners write into it, updatePickers reads from it, and
	 * getCalendar hands out this same instance.
	 */
	private Calendar calendar;
	/**
	 * Optional; while it is null, changes are simply not reported.
	 */
	private ClickCallback listener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.datepicker_date_picker, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.time_years);
		monthPicker = (NumberPicker) findViewById(R.id.time_mouths);
		dayPicker = (NumberPicker) findViewById(R.id.time_days);
		dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Only the minimum is fixed here; the maximum follows the chosen month through
		// updateDayRange.
		dayPicker.setMinValue(1);

		yearPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The day maximum depends on both wheels, so it is recomputed before the
						// day value is read back. For example, moving the year from 2024 to 2023
						// in month 2 lowers it from 29 to 28.
						updateDayRange(monthPicker.getValue(),
								yearPicker.getValue());
						calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
						calendar.set(Calendar.YEAR, newVal);
						if (null != listener) {
							listener.onClick();
						}
					}
				});
		monthPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Same order as the year listener: refresh the day limit for the new
						// month, then copy the day wheel's value before the month.
						updateDayRange(monthPicker.getValue(),
								yearPicker.getValue());
						calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
						calendar.set(Calendar.MONTH, newVal - 1);
						if (null != listener) {
							listener.onClick();
						}
					}
				});
		dayPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						calendar.set(Calendar.DAY_OF_MONTH, newVal);
						if (null != listener) {
							listener.onClick();
						}
					}
				});
		updatePickers();
	}

	public void setMaxYear(int maxYear) {
		yearPicker.setMaxValue(maxYear);
	}

	public void setMinYear(int minYear) {
		yearPicker.setMinValue(minYear);
	}

	/**
	 * Year and month must be set before updateDayRange runs, and the day only after it, so the day
	 * wheel's maximum matches the month being shown.
	 */
	public void updatePickers() {
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange(monthPicker.getValue(), yearPicker.getValue());
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Sets the day wheel's maximum from a 1-based month: 31 for months 1, 3, 5, 7, 8, 10 and 12,
	 * and 30 for the others except 2. Month 2 gets 29 or 28 by the Gregorian leap-year rule, e.g.
	 * 2000 gives 29 (divisible by 400) and 1900 gives 28 (divisible by 100 only).
	 */
	private void updateDayRange(int monthVal, int yearVal) {
		if (1 == monthVal || 3 == monthVal || 5 == monthVal || 7 == monthVal
				|| 8 == monthVal || 10 == monthVal || 12 == monthVal) {
			dayPicker.setMaxValue(31);
		} else if (2 == monthVal) {
			// 判断闰年
			if (((0 == yearVal % 4) && ((0 != yearVal % 100) || (0 == yearVal % 400)))) {
				dayPicker.setMaxValue(29);
			} else {
				dayPicker.setMaxValue(28);
			}
		} else {
			dayPicker.setMaxValue(30);
		}
	}

	/**
	 * 设置日期
	 */
	public void setCalendar(Calendar calendar) {
		// Only year, month and day are copied; this calendar's other fields, such as the time, are
		// kept, and the argument is not stored.
		this.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		this.calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));
		updatePickers();
	}

	/**
	 * 获取当前的时间
	 */
	public Calendar getCalendar() {
		// Returns the live instance, so a caller changing it alters the selection without moving
		// the wheels until updatePickers is called.
		return calendar;
	}

	/**
	 * 返回选择的日期，形式：2011年11月11日
	 */
	public String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * 返回选择的日期，形式：2011
	 */
	public String getYear() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Replaces any earlier callback; passing null stops notifications.
	 */
	public void setmChangedLisenter(ClickCallback listener) {
		this.listener = listener;
	}
}
