/*
 * Backs an ExpandableListView in which each group row is a top-level comment and its child rows
 * are that comment's replies. Both are read straight from the commentList passed to the
 * constructor, which is held by reference, so the caller's later edits to it show after the next
 * refresh. Row views are recycled through a holder stored in the view's tag. addTheReplyData
 * appends to the same list objects and then calls notifyDataSetChanged.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.HomeCommentsBean;
import com.zalviren.sickonline.utils.DateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a video post as groups, each comment's replies as its children.
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Not copied, so this adapter and its caller share one list.
     */
    private List<HomeCommentsBean.CommentInfosBean> commentList;

    public CommentExpandAdapter(Context context, List<HomeCommentsBean.CommentInfosBean> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getGroupCount() {
        return commentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment whose reply list is null counts as having no children, so no reply rows are
        // requested for it.
        List<HomeCommentsBean.CommentInfosBean.CommentReplysBean> replys = commentList.get(groupPosition).getCommentReplys();
        return replys == null ? 0 : replys.size();
    }

    @Override
    public HomeCommentsBean.CommentInfosBean getGroup(int groupPosition) {
        return commentList.get(groupPosition);
    }

    @Override
    public HomeCommentsBean.CommentInfosBean.CommentReplysBean getChild(int groupPosition, int childPosition) {
        // Only called for childPosition values below getChildrenCount, so the reply list is
        // non-null whenever this runs.
        return commentList.get(groupPosition).getCommentReplys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // First use builds the row and caches its views in a holder. Recycled rows reuse that
        // holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_group, parent, false);
            holder = new GroupHolder();
            holder.avatarIv = convertView.findViewById(R.id.comment_item_avatar_iv);
            holder.nameTv = convertView.findViewById(R.id.comment_item_name_tv);
            holder.timeTv = convertView.findViewById(R.id.comment_item_time_tv);
            holder.contentTv = convertView.findViewById(R.id.comment_item_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        HomeCommentsBean.CommentInfosBean comment = commentList.get(groupPosition);
        GlideHelper.INSTANCE.loadCircleImage(holder.avatarIv, comment.getCommentHeadUrl());
        holder.nameTv.setText(comment.getFromName());
        // Formats the comment time as month.day and time with no year, the same pattern the advert
        // comment rows use.
        holder.timeTv.setText(DateUtils.convertToString(comment.getCommentTime(), "MM.dd HH:mm"));
        holder.contentTv.setText(comment.getContent());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false);
            holder = new ChildHolder();
            holder.nameTv = convertView.findViewById(R.id.reply_item_name_tv);
            holder.contentTv = convertView.findViewById(R.id.reply_item_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        HomeCommentsBean.CommentInfosBean.CommentReplysBean reply = getChild(groupPosition, childPosition);
        // Names with no target show as "A：". Replies to someone show as "A 回复 B：". Both use a
        // full-width colon.
        if (TextUtils.isEmpty(reply.getToName())) {
            holder.nameTv.setText(reply.getFromName() + "：");
        } else {
            holder.nameTv.setText(reply.getFromName() + " 回复 " + reply.getToName() + "：");
        }
        holder.contentTv.setText(reply.getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows stay selectable so child click listeners on the list receive taps.
        return true;
    }

    /**
     * Appends a reply under the comment of the given group and redraws the list.
     */
    public void addTheReplyData(HomeCommentsBean.CommentInfosBean.CommentReplysBean replyBean, int groupPosition) {
        // groupPosition must be a valid index into commentList, or get throws.
        HomeCommentsBean.CommentInfosBean comment = commentList.get(groupPosition);
        // The reply list is created on first use, since a null list counts as no replies. The new
        // reply goes to the end, so it shows as the last child.
        if (comment.getCommentReplys() == null) {
            comment.setCommentReplys(new ArrayList<>());
        }
        comment.getCommentReplys().add(replyBean);
        // Redraws every row so the new child row appears.
        notifyDataSetChanged();
    }

    private static class GroupHolder {
        ImageView avatarIv;
        TextView nameTv, timeTv, contentTv;
    }

    private static class ChildHolder {
        TextView nameTv, contentTv;
    }
}
