/*
 * Read-only models for a doctor's dynamics feed. Its nested bean holds one feed entry, either a
 * post or an advert, with getters only and no setters.
 */
package com.zalviren.sickonline.module.doctor.bean;

import java.util.List;

public class DoctorDynamics {

    /**
     * Feed entry. Post fields such as content, type and picUrls belong to ordinary dynamics, while
     * the advert_* and jump_* fields belong to adverts; goal_type tells which set applies.
     */
    public static class DynamicInfosBean {
        /**
         * 1动态 2广告
         */
        private int goal_type;
        /**
         * Entry id. DynamicItemGridsAdapter takes it as dynamicId and puts it into the detail page
         * address.
         */
        private int ide;
        private int doctorId;
        private String author;
        private String authorPic;
        /**
         * Release time kept as a long; the class itself does not fix its unit.
         */
        private long releaseTime;
        private int comment_number;
        private int admire_number;
        private String content;
        /**
         * 2图片 3视频
         */
        private int type;
        /**
         * Picture URLs of a post, matching the list DynamicItemGridsAdapter shows, which treats
         * null as no pictures.
         */
        private List<String> picUrls;
        /**
         * Video URLs; the field name is spelled as the getter expects.
         */
        private List<String> vedioUrls;
        /**
         * 1图片 2视频
         */
        private int advert_type;
        /**
         * Cover image of an advert entry; advert_type above tells whether it is a picture or a
         * video advert.
         */
        private String advert_cover;
        /**
         * Jump type code paired with jump_url; this class gives no meaning to its values.
         */
        private int jump_type;
        private String jump_url;
        private String merchant_num;

        public int getGoal_type() {
            return goal_type;
        }

        public int getIde() {
            return ide;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorPic() {
            return authorPic;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public int getComment_number() {
            return comment_number;
        }

        public int getAdmire_number() {
            return admire_number;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public List<String> getVedioUrls() {
            return vedioUrls;
        }

        public int getAdvert_type() {
            return advert_type;
        }

        public String getAdvert_cover() {
            return advert_cover;
        }

        public int getJump_type() {
            return jump_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getMerchant_num() {
            return merchant_num;
        }
    }
}
