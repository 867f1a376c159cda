/*
 * An overlay with three looks, all set through setState: a spinner with a loading text, a plain
 * empty text, or an error text with a retry button. show and loadError make the overlay visible
 * again before switching looks, while loadSuccess hides it, so one instance serves every load of a
 * screen.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviren.sickonline.R;

/**
 * 盖在内容上的状态页：加载中 / 加载失败（带重试按钮）；加载成功后隐藏。
 */
public class QMUIEmptyView extends LinearLayout {
    private ProgressBar loadingView;
    private TextView textView;
    private Button retryButton;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A background set in the layout XML is kept; only a view without one gets white, so the
        // content underneath stays covered.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Being clickable, the overlay takes touches, so taps do not reach the content beneath it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this);
        loadingView = findViewById(R.id.widget_empty_loading);
        textView = findViewById(R.id.widget_empty_text);
        retryButton = findViewById(R.id.widget_empty_retry);
        // The overlay starts in the loading look before any call.
        setState(true, "加载中...", false);
    }

    /**
     * 显示状态页；loading 为 true 时显示“加载中”，否则显示“暂无数据”
     */
    public void show(boolean loading) {
        setVisibility(VISIBLE);
        setState(loading, loading ? "加载中..." : "暂无数据", false);
    }

    public void loadError() {
        setVisibility(VISIBLE);
        setState(false, "加载失败，请检查网络后重试", true);
    }

    public void loadSuccess() {
        setVisibility(GONE);
    }

    /**
     * Every caller passes all three flags, so no part of an earlier look is left behind, e.g. the
     * retry button is hidden again when going back to loading.
     */
    private void setState(boolean loading, String text, boolean retry) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(text);
        retryButton.setVisibility(retry ? VISIBLE : GONE);
    }

    public void setOnReTryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
