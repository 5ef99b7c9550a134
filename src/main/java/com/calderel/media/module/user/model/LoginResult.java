/*
 * Plain data holder for a login reply: a status string and a nested Info with the account's
 * details. Nothing here checks the status or fills the fields. Both stay null until their setters
 * run, so getInfo is null for a reply that carried none.
 */
package com.calderel.media.module.user.model;

/**
 * The reply to a login: status "1" carries the user's info.
 */
public class LoginResult {

	private String status;
	private Info info;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	/**
	 * Every field is a String whatever it holds, so a value such as point or amount needs parsing
	 * before any arithmetic, and each is null until set.
	 */
	public static class Info {

		/**
		 * Only groupname, img, nickname, password, point and username have getters; the other
		 * fields can be set but not read from outside the class.
		 */
		private String amount;
		private String areaid;
		private String connectid;
		private String email;
		private String encrypt;
		private String from;
		private String groupid;
		private String groupname;
		private String img;
		private String islock;
		private String lastdate;
		private String lastip;
		private String loginnum;
		private String message;
		private String mobile;
		private String nickname;
		private String overduedate;
		private String password;
		private String phpssouid;
		private String point;
		private String regdate;
		private String regip;
		private String siteid;
		private String userid;
		private String username;
		private String vip;

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setConnectid(String connectid) {
			this.connectid = connectid;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setEncrypt(String encrypt) {
			this.encrypt = encrypt;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public String getGroupname() {
			return groupname;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setIslock(String islock) {
			this.islock = islock;
		}

		public void setLastdate(String lastdate) {
			this.lastdate = lastdate;
		}

		public void setLastip(String lastip) {
			this.lastip = lastip;
		}

		public void setLoginnum(String loginnum) {
			this.loginnum = loginnum;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setOverduedate(String overduedate) {
			this.overduedate = overduedate;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setPhpssouid(String phpssouid) {
			this.phpssouid = phpssouid;
		}

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}

		public void setRegip(String regip) {
			this.regip = regip;
		}

		public void setSiteid(String siteid) {
			this.siteid = siteid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setVip(String vip) {
			this.vip = vip;
		}
	}
}
