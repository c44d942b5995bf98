/*
 * Builds each fragment's view the same way as the activity base, then runs initData,
 * onTitleBarReady, initView and initListeners in that order inside onCreateView. CREATE and
 * DESTROY are pushed into a BehaviorSubject that bindUntilEvent hands to RxLifecycle, so a stream
 * can be cut at either event. A TakePhoto instance is made on first use and receives every
 * activity result before the superclass does.
 */
package com.uf.basiclibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;

import me.yokeyword.fragmentation.SupportFragment;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's screens: a title bar above the layout of getLayoutId(), the hooks
 * initData -> onTitleBarReady -> initView -> initListeners, RxLifecycle binding and TakePhoto.
 */
public abstract class BaseFragment extends SupportFragment implements TakePhoto.TakeResultListener {

    protected TitleBarView titleBar;
    /**
     * Both context and activity point to the host set in onAttach. Attaching to a context that is
     * not an Activity fails the cast there.
     */
    protected Activity context;
    protected Activity activity;
    protected View rootView;

    private final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();
    private TakePhoto takePhoto;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected void initListeners() {
    }

    protected void onTitleBarReady() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(FragmentEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarView(context);
        root.addView(titleBar);
        root.addView(inflater.inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // rootView is stored before the hooks run, so findView already works in initData.
        rootView = root;
        initData();
        onTitleBarReady();
        initView();
        initListeners();
        return root;
    }

    @Override
    public void onDestroy() {
        // DESTROY is sent before super.onDestroy, so bound streams are unsubscribed before the
        // fragment's own teardown runs.
        lifecycle.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    /**
     * The result is cast to whatever type the caller assigns it to. A mismatched view type fails
     * with a ClassCastException at that call, and a call before onCreateView has set rootView
     * fails too.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public Activity getHostContext() {
        return context;
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Created once on the first call and kept, with this fragment as both the owner and the result
     * listener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
