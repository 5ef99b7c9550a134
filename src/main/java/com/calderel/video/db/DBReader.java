/*
 * Read side of the local list cache, offered as a service: the videos of one category, the
 * recommended videos, and the live channels.
 */
package com.calderel.video.db;

import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.service.ServiceProvider;

import java.util.List;

/**
 * Reads the local cache of lists.
 */
public interface DBReader extends ServiceProvider {

	List<VideoListEntity> getDBVideoListEntities(String catid);

	List<VideoListEntity> getDBRecomVideoListEntities();

	List<LiveEntity> getDBLive();
}
