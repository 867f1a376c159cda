/*
 * A title bar that inflates its layout into itself and wires the back view to finish the hosting
 * Activity and the right text view to an optional listener. It then applies the title and the
 * right text from XML attributes. setRightText also decides whether the right view shows, so a
 * null or empty text hides it.
 */
package com.zalviren.sickonline.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;

/**
 * 标题栏：左侧返回（关闭所在的Activity）、居中标题、右侧文字按钮。
 * 标题和右侧文字也可以在布局里用 app:tb_title / app:tb_right_text 设置。
 */
public class TitleBarLayout extends RelativeLayout {
    private TextView titleTv;
    private TextView rightTv;
    private OnRightTextClickListener onRightTextClickListener;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        // Fills in white only when no background came from the XML.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        titleTv = findViewById(R.id.widget_title_text);
        rightTv = findViewById(R.id.widget_title_right);
        findViewById(R.id.widget_title_back).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
        // The listener field is read at click time, so it may be set after construction or swapped
        // later.
        rightTv.setOnClickListener(v -> {
            if (onRightTextClickListener != null) {
                onRightTextClickListener.onRightTextClick();
            }
        });

        // With null attrs, as from the one-argument constructor, both getString calls give null,
        // which leaves the title empty and the right text hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        setTitle(ta.getString(R.styleable.TitleBarLayout_tb_title));
        setRightText(ta.getString(R.styleable.TitleBarLayout_tb_right_text));
        // The TypedArray must be recycled after reading and not touched afterwards.
        ta.recycle();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOnRightTextClickListener(OnRightTextClickListener listener) {
        this.onRightTextClickListener = listener;
    }

    /**
     * Walks down the ContextWrapper chain until it meets an Activity, since a view may be inflated
     * with a wrapped context such as a themed one. It returns null when the chain ends without
     * one, and the back click then does nothing.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnRightTextClickListener {
        void onRightTextClick();
    }
}
