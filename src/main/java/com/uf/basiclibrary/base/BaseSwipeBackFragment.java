package com.uf.basiclibrary.base;

import android.view.WindowManager;

/**
 * Base of the screens pushed over another one.
 */
public abstract class BaseSwipeBackFragment extends BaseFragment {

    /**
     * The keyboard pans the window instead of resizing it, and stays hidden until asked for.
     */
    protected void initWindow() {
        // Uses the activity set in onAttach, so call it only while attached.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
