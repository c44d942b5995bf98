/*
 * Callback that receives the index of a tapped item.
 */
package com.uf.training.customviews;

public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
