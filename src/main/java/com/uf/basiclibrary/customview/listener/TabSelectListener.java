/*
 * Abstract callback that receives the position of a newly selected tab.
 */
package com.uf.basiclibrary.customview.listener;

public abstract class TabSelectListener {

    /**
     * tab切换监听
     *
     * @param position
     */
    public abstract void onSelected(int position);
}
