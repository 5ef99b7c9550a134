/*
 * Holds the state of one video page: the request ids, the fetched content entity, the album
 * platform list, the selected platform's name and index, and a live URL. Most members are plain
 * accessors. getCurrentAlbumPlatform resolves the selected platform from the list by name and
 * writes back both its name and its index. As a result, currentPosition and currentPlatformName
 * reflect the last resolution rather than the raw input.
 */
package com.calderel.video.player.model;

import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;

import java.util.List;

public class VideoContentModel {

    private String catid, id;
    private VideoContentEntity entity;
    private Logger logger = new Logger("VideoContentModel");
    //当前平台

    private String currentPlatformName;

    /**
     * Index of the selected platform in albumPlatforms. It stays 0 until getCurrentAlbumPlatform
     * runs, and only that method updates it.
     */
    private int currentPosition;

    private List<AlbumPlatform> albumPlatforms;

    private String liveUrl;

    public void setVideoContentEntity(VideoContentEntity entity) {
        this.entity = entity;
    }

    public VideoContentEntity getVideoContentEntity() {
        return entity;
    }

    /**
     * Reads and writes the same entity field as getVideoContentEntity and setVideoContentEntity.
     */
    public VideoContentEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoContentEntity entity) {
        this.entity = entity;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getCurrentPlatformName() {
        return currentPlatformName;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Setting the name does not change currentPosition; that happens on the next
     * getCurrentAlbumPlatform call.
     */
    public void setCurrentPlatformName(String currentPlatformName) {
        this.currentPlatformName = currentPlatformName;
        logger.d("currentPlatformName = " + currentPlatformName);
    }

    public List<AlbumPlatform> getAlbumPlatforms() {
        return albumPlatforms;
    }

    public void setAlbumPlatforms(List<AlbumPlatform> albumPlatforms) {
        this.albumPlatforms = albumPlatforms;
    }

    /**
     * 获取当前平台
     *
     * @return
     */
    public AlbumPlatform getCurrentAlbumPlatform() {
        // Example with platforms A, B, C: a current name of B returns B and sets position 1. A
        // name of X or null returns A, sets position 0 and rewrites the name to A. A null or empty
        // list returns null and leaves name and position unchanged.
        AlbumPlatform currentAlbumPlatform = null;
        if (albumPlatforms != null && albumPlatforms.size() > 0) {
            if (currentPlatformName != null) {
                int i = 0;
                for (AlbumPlatform albumPlatform : albumPlatforms) {
                    // If names repeat, the first match in list order wins.
                    if (albumPlatform.getPlatformName().equals(currentPlatformName)) {
                        currentAlbumPlatform = albumPlatform;
                        currentPosition = i;
                        break;
                    }
                    i++;
                }
            }
            // no match: fall back to the first platform
            if (currentAlbumPlatform == null) {
                currentAlbumPlatform = albumPlatforms.get(0);
                currentPosition = 0;
            }
            // Writes the resolved name back so later reads of currentPlatformName match the
            // returned platform, even after a fallback.
            currentPlatformName = currentAlbumPlatform.getPlatformName();
        }
        return currentAlbumPlatform;
    }


}
