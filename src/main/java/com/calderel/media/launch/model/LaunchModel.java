/*
 * Bundles four separately set pieces of launch-time data into one holder with plain getters and
 * setters: a launch entity, a login result, upgrade details and an authority entity.
 */
package com.calderel.media.launch.model;

import com.calderel.media.launch.model.entity.AuthorityEntity;
import com.calderel.media.launch.model.entity.LaunchEntity;
import com.calderel.media.launch.model.entity.UpgradeEntity;
import com.calderel.media.module.user.model.LoginResult;

public class LaunchModel {
	/**
	 * Each field starts null and stays null until its setter runs; no setter checks its argument,
	 * so callers must handle any part that is missing.
	 */
	private LaunchEntity launchEntity;
	private LoginResult loginResult;
	private UpgradeEntity upgradeEntity;
	private  AuthorityEntity authorityEntity;

	public LaunchEntity getLaunchEntity() {
		return launchEntity;
	}

	public void setLaunchEntity(LaunchEntity launchEntity) {
		this.launchEntity = launchEntity;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public UpgradeEntity getUpgradeEntity() {
		return upgradeEntity;
	}

	public void setUpgradeEntity(UpgradeEntity upgradeEntity) {
		this.upgradeEntity = upgradeEntity;
	}

	public AuthorityEntity getAuthorityEntity() {
		return authorityEntity;
	}

	public void setAuthorityEntity(AuthorityEntity authorityEntity) {
		this.authorityEntity = authorityEntity;
	}

}
