/*
 * Network-backed point manager: each call hands the work to the asynchronous PointControl and
 * returns 1 at once, meaning only that the request was started. The real result reaches the caller
 * later through one of the bundle methods below, which unpack the value and callback sent by
 * PointControl.
 */
package com.calderel.media.module.user.control;

import android.content.Context;
import android.os.Bundle;

import com.calderel.media.BaseAsyObject;

/**
 * 网络计算积分管理类
 */
public class PointManagerNet extends BaseAsyObject<PointControl> implements
	IPointManager {
    @Override
    public void setContext(Context ctx) {
    }
    @Override
    public void onCreate() {
    }
    @Override
    public void onDestory() {
    }
    @Override
    public void onSave() {
    }
    @Override
    public int getPoint(PointCallBack callBack) {
    	 mControl.getPoint(callBack);
    	 return 1;
    }
    @Override
    public int minusPoint(int point, String macaddress, PointCallBack callBack) {
    	mControl.minusPoint(point, macaddress,callBack);
        return 1;
    }
    @Override
    public int addPoint(int point, String macaddress, PointCallBack callBack) {
    	mControl.addPoint(point, macaddress, callBack);
        return 1;
    }

    /** 回调函数 */

    public void getPointCallBack(Bundle bundle) {
		int point = bundle.getInt("point");
		PointCallBack callBack = (PointCallBack) bundle
				.getSerializable("callBack");
		// Both values are taken out before the clear; with a null callback the result is silently
		// dropped.
		bundle.clear();
		if (callBack != null) {
			callBack.CallbackHandler(point);
		}
	}

	public void addPointCallBack(Bundle bundle) {
		int result = bundle.getInt("result");
		PointCallBack callBack = (PointCallBack) bundle
				.getSerializable("callBack");
		bundle.clear();
		if (callBack != null) {
			callBack.CallbackHandler(result);
		}
	}

    /**
     * This overload receives the message posted under the name minusPoint, unlike the other two,
     * whose names end in CallBack.
     */
    public void minusPoint(Bundle bundle) {
		int point = bundle.getInt("result");
		PointCallBack callBack = (PointCallBack) bundle
				.getSerializable("callBack");
		bundle.clear();
		if (callBack != null) {
			callBack.CallbackHandler(point);
		}
	}

}
