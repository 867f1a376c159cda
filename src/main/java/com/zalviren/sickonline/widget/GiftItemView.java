/*
 * Gift banner row: avatar, sender name, gift name and icon, and a count shown as "x" and a number.
 * setUserInfo and setGift fill the content; addNum either starts a new round, resetting the count
 * and sliding in from the left, or adds to the count with a pop of the number. Every addNum call
 * re-arms a 3-second timer, after which the row fades out and becomes invisible.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;

/**
 * 直播间礼物条：谁送了什么礼物 x 数量。新礼物从左侧滑入，连击时数字放大跳动，3秒没有新的连击后淡出
 */
public class GiftItemView extends LinearLayout {
    private static final long SHOW_TIME = 3000;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView descTv;
    private ImageView giftIv;
    private TextView numTv;
    private int num;
    /**
     * Fades over 300 ms, then hides; INVISIBLE keeps the row's space in the layout.
     */
    private final Runnable hideRunnable = () -> animate().alpha(0).setDuration(300).withEndAction(() -> setVisibility(INVISIBLE));

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_gift_bg);
        LayoutInflater.from(context).inflate(R.layout.widget_gift_item, this);
        avatarIv = findViewById(R.id.widget_gift_avatar);
        nameTv = findViewById(R.id.widget_gift_name);
        descTv = findViewById(R.id.widget_gift_desc);
        giftIv = findViewById(R.id.widget_gift_icon);
        numTv = findViewById(R.id.widget_gift_num);
        setVisibility(INVISIBLE);
    }

    public void setUserInfo(UserBean user) {
        GlideHelper.INSTANCE.loadCircleImage(avatarIv, user.getHeadUrl());
        nameTv.setText(user.getNickName());
    }

    public void setGift(GiftItemBean gift) {
        descTv.setText("送出 " + gift.getName());
        GlideHelper.INSTANCE.loadImage(giftIv, gift.getIcon());
    }

    /**
     * @param n           增加的数量
     * @param restartAnim true：新的一组礼物，数量从n开始并重新滑入；false：连击，数量累加
     */
    public void addNum(int n, boolean restartAnim) {
        // Cancels the pending hide and any running fade or slide, so each call shows the row at
        // full opacity and restarts the timer.
        removeCallbacks(hideRunnable);
        animate().cancel();
        if (restartAnim) {
            num = n;
            setVisibility(VISIBLE);
            setAlpha(1);
            // Starts one full width to the left; before layout getWidth is 0 and the row appears
            // without sliding.
            setTranslationX(-getWidth());
            animate().translationX(0).setDuration(300);
        } else {
            // Combo: the count accumulates, e.g. x3 plus n = 2 shows x5, with no new slide.
            num += n;
            setVisibility(VISIBLE);
            setAlpha(1);
            setTranslationX(0);
            numTv.setScaleX(1.6f);
            numTv.setScaleY(1.6f);
            numTv.animate().scaleX(1).scaleY(1).setDuration(200);
        }
        numTv.setText("x" + num);
        postDelayed(hideRunnable, SHOW_TIME);
    }
}
