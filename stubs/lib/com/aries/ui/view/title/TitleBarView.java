// Stand-in for TitleBarView (com.github.AriesHoo:TitleBarView): a 48dp title bar with left text,
// main title (plus centre actions) and right text (plus right actions).
package com.aries.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {

    private final TextView leftText;
    private final TextView mainText;
    private final LinearLayout centerLayout;
    private final TextView rightText;
    private final LinearLayout rightLayout;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        leftText = newText(Gravity.CENTER_VERTICAL | Gravity.START);
        addView(leftText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        addView(centerLayout, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mainText = newText(Gravity.CENTER);
        mainText.setTextSize(18);
        centerLayout.addView(mainText);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightText = newText(Gravity.CENTER_VERTICAL | Gravity.END);
        rightLayout.addView(rightText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView newText(int gravity) {
        TextView textView = new TextView(getContext());
        textView.setGravity(gravity);
        textView.setSingleLine();
        return textView;
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mainText.setText(text);
        return this;
    }

    public TitleBarView setTitleMainText(int resId) {
        return setTitleMainText(getContext().getText(resId));
    }

    public TitleBarView setTitleMainTextColor(int color) {
        mainText.setTextColor(color);
        return this;
    }

    public TitleBarView setLeftText(CharSequence text) {
        leftText.setText(text);
        return this;
    }

    public TitleBarView setLeftTextColor(int color) {
        leftText.setTextColor(color);
        return this;
    }

    public TitleBarView setLeftTextDrawable(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public TitleBarView setLeftTextPadding(int left, int top, int right, int bottom) {
        leftText.setPadding(left, top, right, bottom);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        rightText.setText(text);
        return this;
    }

    public TitleBarView setRightText(int resId) {
        return setRightText(getContext().getText(resId));
    }

    public TitleBarView setRightTextColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    public TitleBarView setRightTextSize(float size) {
        rightText.setTextSize(size);
        return this;
    }

    public TitleBarView setRightTextDrawable(int resId) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public TitleBarView setRightTextPadding(int left, int top, int right, int bottom) {
        rightText.setPadding(left, top, right, bottom);
        return this;
    }

    public TitleBarView setOnRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        return this;
    }

    /** Gravity.TOP | Gravity.CENTER_HORIZONTAL: the main title; START/LEFT: the left text; END/RIGHT: the right text. */
    public TextView getTextView(int gravity) {
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT ? leftText : horizontal == Gravity.RIGHT ? rightText : mainText;
    }

    public TitleBarView addCenterAction(Action action, int position) {
        centerLayout.addView(actionView(action), Math.min(position, centerLayout.getChildCount()));
        return this;
    }

    public TitleBarView addRightAction(Action action, int position) {
        rightLayout.addView(actionView(action), Math.min(position, rightLayout.getChildCount()));
        return this;
    }

    private View actionView(Action action) {
        View view = (View) action.getData();
        if (action.getOnClickListener() != null) {
            view.setOnClickListener(action.getOnClickListener());
        }
        return view;
    }

    public interface Action<T> {
        T getData();

        View.OnClickListener getOnClickListener();
    }

    public class ViewAction implements Action<View> {
        private final View view;
        private final View.OnClickListener onClickListener;

        public ViewAction(View view) {
            this(view, null);
        }

        public ViewAction(View view, View.OnClickListener onClickListener) {
            this.view = view;
            this.onClickListener = onClickListener;
        }

        @Override
        public View getData() {
            return view;
        }

        @Override
        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }
}
