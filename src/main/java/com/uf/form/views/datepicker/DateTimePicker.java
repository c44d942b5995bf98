/*
 * A date-and-time picker that keeps one Calendar in step with five NumberPicker wheels for year,
 * month, day, hour and minute. The constructor inflates the layout, fixes the wheel ranges and
 * attaches listeners that write each change into the calendar. It then copies the calendar's
 * current moment into the wheels. Year and month changes recompute the day wheel's maximum before
 * the day is copied, and no outside listener is told of any change.
 */
package com.uf.form.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.uf.form.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Description :日期控件
 */
public class DateTimePicker extends FrameLayout {
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker minutePicker;
	private NumberPicker hourPicker;
	/**
	 * Holds the selection; its seconds and milliseconds stay as they were at construction and are
	 * never shown or changed.
	 */
	private Calendar calendar;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.datepicker_picker, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.time_years);
		monthPicker = (NumberPicker) findViewById(R.id.time_mouths);
		dayPicker = (NumberPicker) findViewById(R.id.time_days);
		hourPicker = (NumberPicker) findViewById(R.id.time_hours);
		minutePicker = (NumberPicker) findViewById(R.id.time_minutes);

		dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		// The day maximum is left to updateDayRange, which follows the chosen month and year.
		dayPicker.setMinValue(1);

		yearPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Recompute the day limit first, then copy the day wheel's value before
						// the year. For example, going from 2024 to 2023 in February lowers the
						// limit from 29 to 28.
						updateDayRange(monthPicker.getValue(),
								yearPicker.getValue());
						calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
						calendar.set(Calendar.YEAR, newVal);
					}
				});
		monthPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Same order as the year listener: the day limit is refreshed for the new
						// month before the day and month are written.
						updateDayRange(monthPicker.getValue(),
								yearPicker.getValue());
						calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
						calendar.set(Calendar.MONTH, newVal - 1);
					}
				});
		dayPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						calendar.set(Calendar.DAY_OF_MONTH, newVal);
					}
				});
		minutePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						calendar.set(Calendar.MINUTE, newVal);
					}
				});

		hourPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// 小时选择范围为 0-23
						calendar.set(Calendar.HOUR_OF_DAY, newVal);
					}
				});
		updatePickers();
	}

	/**
	 * Order matters: year and month are set before updateDayRange and the day after it, so the day
	 * value is checked against the right month length.
	 */
	public void updatePickers() {
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange(monthPicker.getValue(), yearPicker.getValue());
		dayPicker.setValue(calendar.get(Calendar.DATE));
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Same month-length rule as in DatePicker: February gets 29 when the year is divisible by 4
	 * and not by 100, unless also by 400. So 2000 gives 29 and 1900 gives 28.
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
		// Copies year through minute; this calendar's seconds and milliseconds are kept, and the
		// argument itself is not retained.
		this.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		this.calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));
		this.calendar.set(Calendar.HOUR_OF_DAY,
				calendar.get(Calendar.HOUR_OF_DAY));
		this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		updatePickers();
	}

	/**
	 * 获取当前的时间
	 */
	public Calendar getCalendar() {
		// Returns the live instance, so changing it does not move the wheels until updatePickers
		// runs.
		return calendar;
	}

	/**
	 * Reads the wheel, while getMinute reads the calendar; the listeners keep the two in step
	 * after each wheel change.
	 */
	public int getHour() {
		return hourPicker.getValue();
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 返回选择的日期，形式：2011-11-11 11:44
	 */
	public String getDateTime() {
		// Only the date comes from the formatter. The time is appended as zero-padded 24-hour
		// values, e.g. hour 9 and minute 5 give "09:05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String format = String.format("%02d:%02d", getHour(), getMinute());
		return (dateFormat.format(calendar.getTime())) + " " + format;
	}
}
