/*
 * A tab cell that inflates a layout holding one image and one text view and fills them from
 * resource ids. It switches the selected state of both children together, so any state-based
 * styling on them changes as a pair. Every constructor runs initView first, so the setters can be
 * used as soon as the view exists.
 */
package com.uf.basiclibrary.customview.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uf.basiclibrary.R;

/**
 * desc: tab切换tabitem
 */
public class UFTabItemView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public UFTabItemView(Context context) {
        super(context);
        initView(context);
    }

    public UFTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UFTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout. The returned view is therefore this view, and the lookups below search
        // its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tabitem, this);
        imageView = (ImageView) view.findViewById(R.id.item_img);
        textView = (TextView) view.findViewById(R.id.item_text);
    }

    /**
     * 设置数据
     *
     * @param imgId
     * @param textId
     */
    public void setItemContent(int imgId, int textId) {
        // Both arguments are resource ids, not literal text or bitmaps; setText(int) looks textId
        // up as a string resource.
        imageView.setImageResource(imgId);
        textView.setText(textId);
    }

    /**
     * 选中时的样式
     */
    public void setItemSelected() {
        // The selected flag is set on the two children, not on this container; setItemUnSelected
        // clears the same two flags.
        imageView.setSelected(true);
        textView.setSelected(true);
    }

    /**
     * 取消选中时的样式
     */
    public void setItemUnSelected() {
        imageView.setSelected(false);
        textView.setSelected(false);
    }
}
