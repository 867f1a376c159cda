/*
 * Holds a dynamic id and an operate_type for a like action. Both are set through the constructor
 * and can be changed through setters, with no range checks.
 */
package com.zalviren.sickonline.module.home.bean;

public class AccountLike {
   // 动态id
   private int dynamic_id;
   // 操作类型
   private int operate_type;

   public void setDynamic_id(int dynamic_id) {
      this.dynamic_id = dynamic_id;
   }

   public void setOperate_type(int operate_type) {
      this.operate_type = operate_type;
   }

   public int getDynamic_id() {
      return dynamic_id;
   }

   public int getOperate_type() {
      return operate_type;
   }

   public AccountLike(int dynamic_id, int operate_type) {
      this.dynamic_id = dynamic_id;
      this.operate_type = operate_type;
   }
}
