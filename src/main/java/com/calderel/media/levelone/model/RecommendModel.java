/*
 * Holds a position id and the recommendation list. The setter stores the caller's list reference,
 * so sorting that list later changes what the getter returns.
 */
package com.calderel.media.levelone.model;

import com.calderel.video.module.VideoListEntity;

import java.util.List;

public class RecommendModel {
    private String posid;
    private List<VideoListEntity> videoListEntities;

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public List<VideoListEntity> getVideoListEntities() {
        return videoListEntities;
    }

    public void setVideoListEntities(List<VideoListEntity> videoListEntities) {
        this.videoListEntities = videoListEntities;
    }
}
