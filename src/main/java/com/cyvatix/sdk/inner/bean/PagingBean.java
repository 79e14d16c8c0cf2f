/*
 * Counts pages from 1. addPageId increments the count and returns this so calls chain; two calls
 * give page 3.
 */
package com.cyvatix.sdk.inner.bean;

public final class PagingBean {

    private int mPageId = 1;

    public PagingBean addPageId() {
        ++mPageId;
        return this;
    }

    public int getPageId() {
        return mPageId;
    }
}
