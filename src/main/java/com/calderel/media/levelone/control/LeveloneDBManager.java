/*
 * Declares the storage operations the control uses for per-category video lists, the
 * recommendation list and the live list. The control fetches it as a service through
 * getServiceProvider; the delete methods and saveLiveEntitys return the writer's int result.
 */
package com.calderel.media.levelone.control;

import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.service.ServiceProvider;

import java.util.List;

public interface LeveloneDBManager extends ServiceProvider{
	
	public void saveVideoListEntitys(List<VideoListEntity> VideoListEntities);
	public List<VideoListEntity> getVideoListEntitys(String catid);
	public List<VideoListEntity> getRecomVideoListEntitys();
	public int deleteVideoListEntity(String catid);
	public int deleteRecomVideoListEntity();
	public int deleteLive();
	public List<LiveEntity> getLiveEntities();
	public int saveLiveEntitys(List<LiveEntity> liveEntitys);
}
