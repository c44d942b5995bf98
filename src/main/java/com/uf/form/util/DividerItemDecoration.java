/*
 * Draws a drawable divider between the children of a linear RecyclerView, either vertical or
 * horizontal. getItemOffsets reserves a gap after each item sized from the drawable's intrinsic
 * size. onDraw paints the divider into that gap, using each visible child's edge plus its margin.
 * In vertical mode an inset can shift the divider right. Two flags decide whether the divider
 * under the first child and one after the last child are drawn. The setters take effect on the
 * next draw pass.
 */
package com.uf.form.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uf.form.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * A single instance serves every gap, so it is re-bounded before each draw call.
     */
    private Drawable divider;
    // left inset of the divider; the inset area is filled with dividerPaint
    private int dividerInset;
    private Paint dividerPaint;
    private int orientation;
    /**
     * When false, drawVertical skips the divider under visible child index 0, which is not
     * necessarily adapter position 0.
     */
    private boolean includeFirst = true;
    // when true, a divider is also drawn after the last child
    private boolean drawLastDivider;

    public DividerItemDecoration(Context context, int orientation,
                                 int resId, int dividerInset)
    {
        divider = context.getResources().getDrawable(resId);
        this.dividerInset = dividerInset;
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        // Validation runs here too, so a bad orientation fails at construction.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation)
    {
        // Only the two LinearLayoutManager constants pass; any other value throws before the field
        // changes.
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL)
        {
            throw new IllegalArgumentException(
                    "invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent)
    {
        // Any value other than VERTICAL takes the horizontal path, and setOrientation ensures that
        // value is HORIZONTAL.
        if (orientation == LinearLayoutManager.VERTICAL)
        {
            drawVertical(c, parent);
        }
        else
        {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent)
    {
        // The divider spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Unless drawLastDivider is set, stops at childCount - 1, so no divider is drawn below the
        // last visible child.
        for (int i = 0; i < (drawLastDivider ? childCount : childCount - 1); i++)
        {
            // Both branches compute identical bounds; the else branch only leaves out index 0.
            if (includeFirst) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The top of the divider sits at the child's bottom edge plus its bottom margin,
                // inside the gap reserved by getItemOffsets. For example, a child bottom of 200, a
                // margin of 8 and an intrinsic height of 2 give a strip from 208 to 210.
                int top1 = child.getBottom() + params.bottomMargin;
                int bottom = top1 + divider.getIntrinsicHeight();
                // With an inset, the full-width strip is filled first and the drawable is then
                // drawn shifted right. For example, an inset of 16 and a left padding of 0 leave 0
                // to 16 painted by dividerPaint and the divider from 16 to right.
                if (dividerInset > 0) {
                    c.drawRect(left, top1, right, bottom, dividerPaint);
                    divider.setBounds(dividerInset + left, top1, right, bottom);
                } else {
                    divider.setBounds(left, top1, right, bottom);
                }
                divider.draw(c);
            } else {
                // skip the divider below the first child
                if (i != 0) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    int top1 = child.getBottom() + params.bottomMargin;
                    int bottom = top1 + divider.getIntrinsicHeight();
                    if (dividerInset > 0) {
                        c.drawRect(left, top1, right, bottom, dividerPaint);
                        divider.setBounds(dividerInset + left, top1, right, bottom);
                    } else {
                        divider.setBounds(left, top1, right, bottom);
                    }
                    divider.draw(c);
                }
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent)
    {
        // The divider spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // The same last-divider rule applies as in the vertical loop; includeFirst and the inset
        // are not used here.
        for (int i = 0; i < (drawLastDivider ? childCount : childCount - 1); i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts at the child's right edge plus its right margin, and its width
            // comes from the drawable's intrinsic height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    /**
     * Both setters affect drawing only; getItemOffsets still reserves space for every item.
     */
    public void setIncludeFirst(boolean includeFirst){this.includeFirst=includeFirst;}
    public void setDrawLastDivider(boolean drawLastDivider){this.drawLastDivider=drawLastDivider;}

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
    {
        // Space is reserved after every item, the first and last included, whatever the draw flags
        // say. Vertical mode reserves the intrinsic height below each item, horizontal mode the
        // intrinsic width to its right.
        if (orientation == LinearLayoutManager.VERTICAL)
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
        else
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
