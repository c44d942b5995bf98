/*
 * Scanning screen that reads QR codes from the camera or from a gallery image. For codes that
 * contain "UrbanFable" in the form "prefix,id", it asks the server to join the group with that id.
 * Camera scanning starts on creation and again on each resume, and stops in onStop. An image
 * picked from the gallery is decoded on a background task. A successful join opens the success
 * screen with the returned data and closes this one. An empty result, another kind of code or a
 * failed request shows a toast, and in most of these cases recognition restarts.
 */
package com.uf.training.activitys;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.JoinGroupBean;
import com.uf.training.R;

public class QRcodeActivity extends SwipeBackBaseActivity implements QRCodeView.Delegate, TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "QRcodeActivity";
    /**
     * This field is assigned in initQRCodeView. The lifecycle methods below use it without a null
     * check.
     */
    private QRCodeView qrCodeView;
    private View container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initQRCodeView();
    }

    @Override
    protected void initTitleBar() {
        // 设置标题栏
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setTitleMainText("扫一扫").setTitleMainTextColor(ContextCompat.getColor(this, R.color.common_title));

        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setRightText("相册").setRightTextColor(ContextCompat.getColor(this, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery picker, and the chosen image arrives in takeSuccess.
                getTakePhoto().onPickFromGallery();
            }
        });
        setTitleBarVisible(false);
    }

    private void initQRCodeView() {
        container = findViewById(R.id.container);
        qrCodeView = (QRCodeView) findViewById(R.id.capture_scan);
        // This activity receives the scan results and camera errors through the delegate callbacks
        // below.
        qrCodeView.setDelegate(this);       // 实现二维码扫描的代理
        startScan();
    }

    // 显示扫描框
    private void startScan() {
        // 打开前摄像头
        qrCodeView.startCamera();       // 打开后置摄像头开始预览，但是并未开始识别
        qrCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);     // 前置摄像头预览
        // 显示条形码矩形开始识别
        qrCodeView.startSpot();      // 开始识别
        qrCodeView.showScanRect();      // 显示扫描框
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground restarts preview and recognition, balancing the stopCamera
        // call in onStop.
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        qrCodeView.stopCamera();        // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner's resources before the activity is torn down.
        qrCodeView.onDestroy();        // 销毁二维码扫描控件
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result means no code was read. Recognition resumes so the user can try again.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(this, "未发现二维码");
            qrCodeView.startSpot();
        } else {
            // A code such as "UrbanFable,42" splits into two parts and joins group "42". A
            // different part count takes no action here.
            if (result.indexOf("UrbanFable") != -1) {
                String s[] = result.split(",");
                if (s.length == 2) {
                    joinGroup(s[1]);
                }
            } else {
                // A code that does not belong to a group is shown as raw text, and scanning
                // resumes.
                ToastUtils.show(this, result);
                qrCodeView.startSpot();
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void takeSuccess(final TResult result) {
        Log.d(TAG, String.valueOf(result));
        // doInBackground decodes the image file off the main thread. onPostExecute then handles
        // the text on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Log.d(TAG, "二维码图片路径----" + result.getImage().getOriginalPath());
                return cn.bingoogolapple.qrcode.zxing.QRCodeDecoder.syncDecodeQRCode(result.getImage().getOriginalPath());
            }

            @Override
            protected void onPostExecute(String result) {
                // Follows the same rules as onScanQRCodeSuccess, but recognition is not restarted
                // on an empty result or a non-group code.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(QRcodeActivity.this, "未发现二维码");
                } else {
                    if (result.indexOf("UrbanFable") != -1) {
                        String s[] = result.split(",");
                        if (s.length == 2) {
                            joinGroup(s[1]);
                        }
                    } else {
                        ToastUtils.show(QRcodeActivity.this, result);
                    }
                }
            }

        }.execute();

    }


    /**
     * Sends the stored token and the scanned id. The request runs on the io scheduler, its result
     * arrives on the main thread, and it is dropped once the activity is destroyed.
     */
    private void joinGroup(String uid) {
        ApiManager.getInstance().getProxyApiService().joinGroup(UserRoleUtils.getToken(), uid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<JoinGroupBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<JoinGroupBean>>() {
                    @Override
                    public void onNext(ApiModel<JoinGroupBean> joinGroupBeanApiModel) {
                        Intent intent = new Intent(QRcodeActivity.this, QRcodeSuccessActivity.class);
                        // The returned data travels as a Serializable extra under "joinGroup",
                        // which QRcodeSuccessActivity reads back.
                        intent.putExtra("joinGroup", joinGroupBeanApiModel.getData());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtils.show(QRcodeActivity.this, ex.getDisplayMessage());
                        // After an error message, recognition resumes so the user can scan again.
                        qrCodeView.startSpot();
                    }
                });
    }
}
