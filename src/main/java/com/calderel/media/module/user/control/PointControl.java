/*
 * Runs point queries and changes against the network api and posts each outcome as a named message
 * whose bundle carries the result and the caller's callback. The names getPointCallBack,
 * addPointCallBack and minusPoint match the bundle-taking methods of PointManagerNet.
 */
package com.calderel.media.module.user.control;

import android.os.Bundle;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.log.Logger;

/**
 * 积分 异步类
 */
public class PointControl extends BaseControl {
	private Logger logger = new Logger("PointControl");

	public PointControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
	}

	@AsynMethod
	public void getPoint(PointCallBack callBack) {

		// If the api throws, the bundle still goes out with 0, which for a query looks like a zero
		// balance, so the callback always fires.
		int resultcode = 0;
		try {
			resultcode = api.queryPoint();
		} catch (Exception e) {
			logger.e("query Point from net error " + e.getMessage());
		}
		Bundle bundle = new Bundle(1);
		bundle.putInt("point", resultcode);
		bundle.putSerializable("callBack", callBack);
		sendMessage("getPointCallBack", bundle);
	}

	@AsynMethod
	public void addPoint(int point, String macaddress, PointCallBack callBack) {
		int resultcode = 0;
		try {
			resultcode = api.addPoint(point, macaddress);
		} catch (Exception e) {
			logger.e("add Point from net error " + e.getMessage());
		}
		Bundle bundle = new Bundle(1);
		// The add and minus results use the key result while the query uses point; the receiving
		// methods read the matching keys.
		bundle.putInt("result", resultcode);
		bundle.putSerializable("callBack", callBack);
		sendMessage("addPointCallBack", bundle);
	}

	@AsynMethod
	public void minusPoint(int point, String macaddress, PointCallBack callBack) {
		int resultcode = 0;
		try {
			resultcode = api.minusPoint(point, macaddress);
		} catch (Exception e) {
			logger.e("minus Point from net error " + e.getMessage());
		}
		Bundle bundle = new Bundle(1);
		bundle.putInt("result", resultcode);
		bundle.putSerializable("callBack", callBack);
		sendMessage("minusPoint", bundle);
	}
}
