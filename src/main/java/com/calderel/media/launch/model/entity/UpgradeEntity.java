/*
 * Holds upgrade details: a grade, a version number, a channel number, a URL and a description. It
 * can write all but the channel number into shared preferences as strings.
 */
package com.calderel.media.launch.model.entity;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.log.Logger;

public class UpgradeEntity {
	private int updategrade;
	private int newversion;
	private int channelnum;
	private String url;
	private String description;
	private Logger logger = new Logger("UpgradeEntity");

	public int getUpdategrade() {
		return updategrade;
	}

	public void setUpdategrade(int updategrade) {
		this.updategrade = updategrade;
	}

	public int getNewversion() {
		return newversion;
	}

	public void setNewversion(int newversion) {
		this.newversion = newversion;
	}

	public int getChannelnum() {
		return channelnum;
	}

	public void setChannelnum(int channelnum) {
		this.channelnum = channelnum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Writes four entries under fixed keys and turns the two int fields into decimal text, so a
	 * version of 3 is stored as "3". channelnum is never written, and url and description are
	 * passed as they are, null included.
	 */
	public void save2SharedP() {
		String urlText = url;
		logger.d("save2SharedP url =" + urlText);
		SharePreferenceWrap spw = new SharePreferenceWrap();
		spw.putString("update_version", String.valueOf(newversion));
		spw.putString("update_description", description);
		spw.putString("update_appurl", url);
		spw.putString("update_grade", String.valueOf(updategrade));
	}

}
