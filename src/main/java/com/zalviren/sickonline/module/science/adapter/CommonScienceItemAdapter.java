/*
 * Binds science list items to one shared row layout that holds two ViewStubs, one for articles and
 * one for ads. Type 1 items inflate the article stub and fill in the cover, title, a short
 * summary, like and comment counts, and a type-plus-date line. Any other type shows only the ad
 * image. The summary comes from the item's HTML content through a few prefix checks rather than
 * full rendering in most cases.
 */
package com.zalviren.sickonline.module.science.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.chat.util.DateFormatUtils;
import com.zalviren.sickonline.module.science.bean.CommonScienceItemBean;
import com.zalviren.sickonline.utils.URLImageGetter;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class CommonScienceItemAdapter extends RecyclerArrayAdapter<CommonScienceItemBean> {
    private LayoutInflater inflater;
    private Context context;

    public CommonScienceItemAdapter(Context context) {
        super(context);
        this.context =context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every view type gets the same layout; the choice between article and ad is made at each bind
     * in setData.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_science, parent,false));
    }

    private class ViewHolder extends BaseViewHolder<CommonScienceItemBean> {

        private ViewStub articleViewStub;
        private ViewStub adsViewStub;
        private ImageView coverIv;

        private TextView titleTv;
        private TextView descTv;
        private TextView timeTv;
        private TextView zanTv;
        private TextView commentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the stubs are looked up here, because their inner views do not exist until a
            // stub is inflated.
            articleViewStub =  itemView.findViewById(R.id.article_view_stub);
            adsViewStub =  itemView.findViewById(R.id.ads_view_stub);

        }

        @Override
        public void setData(CommonScienceItemBean data) {
            super.setData(data);
            if(data.getIde()==266){
                System.out.println("a");
            }

            // Making a ViewStub visible inflates it the first time, so the article views are
            // looked up only after this call. A recycled row that later binds an ad hides this
            // stub instead of removing it.
            if (data.getType() == 1) {
                articleViewStub.setVisibility(View.VISIBLE);
                adsViewStub.setVisibility(View.GONE);
                coverIv = itemView.findViewById(R.id.item_cover_iv);
                titleTv = itemView.findViewById(R.id.item_title_tv);
                descTv = itemView.findViewById(R.id.item_desc_tv);
                timeTv = itemView.findViewById(R.id.item_time_tv);
                zanTv = itemView.findViewById(R.id.item_zan_tv);
                commentTv = itemView.findViewById(R.id.item_comment_tv);

                GlideHelper.INSTANCE.loadImage(coverIv, data.getPicUrl());
                titleTv.setText(data.getTitle());
                String content;
                // Null content is treated as empty, which falls through to the final Html.fromHtml
                // branch.
                if (data.getContent() == null) {
                    content = "";
                } else {
                    content = data.getContent();
                }
                if (content.startsWith("<p>")) {
                    // The summary is the text after the leading <p> up to the first <br, or up to
                    // the first </p> when there is no <br. If neither exists, end is -1 and the
                    // rest of the string is taken. For "<p>Hello<br/>world</p>", end is 8 and the
                    // summary is "Hello".
                    int end = content.indexOf("<br") < 0 ? content.indexOf("</p>") : content.indexOf("<br");
                    content = content.substring(3, end < 3 ? content.length() : end);
                    // A src attribute in the summary means it holds an image, so a placeholder
                    // label is shown instead of markup.
                    if (content.contains("src")) {
                        descTv.setText("图片...");
                    } else if (content.contains("<b>") || content.contains("<i>") || content.contains("<u>")) {
                        // Bold, italic and underline tags are stripped literally. These patterns
                        // contain no regex metacharacters, so replaceAll acts as a plain replace.
                        content = content.replaceAll("<b>","");
                        content = content.replaceAll("</b>","");
                        content = content.replaceAll("<i>","");
                        content = content.replaceAll("</i>","");
                        content = content.replaceAll("<u>","");
                        content = content.replaceAll("</u>","");
                        descTv.setText(content);
                    } else {
                        descTv.setText(content.trim());

                    }

                } else if (content.startsWith("<!doctype html>")) {
                    descTv.setText(Html.fromHtml(content));

                } else if (content.startsWith("<img src")) {
                    // Content that starts with an image tag gets a fixed prompt instead of the
                    // image markup; LinkMovementMethod lets links in the rendered text receive
                    // taps.
                    descTv.setMovementMethod(LinkMovementMethod.getInstance());
                    URLImageGetter imageGetter = new URLImageGetter(context, descTv);
                    descTv.setText(Html.fromHtml("点击查看内容!", imageGetter, null));

                } else {
                    descTv.setText(Html.fromHtml(content));
                }
                zanTv.setText(data.getLikeNumber() + "");
                commentTv.setText(data.getCommentNumber() + "");
                // Shows the type name and the release time formatted as year.month.day.
                timeTv.setText(data.getTypeName() + " " + DateFormatUtils.format(data.getRelaseTime(), "yyyy.MM.dd"));
            } else {
                adsViewStub.setVisibility(View.VISIBLE);
                articleViewStub.setVisibility(View.GONE);
                // Ads show only the picture. The ad image view exists only after the ads stub has
                // been inflated above.
                ImageView adsIv = itemView.findViewById(R.id.item_ads_iv);
                GlideHelper.INSTANCE.loadImage(adsIv, data.getPicUrl());
            }
        }
    }
    private static final String REGEX_P = "<p[^>]*?>[\\s\\S]*?";
}
