/*
 * Point manager that keeps the balance as an int under the point preference key and answers
 * synchronously; the callback arguments are never invoked.
 */
package com.calderel.media.module.user.control;

import android.content.Context;

import com.calderel.media.SharePreferenceWrap;

/**
 * 本地计算积分管理类
 */
public class PointMangerLocal implements IPointManager {
	SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();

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
	public int minusPoint(int point, String macaddress, PointCallBack callBack) {
		int oldpoint = getPoint(callBack);
		int rescode;
		// Example: a balance of 10 and a cost of 15 returns NO_POINT and writes nothing; a cost of
		// 4 stores 6 and returns SUCCESS.
		if (oldpoint < point) {
			rescode = PointCallBack.NO_POINT;
		} else {
			sharePreferenceWrap.putInt("point", oldpoint - point);
			rescode = PointCallBack.SUCCESS;
		}
		return rescode;
	}

	@Override
	public int addPoint(int point, String macaddress, PointCallBack callBack) {
		int oldpoint = getPoint(callBack);
		sharePreferenceWrap.putInt("point", oldpoint + point);
		return PointCallBack.SUCCESS;
	}

	@Override
	public int getPoint(PointCallBack callBack) {
		// Returns 0 when nothing is stored.
		return sharePreferenceWrap.getInt("point", 0);
	}

	/**
	 * 将积分重置为给定值
	 */
	public void resetPoint(int point) {
		sharePreferenceWrap.putInt("point", point);
	}

}
