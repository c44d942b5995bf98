/*
 * Feeds every touch to a ScaleGestureDetector and applies the pinch as a view scale kept between 1
 * and 4.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch.
 */
public class PinchImageView extends ImageView {

    private final ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new scale is the current one times the pinch factor, clamped. At 3 with a
                // factor of 1.5 it would be 4.5, and it becomes 4.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true during a pinch keeps the gesture's later events coming to this view.
        return super.onTouchEvent(event) || detector.isInProgress();
    }

    public void reset() {
        setScaleX(1f);
        setScaleY(1f);
    }
}
