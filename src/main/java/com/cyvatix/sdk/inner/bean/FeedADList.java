/*
 * Groups a list of FeedADBean entries with listId and reqId strings. The list reference is stored
 * and returned as given, so a caller that changes it after setAdList changes what this object
 * holds.
 */
package com.cyvatix.sdk.inner.bean;

import java.util.List;

public class FeedADList {

    private List<FeedADBean> adList;
    private String listId;
    private String reqId;

    public List<FeedADBean> getAdList() {
        return adList;
    }

    public String getListId() {
        return listId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setAdList(List<FeedADBean> adList) {
        this.adList = adList;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
