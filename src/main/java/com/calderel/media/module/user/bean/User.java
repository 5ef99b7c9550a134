/*
 * Holds the signed-in user's profile and keeps it in shared preferences. getInstance lazily loads
 * one shared copy through getFromPS, and save2PS writes the fields back under the same keys.
 * loginOut clears those keys and drops the cached copy, so the next load finds no valid user.
 * loginResult2User builds a fresh User from a server login reply, falling back to this instance's
 * photo URL and gold when the reply leaves them out.
 */
package com.calderel.media.module.user.bean;

import android.graphics.Bitmap;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.media.net.ImageUtils;

public class User {
	private static User user = null;
	private String username;
	private String nickname;
	private String photourl;// 远程photo url
	private String gender;
	private Long gold;

	private Bitmap headPhoto;

	/**
	 * Returns null while no valid user is stored; because the null is not remembered, each call
	 * retries the preference load until a login has been saved.
	 */
	public static User getInstance() {
		if (user == null) {
			user = getFromPS();
		}
		return user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPassword() {
		return "123456789";
	}

	public Long getGold() {
		return gold;
	}

	public void setGold(Long gold) {
		this.gold = gold;
	}

	public Bitmap getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(Bitmap headPhoto) {
		this.headPhoto = headPhoto;
	}

	/**
	 * The valid flag is written last and is what getFromPS checks, so a record only counts as
	 * logged in after this has run through.
	 */
	public void save2PS() {
		SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
		sharePreferenceWrap.putString("username", username);
		sharePreferenceWrap.putString("nickname", nickname);
		sharePreferenceWrap.putString("img", photourl);
		sharePreferenceWrap.putString("gender", gender);
		sharePreferenceWrap.putLong("point", gold);
		sharePreferenceWrap.putString("password", getPassword());
		sharePreferenceWrap.putBoolean("valid", true);
	}

	public static User getFromPS() {
		User user = new User();
		SharePreferenceWrap wrap = new SharePreferenceWrap();
		user.setUsername(wrap.getString("username", ""));
		user.setNickname(wrap.getString("nickname", ""));
		user.setPhotourl(wrap.getString("img", ""));
		user.setGender(wrap.getString("gender", ""));
		user.setGold(wrap.getLong("point", 0L));
		// A record with an empty username, or with a false or missing valid flag, is treated as no
		// user at all.
		if (user.getUsername() == null || "".equals(user.getUsername())
				|| !wrap.getBoolean("valid", false))
			user = null;
		return user;
	}

	public User loginResult2User(LoginResult loginResult) {
		User user = null;
		if (loginResult != null && loginResult.getInfo() != null) {
			user = new User();
			user.setUsername(loginResult.getInfo().getUsername());
			user.setNickname(loginResult.getInfo().getNickname());
			// Blank images, including whitespace only, keep this instance's photo URL rather than
			// clearing it.
			if (loginResult.getInfo().getImg() == null
					|| "".equals(loginResult.getInfo().getImg().trim())) {
				user.setPhotourl(photourl);
			} else {
				user.setPhotourl(loginResult.getInfo().getImg());
			}
			// Point is compared untrimmed but parsed trimmed: " 25" gives 25, while "  " passes
			// the check, trims to an empty string and makes Long.parseLong throw
			// NumberFormatException.
			if (loginResult.getInfo().getPoint() == null
					|| "".equals(loginResult.getInfo().getPoint())) {
				user.setGold(gold);
			} else {
				user.setGold(Long.parseLong(loginResult.getInfo().getPoint()
						.trim()));
			}
		}
		return user;
	}

	public static void loginOut() {
		SharePreferenceWrap calderelPreference = new SharePreferenceWrap();
		calderelPreference.putBoolean("valid", false);
		calderelPreference.putString("username", "");
		calderelPreference.putString("password", "");
		calderelPreference.putLong("point", 0L);
		calderelPreference.putString("nickname", "");
		calderelPreference.putString("groupname", "");
		calderelPreference.putString("img", "");
		// Clearing the cached instance makes the next getInstance reread preferences, where valid
		// is now false, so it returns null.
		user = null;
	}

	@Override
	public String toString() {
		return "User [username=" + username + ", nickname=" + nickname
				+ ", photourl=" + photourl + ", gender=" + gender+"]";
	}
	/**
	 * A failed download leaves the previous headPhoto in place.
	 */
	public void getBitmap() {
		Bitmap bmp = ImageUtils.getBitmap4User(photourl);
		if (bmp!=null) {
			headPhoto = bmp;
		} 
	}

}
