// Stand-in for Fragmentation (me.yokeyword:fragmentation): a fragment stack that starts, pops and returns results.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean forResult;
    private int resultCode;
    private Bundle resultData;
    private boolean lazyInitDone;
    private Bundle savedState;

    /** Adds {@code to} in this fragment's container, hides this one; undone by pop(). */
    public void start(ISupportFragment to) {
        Fragment fragment = (Fragment) to;
        String name = fragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(getId(), fragment, name).hide(this).addToBackStack(name).commit();
    }

    /** Like start(); when {@code to} is popped this fragment gets onFragmentResult. */
    public void startForResult(ISupportFragment to, int requestCode) {
        ((SupportFragment) to).forResult = true;
        ((Fragment) to).setTargetFragment(this, requestCode);
        start(to);
    }

    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /** Pops every fragment above {@code target}, and {@code target} too when includeTarget. */
    public void popTo(Class<?> target, boolean includeTarget) {
        // Matched by back-stack name, so a root added by loadRootFragment, which is not on the
        // back stack, pops nothing here; Fragmentation pops everything above it.
        getFragmentManager().popBackStack(target.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Called once, the first time this fragment is visible to the user. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Return true to take the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            dispatchLazyInit();
        }
    }

    private void dispatchLazyInit() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // popped: the starter (shown again by the same pop) gets the result
        Fragment target = getTargetFragment();
        if (forResult && isRemoving() && target instanceof SupportFragment) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
        }
    }
}
