/*
 * Overlay that flies single-line texts across its width as danmaku. Each added item gets a random
 * row, waits for a post so the view's size is read later, then moves from one edge to the other
 * with a linear translation whose duration grows with the distance; start, click and end go to the
 * item's listener. Running animators are tracked so onFlyWordDestroy can stop them all without
 * firing end callbacks.
 */
package com.zalviren.sickonline.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕（飞字）：文字在随机一行里从一侧飞到另一侧，开始、点击、结束时回调
 */
public class BarrageView extends FrameLayout {
    public static final int FROM_LEFT_TO_RIGHT = 1;
    public static final int FROM_RIGHT_TO_LEFT = 2;
    /**
     * Milliseconds per pixel travelled; see the duration below.
     */
    private static final int SPEED_MS_PER_PX = 10;

    private final List<ObjectAnimator> animators = new ArrayList<>();
    private final Random random = new Random();
    private int direction = FROM_RIGHT_TO_LEFT;
    /**
     * Number of rows the height is split into; must be at least 1, because random.nextInt throws
     * for 0 or less.
     */
    private int rowNum = 1;

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void addBarrageItemView(Context context, String text, onFlyWordListener listener) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getResources().getColor(R.color.widget_barrage_text));
        textView.setShadowLayer(2, 1, 1, 0xAA000000);
        textView.setOnClickListener(v -> listener.FlyWordClick());
        // Hidden until its animation starts so it does not flash at the top-left corner before
        // being moved.
        textView.setVisibility(INVISIBLE);
        // Row is chosen from 0 to rowNum - 1.
        final int row = random.nextInt(rowNum);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        // Deferred with post so width, height and text size are read on a later pass of the
        // message loop.
        post(() -> fly(textView, row, listener));
    }

    private void fly(final TextView textView, int row, final onFlyWordListener listener) {
        // Measured without limits so the text keeps its full single-line width even when wider
        // than this view.
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int textWidth = textView.getMeasuredWidth();
        // Row top is row × height / rowNum: with height 300 and 3 rows, row 2 starts at 200 px.
        textView.setTranslationY(row * (getHeight() / (float) rowNum));
        // Starts fully off one edge and ends fully off the other, so the travel is width +
        // textWidth.
        float start = direction == FROM_RIGHT_TO_LEFT ? getWidth() : -textWidth;
        float end = direction == FROM_RIGHT_TO_LEFT ? -textWidth : getWidth();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, start, end);
        animator.setInterpolator(new LinearInterpolator());
        // A 1000 px view and 200 px text take (1000 + 200) × 10 = 12000 ms, so every item moves at
        // the same speed.
        animator.setDuration((long) (getWidth() + textWidth) * SPEED_MS_PER_PX);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(VISIBLE);
                listener.FlyWordStart(textView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the finished animator so the list holds only items still in flight.
                animators.remove(animator);
                removeView(textView);
                listener.FlyWordEnd();
            }
        });
        animators.add(animator);
        animator.start();
    }

    /**
     * 页面销毁时停止所有飞字，不再回调
     */
    public void onFlyWordDestroy() {
        // Walks a copy and removes listeners first, so cancel does not run onAnimationEnd, which
        // would change this list and call the listener.
        for (ObjectAnimator animator : new ArrayList<>(animators)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
    }

    public interface onFlyWordListener {
        void FlyWordEnd();

        void FlyWordClick();

        void FlyWordStart(TextView textView);
    }
}
