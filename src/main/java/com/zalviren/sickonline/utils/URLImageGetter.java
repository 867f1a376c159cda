/*
 * Supplies images for Html.fromHtml in a TextView. getDrawable returns an empty wrapper drawable
 * at once and starts a Glide load; when the image arrives it is scaled to fit the TextView's
 * content width, stored in the wrapper, and the text is set again so the layout picks up the new
 * size. Until then the wrapper has empty bounds and draws nothing.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml的图片加载：先返回空占位，Glide加载完成后按TextView宽度缩放显示并刷新文字
 */
public class URLImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public URLImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Content width inside the padding; 0 or less before the TextView is laid out, and
                // then the image keeps its natural size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio: a 1200x800 image in a 600 px wide area becomes
                    // 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                resource.setBounds(0, 0, width, height);
                // Html lays out the returned drawable by its own bounds, so the wrapper must carry
                // the image's size, not only the inner drawable.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = resource;
                // Setting the same text again rebuilds the layout so the image span is measured
                // with its new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends Drawable {
        private Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
