/*
 * Serializable aggregate of configuration values. It carries strings for buoy, edition, update and
 * version settings, a list of adPlatAppId entries, an AdVideoAdId holder of full-screen and reward
 * ad lists, two list ids and a game name. Accessors only store and return references. toString
 * builds JSON-like text by plain string concatenation, and it gates the whole output on just two
 * fields.
 */
package com.cyvatix.sdk.inner.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private String buoyConfig;
    private String buoyState;
    private String buoyUpdateTime;
    private String editionContent;

    /**
     * The fully qualified element types in getAdPlatAppId and setAdPlatAppId name this same
     * adPlatAppId class.
     */
    private List<adPlatAppId> adPlatAppId;
    private AdVideoAdId adVideoAdId;
    private String isMandatoryUpdate;
    private String tuneStr;
    private String newVersion;

    /**
     * fullListId, rewardListId and adPlatAppId are the only fields that toString never prints.
     */
    private String fullListId;
    private String rewardListId;
    private String gameName;

    public String getFullListId() {
        return fullListId;
    }

    public String getRewardListId() {
        return rewardListId;
    }

    public void setFullListId(String fullListId) {
        this.fullListId = fullListId;
    }

    public void setRewardListId(String rewardListId) {
        this.rewardListId = rewardListId;
    }

    public String getBuoyConfig() {
        return buoyConfig;
    }

    public String getBuoyState() {
        return buoyState;
    }

    public String getBuoyUpdateTime() {
        return buoyUpdateTime;
    }

    public String getEditionContent() {
        return editionContent;
    }

    public void setBuoyConfig(String buoyConfig) {
        this.buoyConfig = buoyConfig;
    }

    public void setBuoyState(String buoyState) {
        this.buoyState = buoyState;
    }

    public void setBuoyUpdateTime(String buoyUpdateTime) {
        this.buoyUpdateTime = buoyUpdateTime;
    }

    public void setEditionContent(String editionContent) {
        this.editionContent = editionContent;
    }

    public AdVideoAdId getAdVideoAdId() {
        return adVideoAdId;
    }

    public List<com.cyvatix.sdk.inner.bean.adPlatAppId> getAdPlatAppId() {
        return adPlatAppId;
    }

    public String getIsMandatoryUpdate() {
        return isMandatoryUpdate;
    }

    public String getTuneStr() {
        return tuneStr;
    }

    public void setAdVideoAdId(AdVideoAdId adVideoAdId) {
        this.adVideoAdId = adVideoAdId;
    }

    public void setAdPlatAppId(List<com.cyvatix.sdk.inner.bean.adPlatAppId> adPlatAppId) {
        this.adPlatAppId = adPlatAppId;
    }

    public void setIsMandatoryUpdate(String isMandatoryUpdate) {
        this.isMandatoryUpdate = isMandatoryUpdate;
    }

    public void setTuneStr(String tuneStr) {
        this.tuneStr = tuneStr;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getGameName() {
        return gameName;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public String toString() {
        // If gameName or adVideoAdId is null, every key is printed as null, including fields that
        // are set. This check also keeps adVideoAdId.toString() from throwing. AdVideoAdId defines
        // no toString, so its part prints as class name plus hash code, and it appears under both
        // platBeanList and adVideoAdId. In the full branch, tuneStr is written under the key
        // updateUrl. Values are not quoted, so gameName "g" yields {"gameName":g,... and a null
        // field prints as the text null.
        return gameName == null || adVideoAdId == null ? "{\"gameName\":null,"
                + "\"platBeanList\":null,"
                + "\"adVideoAdId\":null" + "\"isMandatoryUpdate\":null" + "\"tuneStr\":null\"editionContent\":null" +"\"newVersion\":null"+"\"buoyConfig\":null" +"\"buoyState\":null" + "}"
                : "{\"gameName\":"
                + gameName
                + ",\"platBeanList\":"
                + adVideoAdId.toString()
                + "\"adVideoAdId\":"
                + adVideoAdId.toString()
                + "\"isMandatoryUpdate\":"
                + isMandatoryUpdate
                + "\"updateUrl\":"
                + tuneStr
                + "\"editionContent\":"+editionContent+"\"newVersion\":"+newVersion+"\"buoyConfig\":"+buoyConfig+"\"buoyState\":"+buoyState
                + "}";
    }}
