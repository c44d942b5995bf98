/*
 * Shows each area's name on the wheel and forwards the settled selection, with its padded index,
 * to an optional listener. With no listener set, selections are dropped.
 */
package com.uf.form.views.area;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.form.views.WheelView;

/**
 * Wheel of areas, showing their names.
 */
public class WheelAreaView extends WheelView<AreaDataBean> {
	private WheelAreaListener listener;

	public WheelAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWheelViewListener(WheelAreaListener listener) {
		this.listener = listener;
	}

	@Override
	protected String getText(AreaDataBean item) {
		return item.getName();
	}

	@Override
	protected void onSelected(int index, AreaDataBean item) {
		if (listener != null) {
			listener.onWheelChanged(index, item);
		}
	}

	/**
	 * A class with an empty method, so callers override it only as needed.
	 */
	public static class WheelAreaListener {
		public void onWheelChanged(int index, AreaDataBean item) {
		}
	}
}
