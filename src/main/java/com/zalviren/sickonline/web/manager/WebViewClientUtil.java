/*
 * WebViewClient that keeps http and https links inside the WebView, hands other schemes to the
 * system, and reports the page title and an error flag when a page finishes. isError is cleared
 * when a page starts and set by onReceivedError, so the flag sent by onPageFinished covers the
 * current load.
 */
package com.zalviren.sickonline.web.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载: 加载完成或出错时通知页面
 */
public class WebViewClientUtil extends WebViewClient {
    private Context mContext;
    private WebClientLoadListener loadListener;
    private boolean isError;

    public WebViewClientUtil(Context context, WebClientLoadListener loadListener) {
        this.mContext = context;
        this.loadListener = loadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // startsWith("http") also matches https; returning false lets the WebView load the URL
        // itself.
        if (url.startsWith("http")) {
            return false;
        }
        // tel:, weixin:, alipays: 等交给系统打开
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // true even when no app handles the scheme, so the WebView never tries to load it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isError = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        isError = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadListener.loadFinished(view.getTitle(), isError);
    }

    public interface WebClientLoadListener {
        void loadFinished(String title, boolean isError);
    }
}
