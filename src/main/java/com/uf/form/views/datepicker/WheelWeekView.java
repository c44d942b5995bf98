/*
 * A string wheel that shows each item as is and forwards the settled selection, whose index counts
 * the padding rows, to an optional listener.
 */
package com.uf.form.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.form.views.WheelView;

/**
 * Wheel of weekday names.
 */
public class WheelWeekView extends WheelView<String> {
	private OnWheelViewListener listener;

	public WheelWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected String getText(String item) {
		return item;
	}

	@Override
	protected void onSelected(int index, String item) {
		if (listener != null) {
			listener.onSelected(index, item);
		}
	}

	/**
	 * Empty default method, so a caller overrides only what it uses.
	 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}
}
