/*
 * Serializable holder of four strings (adAppId, adExtension, adPlatform, platformId), used as the
 * element type of Data's adPlatAppId list. Every field is null until set. Its lowercase class name
 * matches that field's name, and Data's accessors refer to the class by its fully qualified name.
 */
package com.cyvatix.sdk.inner.bean;

import java.io.Serializable;

public class adPlatAppId implements Serializable {

    private String adAppId;

    private String adExtension;

    private String adPlatform;

    private String platformId;

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdExtension() {
        return adExtension;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdExtension(String adExtension) {
        this.adExtension = adExtension;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

}
