/*
 * Draws the entries of LETTERS evenly down the view's height. On touch it maps the finger's height
 * to one of them for the listener, with a finished call when the finger lifts.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of letters A-Z and #; touching one reports it.
 */
public class QuickIndexBar extends View {

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onLetterChangeFinished();
    }

    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#279CFD"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal cell, and its baseline sits 70% of the way down the cell, so
        // with 20 px cells the first baseline is at 14.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.7f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same cell split as onDraw: y times the entry count, divided by the height. The
        // int cast truncates toward zero, so a slightly negative y still gives 0, while y at or
        // past the bottom gives an index past the end and is dropped.
        int index = (int) (event.getY() * LETTERS.length / getHeight());
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onLetterChangeFinished();
            } else if (index >= 0 && index < LETTERS.length) {
                listener.onLetterChange(LETTERS[index]);
            }
        }
        // Always consumed, so move and up events keep arriving.
        return true;
    }
}
