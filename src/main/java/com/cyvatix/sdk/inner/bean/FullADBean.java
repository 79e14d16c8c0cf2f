/*
 * Plain holder of six strings (adPlatform, codeSite, reqId, siteId, sourceId, typeId) used as the
 * element type of FullADList and of AdVideoAdId's fullVideo list. Each getter returns what its
 * setter last stored, and every field is null until set. Serializing Data reaches these objects
 * through AdVideoAdId, which requires this class to be Serializable.
 */
package com.cyvatix.sdk.inner.bean;

import java.io.Serializable;

public class FullADBean implements Serializable {


    private String adPlatform;
    private String codeSite;
    private String reqId;
    private String siteId;
    private String sourceId;
    private String typeId;

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getCodeSite() {
        return codeSite;
    }

    public String getReqId() {
        return reqId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setCodeSite(String codeSite) {
        this.codeSite = codeSite;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

}
