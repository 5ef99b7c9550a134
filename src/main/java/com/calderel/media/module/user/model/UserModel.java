/*
 * Plain holder pairing a LoginResult with a decoded avatar Bitmap; both are null until set, and
 * nothing here loads or clears them.
 */
package com.calderel.media.module.user.model;

import android.graphics.Bitmap;

/**
 * What UserControl keeps of the user: the last login and the avatar.
 */
public class UserModel {

	private LoginResult loginResult;
	private Bitmap userPhoto;

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public Bitmap getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(Bitmap userPhoto) {
		this.userPhoto = userPhoto;
	}
}
