package com.zalviren.sickonline.module.home.bean;

/**
 * A gift from api.live.giftList; coin is its price in 扁金. num counts the same gift sent in a row.
 */
public class GiftItemBean {

    private int id;
    private String name;
    private String icon;
    private int coin;
    private boolean select;
    public int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
