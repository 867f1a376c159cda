package com.zalviren.sickonline.module.add.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的九宫格：已选的图片或一个视频，图片未满时最后一格为添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;

    private LayoutInflater inflater;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private onAddPicClickListener listener;

    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        boolean isVideo = !list.isEmpty() && list.get(0).getMimeType() == PictureMimeType.ofVideo();
        return list.size() < selectMax && !isVideo ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageIv.setVisibility(View.GONE);
            holder.videoTv.setVisibility(View.GONE);
            holder.addTv.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> listener.onAddPicClick(1, holder.getAdapterPosition()));
            return;
        }
        LocalMedia media = list.get(position);
        boolean isVideo = media.getMimeType() == PictureMimeType.ofVideo();
        holder.addTv.setVisibility(View.GONE);
        holder.imageIv.setVisibility(View.VISIBLE);
        holder.videoTv.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        GlideHelper.INSTANCE.loadImage(holder.imageIv, path);
        holder.itemView.setOnClickListener(v -> listener.onAddPicClick(isVideo ? 3 : 2, holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIv;
        TextView addTv;
        TextView videoTv;

        ViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.item_grid_image_iv);
            addTv = itemView.findViewById(R.id.item_grid_add_tv);
            videoTv = itemView.findViewById(R.id.item_grid_video_tv);
        }
    }
}
