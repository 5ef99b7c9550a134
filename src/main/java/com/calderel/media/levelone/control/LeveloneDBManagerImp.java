/*
 * Implements LeveloneDBManager by forwarding each call to a DBReader or a DBWriter, both fetched
 * from the ServiceFactory in onCreate. setServiceFactory must be called before onCreate, and
 * onCreate before any data call. Otherwise the fields are still null and the calls throw
 * NullPointerException. The context, destroy and save hooks do nothing.
 */
package com.calderel.media.levelone.control;

import android.content.Context;

import com.calderel.video.db.DBReader;
import com.calderel.video.db.DBWriter;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.service.ServiceConsumer;
import com.calderel.video.service.ServiceFactory;

import java.util.List;

public class LeveloneDBManagerImp implements LeveloneDBManager,ServiceConsumer {

	private DBReader mDbReader;
	
	private DBWriter mDbWriter;
	
	private ServiceFactory mServiceFactory = null;
	
	@Override
	public void setServiceFactory(ServiceFactory serviceFactory) {
		this.mServiceFactory = serviceFactory;
	}

	@Override
	public void setContext(Context ctx) {
		
	}

	@Override
	public void onCreate() {
		// The reader and writer are looked up once here and kept for the life of this object.
		mDbReader = mServiceFactory.getServiceProvider(DBReader.class);
		mDbWriter = mServiceFactory.getServiceProvider(DBWriter.class);
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onSave() {
		
	}

	@Override
	public void saveVideoListEntitys(List<VideoListEntity> VideoListEntities) {
		// The control also saves the recommendation list through this same writer method.
		mDbWriter.addVideoListentity(VideoListEntities);
	}

	@Override
	public List<VideoListEntity> getVideoListEntitys(String catid) {
		return mDbReader.getDBVideoListEntities(catid);
	}
	
	@Override
	public List<VideoListEntity> getRecomVideoListEntitys() {
		return mDbReader.getDBRecomVideoListEntities();
	}
	
	@Override
	public int deleteVideoListEntity(String catid) {
		return mDbWriter.deleteVideoListEntity(catid);
	}
	
	@Override
	public int deleteRecomVideoListEntity() {
		return mDbWriter.deleteRecomVideoListEntity();
	}
	
	@Override
	public int deleteLive() {
		// Clears every live row, not rows for one category.
		return mDbWriter.deleteALLLive();
	}

	@Override
	public List<LiveEntity> getLiveEntities() {
		return mDbReader.getDBLive();
	}

	@Override
	public int saveLiveEntitys(List<LiveEntity> liveEntitys) {
		return mDbWriter.addLiveEntitys(liveEntitys);
	}

}
