/*
 * WebChromeClient that forwards load progress and page titles to two listeners and opens a system
 * file picker when the page asks for a file. The pending upload callback is kept in one of two
 * fields, the single-Uri form for older WebViews and the Uri array form for Android 5 and later;
 * getters and setters expose them so the hosting Activity can answer the callback when the picker
 * result arrives under the matching request code.
 */
package com.zalviren.sickonline.web.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalviren.sickonline.web.ui.WebViewActivity;

/**
 * 网页进度、标题、文件选择
 */
public class MyChromeClient extends WebChromeClient {
    private Activity mActivity;
    private ProgressChangedListener progressChangedListener;
    private ReceivedTitleListener receivedTitleListener;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public MyChromeClient(Activity activity, ProgressChangedListener progressChangedListener, ReceivedTitleListener receivedTitleListener) {
        this.mActivity = activity;
        this.progressChangedListener = progressChangedListener;
        this.receivedTitleListener = receivedTitleListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Both listeners must be non-null, since these callbacks call them without a check.
        progressChangedListener.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        receivedTitleListener.onReceivedTitle(view, title);
    }

    /**
     * Android 4.1 - 4.4 的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Older WebViews look this method up by its signature although WebChromeClient does not
        // declare it, so renaming it or changing its parameters stops uploads there.
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(Intent.createChooser(getContentIntent(acceptType), "选择文件"),
                WebViewActivity.FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Android 5.0 以上的文件选择
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // Only the first accepted MIME type is used; no types or an empty first entry fall back to
        // any type in getContentIntent.
        String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null;
        mActivity.startActivityForResult(Intent.createChooser(getContentIntent(acceptType), "选择文件"),
                WebViewActivity.FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
        // Returning true tells the WebView the callback will be answered; it must then receive one
        // onReceiveValue call, with null when the user cancels.
        return true;
    }

    private Intent getContentIntent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return intent;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return mUploadMessageForAndroid5;
    }

    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
    }

    public interface ProgressChangedListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    public interface ReceivedTitleListener {
        void onReceivedTitle(WebView view, String title);
    }
}
