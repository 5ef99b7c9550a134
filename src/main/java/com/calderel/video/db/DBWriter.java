/*
 * Write side of the local list cache: adds video lists and live channels, and deletes one
 * category's videos, the recommended videos or all channels.
 */
package com.calderel.video.db;

import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.service.ServiceProvider;

import java.util.List;

/**
 * Writes the local cache of lists.
 */
public interface DBWriter extends ServiceProvider {

	int addVideoListentity(List<VideoListEntity> values);

	int deleteVideoListEntity(String catid);

	int deleteRecomVideoListEntity();

	int deleteALLLive();

	int addLiveEntitys(List<LiveEntity> values);
}
