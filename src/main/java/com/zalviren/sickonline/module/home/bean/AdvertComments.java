/*
 * Pairs an advert id with a comment text. The constructor sets both, setters can replace them, and
 * nothing checks for null or empty content.
 */
package com.zalviren.sickonline.module.home.bean;

public class AdvertComments {
   // 广告id
   private int advert_id;
   // 评论内容
   private String content;

   public void setAdvert_id(int advert_id) {
      this.advert_id = advert_id;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public int getAdvert_id() {
      return advert_id;
   }

   public String getContent() {
      return content;
   }

   public AdvertComments(int advert_id, String content) {
      this.advert_id = advert_id;
      this.content = content;
   }
}
