/*
 * Holds two lists, one of FullADBean and one of RewardADBean. Getters return the stored list
 * references as they were set, and both lists stay null until their setters run.
 */
package com.cyvatix.sdk.inner.bean;

import java.io.Serializable;
import java.util.List;

public class AdVideoAdId implements Serializable {

    private List<FullADBean> fullVideo;
    private List<RewardADBean> RewardVideo;

    public List<FullADBean> getFullVideo() {
        return fullVideo;
    }

    public List<RewardADBean> getRewardVideo() {
        return RewardVideo;
    }

    public void setFullVideo(List<FullADBean> fullVideo) {
        this.fullVideo = fullVideo;
    }

    public void setRewardVideo(List<RewardADBean> rewardVideo) {
        RewardVideo = rewardVideo;
    }

}
