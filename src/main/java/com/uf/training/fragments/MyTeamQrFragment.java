/*
 * Shows a QR code for the org id passed in the arguments. The first load in initView and every
 * pull to refresh call presenter.showMessage(orgId). Success text arrives in showTip, is prefixed
 * and then encoded into the image in the background. Failure text arrives in showNotice and is
 * shown as a toast. Both callbacks stop the refresh animation, so a failed refresh keeps the
 * previous code on screen.
 */
package com.uf.training.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.training.R;
import com.uf.training.contract.SimpleContract;
import com.uf.training.presenter.impl.DataPresenter;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyTeamQrFragment extends BaseSwipeBackFragment implements View.OnClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener, SimpleContract.SimpleViewer {
    private SmartRefreshLayout refreshLayout;
    private ImageView qrImageView;

    /**
     * Stays null when the argument is missing, and is passed as it is to every showMessage call.
     */
    private String orgId;

    private SimpleContract.SimpleLoader presenter;

    public static MyTeamQrFragment newInstance(Bundle args) {
        MyTeamQrFragment fragment = new MyTeamQrFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments().containsKey("orgId")) {
            orgId = getArguments().getString("orgId");
        }
        presenter = new DataPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.my_team_qr);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_team_qr;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        qrImageView = (ImageView) findView(R.id.qrcode_img);

        refreshLayout.setOnRefreshListener(this);

        // Starts the first request here; initListeners is left empty, so the only other request
        // source is pull to refresh.
        presenter.showMessage(orgId);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.showMessage(orgId);
    }


    /**
     * Success text from the presenter becomes the QR payload, prefixed with "UrbanFable,".
     */
    @Override
    public void showTip(String message) {
        refreshLayout.finishRefresh(true);
        generateQrCode("UrbanFable," + message);
    }

    @Override
    public void showNotice(String message) {
        refreshLayout.finishRefresh(true);
        ToastUtils.show(context, message);
    }

    /**
     * Builds the bitmap off the main thread and sets it on the main thread, with a 150 size value
     * converted by the library call and black modules; a screen left meanwhile gets nothing.
     */
    private void generateQrCode(String content) {
        Observable.just(content)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        // The launcher icon is decoded on every generation; when decoding yields
                        // null, the code is encoded without a centre logo.
                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        if (logo != null) {
                            return QRCodeEncoder.syncEncodeQRCode(s,
                                    BGAQRCodeUtil.dp2px(context, 150.0F), Color.parseColor("#000000"), logo);
                        } else {
                            return QRCodeEncoder.syncEncodeQRCode(s,
                                    BGAQRCodeUtil.dp2px(context, 150.0F), Color.parseColor("#000000"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Bitmap>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A null bitmap means encoding produced nothing; the previous image stays
                        // and a failure toast is shown.
                        if (bitmap != null) {
                            qrImageView.setImageBitmap(bitmap);
                        } else {
                            ToastUtils.show(context, "生成二维码失败");
                        }
                    }
                });
    }
}
