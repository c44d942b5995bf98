/*
 * A compound view for choosing a weekday and a begin/end time pair, built from a weekday wheel
 * plus hour and minute pickers. Tapping the begin or end label sets selection, which decides which
 * stored time the next change overwrites. Every wheel or picker change calls refreshTimes, which
 * formats the time from the hour picker and the calendar's minute and redraws both labels. The
 * calendar, strWeek and the two stored time strings are state shared across all of these.
 */
package com.uf.form.views.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uf.form.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekTimePicker extends FrameLayout {
	private WheelWeekView weekView;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private TextView beginView;
	private TextView endView;
	private View beginLine;
	private View endLine;
	// 1 = begin time is being edited, 2 = end time is being edited
	private int selection = 1;
	/**
	 * Only the MINUTE field here feeds the displayed text; the hour shown is always read straight
	 * from hourPicker.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * One weekday label shared by both the begin and end texts, so the two can never show
	 * different days.
	 */
	private String strWeek;

	public WeekTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.weektime_picker, this, true);

		weekView = (WheelWeekView) findViewById(R.id.week_day);
		hourPicker = (NumberPicker) findViewById(R.id.time_hours);
		minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
		beginView = (TextView) findViewById(R.id.begin);
		endView = (TextView) findViewById(R.id.end);
		beginLine = findViewById(R.id.lin1);
		endLine = findViewById(R.id.lin2);

		// defaultWeekText also assigns strWeek, so later refreshes start from the same weekday as
		// these initial labels.
		beginView.setText(defaultWeekText());
		endView.setText(defaultWeekText());

		// Tapping a label highlights it and dims the other, and any later picker change rewrites
		// only that slot.
		beginView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				beginView.setTextColor(Color.parseColor("#279cfd"));
				beginLine.setBackgroundColor(Color.parseColor("#279cfd"));
				endView.setTextColor(Color.parseColor("#646464"));
				endLine.setBackgroundColor(Color.parseColor("#dbdbdb"));

				selection = 1;
			}
		});

		endView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endView.setTextColor(Color.parseColor("#279cfd"));
				endLine.setBackgroundColor(Color.parseColor("#279cfd"));
				beginView.setTextColor(Color.parseColor("#646464"));
				beginLine.setBackgroundColor(Color.parseColor("#dbdbdb"));

				selection = 2;
			}
		});

		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		// Hours are limited to 8 through 22, so the 08:00 that reset applies is the lowest choice.
		hourPicker.setMinValue(8);
		hourPicker.setMaxValue(22);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);

		List<String> list = new ArrayList<>();

		list.add("周一");
		list.add("周二");
		list.add("周三");
		list.add("周四");
		list.add("周五");
		list.add("周六");
		list.add("周天");

		weekView.setOffset(2);
		weekView.setItems(list);

		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The minute is stored in calendar because getTime and getMin read it from there
				// rather than from the picker.
				calendar.set(Calendar.MINUTE, newVal);
				refreshTimes();
			}
		});
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				calendar.set(Calendar.HOUR_OF_DAY, newVal);
				hourPicker.getValue();
				refreshTimes();
			}
		});
		weekView.setOnWheelViewListener(new WheelWeekView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				strWeek = item;
				refreshTimes();
			}
		});
		// reset runs before the captures so both stored times start as 08:00.
		reset();
		strBegin = getTime();
		strEnd = getTime();
	}

	/**
	 * Example: with selection 2, hour 9, minute 5 and the wheel on 周三, strEnd becomes 09:05 and
	 * the end label shows 周三 09:05, while the begin label keeps its old time with the new weekday.
	 */
	private void refreshTimes() {
		if (selection == 1)
			strBegin = getTime();
		else
			strEnd = getTime();

		beginView.setText(strWeek+" "+strBegin);
		endView.setText(strWeek+" "+strEnd);
	}

	public void reset() {
		hourPicker.setValue(8);
		minutePicker.setValue(0);
		// The calendar hour is left as is; getTime takes the hour from hourPicker instead.
		calendar.set(Calendar.MINUTE, 0);
	}

	/**
	 * Copies date, hour and minute, but the following reset zeroes the minute and puts the pickers
	 * back to 08:00.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		this.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		reset();
	}

	public Calendar getCalendar() {
		// Returns the live instance, so a caller's changes alter the minute this view displays.
		return this.calendar;
	}

	/**
	 * 显示默认的时间
	 */
	public String defaultWeekText() {
		this.strWeek = "周一";
		return "周一 08:00";
	}

	/**
	 * 时间：小时：分钟
	 */
	public String getTime() {
		// Zero-padded to two digits each, e.g. hour 9 and minute 5 give 09:05.
		return String.format("%02d:%02d", hourPicker.getValue(), this.calendar.get(Calendar.MINUTE));
	}

	/**
	 * 小时
	 */
	public String getHour() {
		return String.format("%02d", hourPicker.getValue());
	}

	/**
	 * 分钟
	 */
	public String getMin() {
		return String.format("%02d", this.calendar.get(Calendar.MINUTE));
	}

	public String getStrWeek() {
		return strWeek;
	}

	public void setStrWeek(String strWeek) {
		this.strWeek = strWeek;
	}

	public String getStrBegin() {
		return strBegin;
	}

	public void setStrBegin(String strBegin) {
		this.strBegin = strBegin;
	}

	public String getStrEnd() {
		return strEnd;
	}

	public void setStrEnd(String strEnd) {
		this.strEnd = strEnd;
	}

	/**
	 * Hold only the HH:mm part; the weekday is prefixed when the labels are drawn.
	 */
	private String strBegin;
	private String strEnd;
}
