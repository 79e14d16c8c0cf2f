/*
 * Serializable record of one downloadable item. It holds a game name, download and image URLs, two
 * long counters (length and loadedLen), integer download id, progress status and id, and string
 * fields gsId, intergral, appId and isActive. No method links one field to another; callers set
 * and read each field independently.
 */
package com.cyvatix.sdk.inner.bean;

import java.io.Serializable;

public class FileBean implements Serializable {

    private String gameName;

    private String downLoadUrl;

    /**
     * Nothing here keeps loadedLen within length. A ratio computed from them, such as 512 of 2048
     * giving 25%, must be guarded by the caller, because a length of 0 would divide by zero.
     */
    private long length;
    private long loadedLen;
    /**
     * The int fields downLoadId, progressStatus and id default to 0, so an unset value cannot be
     * told apart from a real 0.
     */
    private int downLoadId;

    public int getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(int progressStatus) {
        this.progressStatus = progressStatus;
    }

    private int progressStatus;
    private String gsId;
    private String imgUrl;
    /**
     * intergral and isActive are strings, not numbers or booleans, so any conversion happens
     * wherever they are read.
     */
    private  String intergral;
    private int id;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private  String appId;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    private  String isActive;

    public String getGameName() {
        return gameName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public long getLength() {
        return length;
    }

    public long getLoadedLen() {
        return loadedLen;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLoadedLen(long loadedLen) {
        this.loadedLen = loadedLen;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntergral() {
        return intergral;
    }

    public int getId() {
        return id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIntergral(String intergral) {
        this.intergral = intergral;
    }

    public void setId(int id) {
        this.id = id;
    }

}
