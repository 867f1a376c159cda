/*
 * Carries one SearchResultInfoBean to event-bus subscribers, set at construction and returned as
 * the same reference by getInfoBean.
 */
package com.zalviren.sickonline.module.search.event;

import com.zalviren.sickonline.module.search.bean.SearchResultInfoBean;

public class SearchSuccessEvent {
    private SearchResultInfoBean infoBean;

    public SearchSuccessEvent(SearchResultInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public SearchResultInfoBean getInfoBean() {
        return infoBean;
    }
}
