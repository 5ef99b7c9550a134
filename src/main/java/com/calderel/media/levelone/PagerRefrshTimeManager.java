package com.calderel.media.levelone;

import java.util.HashMap;

/**
 * Remembers when each key last refreshed, so a page reloads at most once per TIME_OUT when shown
 * again.
 */
public class PagerRefrshTimeManager {
	
	private HashMap<String, Long> timeMap = new HashMap<String, Long>();
	private static PagerRefrshTimeManager instance;
	/**
	 * 1000 * 60 * 5 = 300000 ms, five minutes.
	 */
	private static final int TIME_OUT = 1000*60*5;
	
	public static PagerRefrshTimeManager getInstance() {
		if(instance == null){
			instance = new PagerRefrshTimeManager();
		}
		return instance;
	}
	
	private PagerRefrshTimeManager(){};
	
	/**
	 * Keys by class name; VideoListFragment instances also add their tag.
	 * */
	public boolean getIsOutTimeGetData(Object obj){
		if(obj instanceof VideoListFragment){
			return getIsOutTimeGetData(obj.getClass().getSimpleName() + ((VideoListFragment)obj).getTag());
		}
		return getIsOutTimeGetData(obj.getClass().getSimpleName());
	}
	
	/**
	 * True when the key was last refreshed more than TIME_OUT ago; the first call
	 * only records the time and returns false.
	 * */
	private boolean getIsOutTimeGetData(String classname){
		boolean isGetData;
		if(timeMap.containsKey(classname)){
			long time = timeMap.get(classname);
			// A stored time of 0 always counts as expired.
			if(time == 0 || System.currentTimeMillis() - time > TIME_OUT){
				timeMap.put(classname, System.currentTimeMillis());
				isGetData = true;
			}else{
				isGetData = false;
			}
		}else{
			timeMap.put(classname, System.currentTimeMillis());
			isGetData = false;
		}
		return isGetData;
	}

}
