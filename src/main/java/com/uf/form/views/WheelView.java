/*
 * A scrolling picker. setItems pads the list and builds one fixed-height text row per entry, and
 * onMeasure forces the height to the visible rows. After a finger lift, scrollerTask polls the
 * scroll position until it settles, snaps to a row and reports the middle entry to the subclass.
 * Subclasses supply each item's text and receive the selection. Call setOffset before setItems,
 * since the padding and the height both read it.
 */
package com.uf.form.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of 2 * offset + 1 visible rows; the middle row is the selection. The list is
 * padded with offset empty rows at both ends, and the index handed to onSelected counts them.
 */
public abstract class WheelView<T> extends ScrollView {
	private LinearLayout views;
	private List<T> items = new ArrayList<>();
	private int offset = 1;
	private int selectedIndex = 1;
	/**
	 * 40dp in pixels, e.g. 80 at density 2.
	 */
	private int itemHeight;
	private int initialY;

	// after a touch, waits until scrolling stops, then snaps to the nearest row and reports it
	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			// Still moving since the last check 50 ms ago (e.g. during a fling), so record the
			// position and check again.
			if (initialY != getScrollY()) {
				initialY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Rounds to the nearest row: scrollY 130 with 80px rows gives 1.625, which is row 2,
			// snapped to 160. With offset 1 the middle row is then padded index 3.
			int row = Math.round((float) initialY / itemHeight);
			smoothScrollTo(0, row * itemHeight);
			selectedIndex = row + offset;
			refreshColors();
			// Padding rows are null, so they are never reported.
			if (selectedIndex < items.size() && items.get(selectedIndex) != null) {
				onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	protected abstract String getText(T item);

	protected abstract void onSelected(int index, T item);

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<T> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add(null);
		}
		if (list != null) {
			items.addAll(list);
		}
		for (int i = 0; i < offset; i++) {
			items.add(null);
		}
		views.removeAllViews();
		for (T item : items) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setText(item == null ? "" : getText(item));
			views.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		refreshColors();
	}

	/**
	 * Scrolls to the position-th item (not counting the padding); nothing is reported.
	 */
	public void setSeletion(final int position) {
		// Scrolling by position rows puts that item in the middle, because offset padding rows sit
		// above it; the scroll is posted so it runs after layout.
		selectedIndex = position + offset;
		refreshColors();
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, position * itemHeight);
			}
		});
	}

	private void refreshColors() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			initialY = getScrollY();
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}
}
