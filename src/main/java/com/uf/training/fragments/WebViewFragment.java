/*
 * Shows one web page, chosen by the "webType" argument, with a loading dialog while pages load and
 * back navigation through the page history. initData reads the argument, initView creates the
 * dialog and finds the web view, and initListeners relies on both to pick the title and URL, set
 * up the view and start loading. The title bar's back button and the system back button both go
 * through goBack.
 */
package com.uf.training.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.customview.NestedWebView;
import com.uf.basiclibrary.http.api.ApiConfig;
import com.uf.training.R;

public class WebViewFragment extends BaseFragment {
    private static final String TAG = "WebViewFragment";
    private LoadingDialog loadingDialog;
    private NestedWebView webView;
    /**
     * Stays "" when the arguments lack a "webType" key.
     */
    private String webType = "";
    private String pageUrl;

    public static WebViewFragment newInstance(Bundle args) {

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments().containsKey("webType")) {
            webType = getArguments().getString("webType");
        }

    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getContext(), R.color.common_title));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initView() {
        // Shown by onPageStarted and dismissed by onPageFinished.
        loadingDialog = new LoadingDialog(context);
        webView = (NestedWebView) findView(R.id.webview);

    }

    @Override
    protected void initListeners() {
        // Only "0x10" and "0x11" set pageUrl. Any other webType, including the empty default, leaves
        // pageUrl null when loadUrl is called.
        if (webType.equals("0x10")) {
            titleBar.setTitleMainText("快速入门");
            pageUrl = ApiConfig.getInstance().getQuickKnowUrl();
        } else if (webType.equals("0x11")) {
            titleBar.setTitleMainText("常见问题");
            pageUrl = ApiConfig.getInstance().getQuestionStackUrl();
        }
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, including followed links, and dismissed when that
                // page finishes.
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "finish----->" + url);
                loadingDialog.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        // Wide viewport and JavaScript are turned on, and caching is off, so each load fetches the
        // page again.
        settings.setUseWideViewPort(true);//适应分辨率
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.d(TAG, "url----->" + pageUrl);
        webView.loadUrl(pageUrl);
        // Consuming long clicks stops the web view's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });


    }

    /**
     * Steps back through in-page history while there is any and pops the fragment only after that.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            pop();
        }
    }

    @Override
    public boolean onBackPressedSupport() {

        // In-page history is walked first, and the fragment is popped only when there is none;
        // either way the back press is handled here.
        goBack();
        return true;
    }
}
