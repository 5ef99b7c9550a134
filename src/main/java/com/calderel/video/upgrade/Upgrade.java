package com.calderel.video.upgrade;

import com.calderel.video.service.ServiceProvider;

/**
 * 客户端升级
 */
public interface Upgrade extends ServiceProvider {

	/**
	 * 取消app升级检测
	 */
	void cancelAppCheck();

	/**
	 * 取消播放核心升级检测
	 */
	void cancelPlayerCoreCheck();

	/**
	 * 手动检查app升级
	 * 
	 * @param schedule
	 *            指定在固定时间或时间段内提示升级
	 * @param isSilent
	 *            是否静默检测(不提示已经是最新版本了)
	 */
	void manualAppCheck(boolean isSilent, boolean schedule);

	/**
	 * 手动检测播放核心升级
	 * 
	 * @param schedule
	 *            指定在固定时间或时间段内提示升级
	 * @param isSilent
	 *            是否静默检测(不提示已经是最新版本了)
	 */
	void manualPlayerCoreCheck(boolean isSilent, boolean schedule);

	/**
	 * app升级状态
	 */
	int upgradeAppStatus();

	/**
	 * 播放核心升级状态
	 */
	int upgradePlayerCoreStatus();

}
