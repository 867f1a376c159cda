/*
 * Implements a ConvenientBanner page holder. createView inflates one page layout and keeps it in
 * `view`; UpdateUI then loads that banner's image into it and sets a click that opens the banner's
 * jump link in the app's web view. UpdateUI works on the view stored by createView, so it needs
 * createView to have run on the same holder first.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.BannerBean;
import com.zalviren.sickonline.utils.ViewUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;

/**
 * Describe(描述):首页轮播图
 */
public class BannerViewAdapter implements Holder<BannerBean> {
    private View view;
    private int width, height;
    private String linkUrl;

    public BannerViewAdapter() {
    }

    @Override
    public View createView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        width = ViewUtil.getScreenWidthPixels(context);
        // Half the screen width in pixels; for example, a width of 1080 gives 540.
        height = width / 2;
        ImageView imageView = view.findViewById(R.id.story_img);
        GlideHelper.INSTANCE.loadImage(imageView,data.getPic());
        view.setOnClickListener(v -> {
            // A null or empty jump URL makes the click do nothing.
            if (!TextUtils.isEmpty(data.getJumpUrl())) {
                if (data.getJumpUrl().startsWith("http")) {
                    linkUrl = data.getJumpUrl();
                } else {
                    linkUrl = "http://" + data.getJumpUrl();
                }
                WebViewActivity.startActivity(context, linkUrl);
            }
        });
    }
}
