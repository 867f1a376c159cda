/*
 * Request body pairing an advance_live_id with an operate_type. It implements Serializable, so it
 * can be written through Java serialization, for example into Intent extras.
 */
package com.zalviren.sickonline.module.home.bean;

import java.io.Serializable;

public class FollowBody implements Serializable {

    public FollowBody(int advance_live_id, int operate_type) {
        this.advance_live_id = advance_live_id;
        this.operate_type = operate_type;
    }

    private int advance_live_id;
    private int operate_type;

    public void setAdvance_live_id(int advance_live_id) {
        this.advance_live_id = advance_live_id;
    }

    public void setOperate_type(int operate_type) {
        this.operate_type = operate_type;
    }

    public int getAdvance_live_id() {
        return advance_live_id;
    }

    public int getOperate_type() {
        return operate_type;
    }
}
