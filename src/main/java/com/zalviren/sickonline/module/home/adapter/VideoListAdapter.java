/*
 * Binds feed items as video cards: author name, round avatar, a cover chosen by goal_type, the
 * doctor type label and a content preview cut to 15 characters. Tapping the cover serializes the
 * whole bean to JSON and opens ScrollRecyclerVideoActivity with it under "data".
 */
package com.zalviren.sickonline.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.ui.ScrollRecyclerVideoActivity;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

import java.util.List;

public class VideoListAdapter extends RecyclerArrayAdapter<DynamicItemBean> {
    private Context context;
    private FragmentManager fragmentManager;
    private LayoutInflater inflater;

    public VideoListAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    /**
     * Views are looked up once per holder; setData rebinds them on every recycle, so every field
     * that varies between items has to be set on each call.
     */
    private class ViewHolder extends BaseViewHolder<DynamicItemBean> {

        TextView tv_name;
        TextView tv_content;
        ImageView iv_video;
        ImageView iv_avatar;
        TextView tv_id;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_video = itemView.findViewById(R.id.iv_video);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_id = itemView.findViewById(R.id.tv_id);

        }

        @Override
        public void setData(final DynamicItemBean data) {
            super.setData(data);

            tv_name.setText(data.getAuthor());

            // The avatar is loaded for every item, including ads, whose branch below then hides
            // it.
            GlideHelper.INSTANCE.loadCircleImage(iv_avatar, data.getAuthorPic());

            // goal_type 1 is a video post and shows element 0 of vedioUrls, or the placeholder when
            // there is none. Any value other than 1 or 2 leaves the cover and avatar visibility as
            // the previous binding of this recycled holder set them.
            if (data.getGoal_type() == 1) {
                // 视频贴片
                List<String> urls = data.getVedioUrls();
                GlideHelper.INSTANCE.loadImage(iv_video, urls == null || urls.isEmpty() ? null : urls.get(0));
                iv_avatar.setVisibility(View.VISIBLE);
            } else if (data.getGoal_type() == 2) {
                // 广告贴片
                GlideHelper.INSTANCE.loadImage(iv_video, data.getAdvert_cover() + "?vframe/jpg/offset/1");
                iv_avatar.setVisibility(View.GONE);
                // Replaces the author name set above, so ad rows never show an author.
                tv_name.setText("推广");
            }

            tv_id.setText(data.getDoctorTypeName());

            String content = data.getContent();
            // Preview rule: content longer than 15 chars shows its first 15 plus "...", e.g. 20
            // chars become 18. Content of 15 or fewer, or null, is passed through unchanged.
            // Lengths count UTF-16 chars.
            if (content != null && content.length() > 15) {
                tv_content.setText(content.substring(0, 15)+"...");
            } else {
                tv_content.setText(data.getContent());
            }

            // data is final so the anonymous listener can capture it; a new listener per bind
            // keeps it pointing at the current item.
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,ScrollRecyclerVideoActivity.class);
                    // The bean goes as a JSON string, not as a Serializable, so the receiving
                    // screen must parse it back into DynamicItemBean.
                    intent.putExtra("data", GsonUtils.serializedToJson(data));
                    context.startActivity(intent);
                }
            });


        }
    }
}
