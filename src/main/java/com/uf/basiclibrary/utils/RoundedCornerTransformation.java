/*
 * Glide bitmap transformation that paints the source through a clamped BitmapShader into a new
 * bitmap of the same size. The painted shape is a rounded rectangle whose corner radius is half
 * the shorter side.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation giving a picture round corners (a circle for a square avatar).
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    public RoundedCornerTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The radius is half the shorter side. A 100×60 picture gets radius 30, so its short ends
        // become full semicircles; a square picture becomes a circle.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name acts as Glide's cache key, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }
}
