/*
 * Holder for advert comments. Its nested CommentsBean is one comment with text, the commenter's
 * avatar URL and nick name, and its creation time. All of these are fixed at construction, since
 * only getters follow.
 */
package com.zalviren.sickonline.module.home.bean;

/**
 * The comments on one advert (pt/advert/comments → comments).
 */
public class AdvertComment {

    public static class CommentsBean {

        private String content;
        private String head_url;
        private String nick_name;
        /**
         * Creation time as a long, which AdvertCommentAdapter formats with the "MM.dd HH:mm"
         * pattern.
         */
        private long create_time;

        public CommentsBean(String content, String head_url, String nick_name, long create_time) {
            this.content = content;
            this.head_url = head_url;
            this.nick_name = nick_name;
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
