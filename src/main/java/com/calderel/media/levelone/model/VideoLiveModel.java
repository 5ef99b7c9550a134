/*
 * Holds a category id and a list of LiveEntity, both null until set, plus the fixed page size NUM.
 */
package com.calderel.media.levelone.model;

import com.calderel.video.module.LiveEntity;

import java.util.List;

/**
 * The live category's id, the last page of channels loaded and the page size.
 */
public class VideoLiveModel {

    /**
     * Fixed at 20. Callers read it through getNUM.
     */
    private static final int NUM = 20;

    private String catid;
    private List<LiveEntity> list;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public List<LiveEntity> getList() {
        return list;
    }

    public void setList(List<LiveEntity> list) {
        this.list = list;
    }

    public int getNUM() {
        return NUM;
    }
}
