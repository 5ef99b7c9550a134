/*
 * Builds the cache state of each episode for the cache grid, and queues the chosen episodes on the
 * PlayerActivity, reporting back through named messages. getCahceListAsyn walks the album's videos
 * in order. For each index it records whether the activity already has a task and whether the
 * CacheListManager has it selected, then stores the result in the CacheModel that getCacheItems
 * reads. addTaskList hands each selected index to the activity and then empties the selection.
 */
package com.calderel.media.player.control;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.player.fragment.DetailCacheListFragment;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.log.Logger;
import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class CacheListControl extends BaseControl {
	private Logger logger = new Logger("CacheListControl");
	
	private CacheModel mCacheModel = new CacheModel();
	
	public CacheListControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
	}
	
	@AsynMethod
	public void getCahceListAsyn(PlayerActivity pa,DetailCacheListFragment.CacheListManager   mCacheListManager){
		
		try {
			Album album = pa.getScheduler().getAlbum();
			
			List<CacheItem>  list = new ArrayList<CacheItem>();
			
			// i is the video's index in the album, which is also its grid position and its key in
			// CacheListManager.
			int i = 0;
			for(NetVideo nv : album.getVideos()){
				
				CacheItem item = new CacheItem();
				item.setPosition(i);
				item.setInTaskList(pa.hasTask(nv.getRefer()));
				item.setInCacheList(mCacheListManager.isInCacheList(i));
				list.add(item);
				i++;
			}
			
			mCacheModel.setCacheItems(list);
			
			sendMessage("getCahceListAsynCallBack");
			
			
		} catch (Exception e) {
			// Failures are only logged, so no callback message is sent.
			logger.d("getCahceListAsyn error = " + e.toString());
		}
		
	}
	
	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public void addTaskList(PlayerActivity pa,List<String> list){
		try {
			for (String p : list) {
				 // A selection entry that is not a number throws here, which ends the loop and
				 // skips both the clear and the callback.
				 pa.onCache(Integer.valueOf(p));
				 logger.d("p = " + p);
			}
			
			// This is the fragment's own selection list object, so clearing it also empties the
			// fragment's selection.
			list.clear();
			
			sendMessage("addTaskListCallBack");
			
		} catch (Exception e) {
			logger.d("addTaskList error = " + e.toString());
		}
	}

	public List<CacheItem> getCacheItems(){
		
		return mCacheModel.getCacheItems();
		
	}
	
	
}
