/*
 * Plain holder pairing a category id with a list of VideoListEntity. Both start null, and setList
 * keeps the list given rather than a copy.
 */
package com.calderel.media.levelone.model;

import com.calderel.video.module.VideoListEntity;

import java.util.List;

/**
 * A category's id and the last page loaded.
 */
public class VideoListModel {

    private String catid;
    private List<VideoListEntity> list;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public List<VideoListEntity> getList() {
        return list;
    }

    public void setList(List<VideoListEntity> list) {
        this.list = list;
    }
}
