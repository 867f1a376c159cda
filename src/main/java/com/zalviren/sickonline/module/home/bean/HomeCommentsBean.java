/*
 * Models a video post's comments as CommentInfosBean entries, each with its own nested list of
 * CommentReplysBean replies. CommentExpandAdapter shows the comments as groups and their replies
 * as children. Its addTheReplyData calls setCommentReplys to create an empty list when a comment
 * has none, then appends a reply built through the reply setters. Both levels have setters, so
 * entries can also be built or changed in code after loading.
 */
package com.zalviren.sickonline.module.home.bean;

import java.util.List;

/**
 * Comments on a video post (api.doctor.listComment → commentInfos), each with its replies.
 */
public class HomeCommentsBean {

    public static class CommentInfosBean {

        /**
         * Comment id.
         */
        private int ide;
        private int fromUserId;
        /**
         * Commenter's name, shown as the group row title.
         */
        private String fromName;
        private String commentHeadUrl;
        private String content;
        /**
         * Comment time as a long, which the adapter formats as "MM.dd HH:mm".
         */
        private long commentTime;
        /**
         * May be null when a comment has no replies. CommentExpandAdapter counts null as zero
         * children and replaces it with a new list before adding the first reply.
         */
        private List<CommentReplysBean> commentReplys;

        public int getIde() {
            return ide;
        }

        public void setIde(int ide) {
            this.ide = ide;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(int fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getCommentHeadUrl() {
            return commentHeadUrl;
        }

        public void setCommentHeadUrl(String commentHeadUrl) {
            this.commentHeadUrl = commentHeadUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(long commentTime) {
            this.commentTime = commentTime;
        }

        public List<CommentReplysBean> getCommentReplys() {
            return commentReplys;
        }

        public void setCommentReplys(List<CommentReplysBean> commentReplys) {
            this.commentReplys = commentReplys;
        }

        /**
         * One reply under a comment. Its setters let a reply be built in code, for example before
         * handing it to CommentExpandAdapter.addTheReplyData to show it without reloading.
         */
        public static class CommentReplysBean {

            private int ide;
            private int commentId;
            private int fromUserId;
            /**
             * Name of the person replying; it always starts the reply row's label.
             */
            private String fromName;
            private int toUserId;
            /**
             * Name of the person replied to. When null or empty, the adapter shows only the
             * sender's name before the content, without the "回复" part.
             */
            private String toName;
            /**
             * Reply text, shown in the row after the name label.
             */
            private String content;
            private long replyTime;

            public void setIde(int ide) {
                this.ide = ide;
            }

            public void setCommentId(int commentId) {
                this.commentId = commentId;
            }

            public int getFromUserId() {
                return fromUserId;
            }

            public void setFromUserId(int fromUserId) {
                this.fromUserId = fromUserId;
            }

            public String getFromName() {
                return fromName;
            }

            public void setFromName(String fromName) {
                this.fromName = fromName;
            }

            public void setToUserId(int toUserId) {
                this.toUserId = toUserId;
            }

            public String getToName() {
                return toName;
            }

            public void setToName(String toName) {
                this.toName = toName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setReplyTime(long replyTime) {
                this.replyTime = replyTime;
            }
        }
    }
}
