/*
 * Event arguments reporting an upgrade check's outcome: whether the check succeeded and whether a
 * newer version exists, both fixed by the constructor.
 */
package com.calderel.video.upgrade;

import com.calderel.video.event.EventArgs;

/**
 * 升级事件参数
 */
public class UpgradeEventArgs extends EventArgs {

	private boolean isSuccess = false;
	private boolean haveNew = false;

	public UpgradeEventArgs(boolean isSuccess, boolean haveNew) {
		this.isSuccess = isSuccess;
		this.haveNew = haveNew;
	}

	/** 是否检测成功 */
	public boolean isSuccess() {
		return isSuccess;
	}

	/** 是否有新版本 */
	public boolean isHaveNew() {
		return haveNew;
	}

}
