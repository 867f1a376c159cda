/*
 * A custom-drawn toggle. performClick flips the checked flag through setChecked, which redraws and
 * notifies the listener. onDraw paints a rounded track in one of two colors with a white thumb at
 * the left or right end.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalviren.sickonline.R;

/**
 * 开关按钮：点击切换，状态改变时回调OnCheckedChangeListener
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int checkedColor;
    private final int uncheckedColor;
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors are read once here and kept in final fields.
        checkedColor = getResources().getColor(R.color.colorPrimary);
        uncheckedColor = getResources().getColor(R.color.widget_switch_off);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and fires no callback; any real change,
        // including one made from code, notifies the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an ordinary OnClickListener already sees
        // the new value through isChecked.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, which is 96 by 56 px at density 2; resolveSize keeps that unless
        // the parent's spec is EXACTLY or a smaller AT_MOST.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        trackRect.set(0, 0, getWidth(), height);
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        // The thumb is inset from the track by height/14: at a height of 56 px the radius is 28
        // and the thumb radius 24, leaving a 4 px rim.
        float thumbRadius = radius - height / 14;
        // The thumb's center sits one radius in from the active end, so it stays concentric with
        // that end's round cap.
        float cx = checked ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
