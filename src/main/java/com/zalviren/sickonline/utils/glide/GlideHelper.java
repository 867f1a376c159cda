/*
 * Wraps Glide loads into fixed presets, so callers choose a method by shape and options instead of
 * building RequestOptions themselves. Each request starts from the application context, so it is
 * not paused or cleared with an activity or fragment lifecycle, and it targets the given
 * ImageView. Most URL overloads show a placeholder mipmap while loading, and the int resource
 * overloads show none. Variants differ only in crop (center, circle, rounded corners, fit), an
 * optional fixed decode size through override, and whether the memory and disk caches are skipped.
 * The enum holds no state, so every call goes through INSTANCE.
 */
package com.zalviren.sickonline.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.utils.UIUtil;

//加载图片工具类
public enum GlideHelper {
    /**
     * The single enum constant is the one shared instance, created by the JVM on first use, and
     * callers write GlideHelper.INSTANCE.loadImage(...).
     */
    INSTANCE;

    /**
     * 加载头像用
     */
    public void loadAvatar(ImageView imageView, String url) {
        // Both caches are bypassed, so a changed image at the same URL is fetched again on every
        // call rather than served from cache, at the cost of a network fetch each time the view
        // binds.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.oval_default_image)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .circleCrop();
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //加载普通图片 均有默认图占位
    public void loadImage(ImageView imageView, String url) {
        // The centered crop makes the image fill the whole view and cuts off any overflow, while
        // nopic_big shows until the load finishes.
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.nopic_big)
                        .centerCrop()
                ).into(imageView);
    }

    //加载普通图片 无默认图占位
    public void loadImages(ImageView imageView, String url) {
        // No options are applied, so nothing shows until the image arrives, and Glide picks
        // scaling from the ImageView's scale type.
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .into(imageView);
    }

    //加载普通图片 需要指定宽高 有默认图占位
    public void loadImage(ImageView imageView, String url, int width, int height) {
        // override makes Glide decode to width by height rather than to the ImageView's measured
        // size, so both values are pixels, not dp.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.rectangle_default_image)
                .centerCrop()
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载普通图片 需要指定宽高 有默认图占位 可以设置圆角
    public void loadImage(ImageView imageView, String url, int width, int height, int dp) {
        // The corner radius argument is in dp and goes through UIUtil.dp2px before RoundedCorners
        // receives it, while width and height go to override unchanged.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.rectangle_default_image)
                .centerCrop()
                .transform(new RoundedCorners(UIUtil.dp2px(MainApplication.getAppContext(), dp)))
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载普通图片 有默认图占位 可以设置圆角
    public void loadImage(ImageView imageView, String url, int dp) {
        // Without override, the target size comes from the ImageView itself, and only the corner
        // radius is given, in dp.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.rectangle_default_image)
                .centerCrop()
                .transform(new RoundedCorners(UIUtil.dp2px(MainApplication.getAppContext(), dp)));
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载圆形图片 有默认图占位
    public void loadCircleImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.head_icon)
                .centerCrop()
                .circleCrop();
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    //加载圆形图片 有默认图占位 不启用缓存
    public void loadCircleImageWithNoCache(ImageView imageView, String url) {
        // This is the same circle request as loadCircleImage, but it skips the memory and disk
        // caches, so each call fetches the URL again.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.head_icon)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop();
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    //加载圆形图片 需要指定宽高 有默认图占位
    public void loadCircleImage(ImageView imageView, String url, int width, int height) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.oval_default_image)
                .centerCrop()
                .circleCrop()
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //加载普通图片 均无默认图
    public void loadImage(ImageView imageView, int resIcon) {
        // resIcon is an Android resource id loaded through Glide, so it takes the same decode and
        // crop path as a remote image but needs no placeholder.
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(new RequestOptions()
                        .centerCrop()
                ).into(imageView);
    }

    //加载普通图片 需要指定宽高 无默认图占位
    public void loadImage(ImageView imageView, int resIcon, int width, int height) {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载普通图片 需要指定宽高 无默认图占位 可以设置圆角
    public void loadImage(ImageView imageView, int resIcon, int width, int height, int dp) {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCorners(UIUtil.dp2px(MainApplication.getAppContext(), dp)))
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载普通图片 无默认图占位 可以设置圆角
    public void loadImage(ImageView imageView, int resIcon, int dp) {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCorners(UIUtil.dp2px(MainApplication.getAppContext(), dp)));
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(mRequestOptions)
                .into(imageView);
    }

    //加载圆形图片 无默认图占位
    public void loadCircleImage(ImageView imageView, int resIcon) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop();
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(options)
                .into(imageView);
    }

    //加载圆形图片 需要指定宽高 无默认图占位
    public void loadCircleImage(ImageView imageView, int resIcon, int width, int height) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .override(width, height);
        Glide.with(MainApplication.getAppContext())
                .load(resIcon)
                .apply(requestOptions)
                .into(imageView);
    }


    //加载图片 fitCenter 无默认图占位
    public void loadCircleImages(ImageView imageView, String url) {
        // fitCenter scales the whole image to fit inside the view without cropping, no circle
        // transform is set, and there is no placeholder.
        RequestOptions mRequestOptions = new RequestOptions()
                .fitCenter();
        Glide.with(MainApplication.getAppContext())
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }
}
