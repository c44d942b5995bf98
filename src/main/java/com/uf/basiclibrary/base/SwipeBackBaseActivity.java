/*
 * Adds to the activity base a lifecycle subject, which gets DESTROY when the activity is destroyed
 * and which bindUntilEvent passes to RxLifecycle, and a TakePhoto made on first use. Activity
 * results go to TakePhoto before the superclass sees them. The three result callbacks do nothing
 * until a subclass overrides them.
 */
package com.uf.basiclibrary.base;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.subjects.BehaviorSubject;

/**
 * Base of the activities opened over the main screen, with RxLifecycle binding and TakePhoto.
 */
public abstract class SwipeBackBaseActivity extends BaseActivity implements TakePhoto.TakeResultListener {

    /**
     * Only DESTROY is pushed into this subject, so bindUntilEvent(ActivityEvent.DESTROY) is the
     * binding that takes effect.
     */
    private final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();
    private TakePhoto takePhoto;

    @Override
    protected void onDestroy() {
        lifecycle.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result before super, so its callbacks run before any handling in the
        // base classes.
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

    /**
     * TakePhoto's permission hook for subclasses that implement InvokeListener: the picks here
     * need no runtime permission of their own.
     */
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        return PermissionManager.TPermissionType.NOT_NEED;
    }
}
