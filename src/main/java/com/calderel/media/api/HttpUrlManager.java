/*
 * Builds endpoint URLs for one web API by appending controller (c) and action (a) parameters to a
 * shared base. The base already carries a query parameter, so every suffix starts with "&".
 */
package com.calderel.media.api;

class HttpUrlManager {
	 /**
	  * Static and not final, so each method reads its current value at call time.
	  */
	 private static String HOST = "https://api.example/index.php?m=api";

	String getTitlelistsUrl() {
		return HOST + "&c=index&a=titlelists";
	}

	String getLiveList() {
		return HOST + "&c=index&a=livelists";
	}

	String addPointUrl() {
		return HOST + "&c=point&a=addPoint";
	}

	String getPointUrl() {
		return HOST + "&c=point&a=query";
	}

	String minusPointUrl() {
		return HOST + "&c=point&a=payPoint";
	}

	String getRecomListUrl() {
		return HOST + "&c=index&a=position2";
	}

	String getDetailUrl() {
		return HOST + "&c=index&a=show";
	}

	/**
	 * Returns the same string as getCommentListUrl.
	 */
	String getCommentListsUrl() {
		return HOST + "&c=index&a=getcomlists";
	}

	String getSearchUrl() {
		// All parameters, including page=1 and an already percent-encoded keyword, are fixed.
		return HOST + "&c=search2&a=init&catid=10&search=1&posids=&searchtype=0&page=1&keyword=%E6%88%91";
	}

	String getCommentListUrl() {
		return HOST + "&c=index&a=getcomlists";
	}
	
	String getSupportUrl(){
		return HOST + "&c=index&a=support";
	}
	
	String getUserLoginUrl(){
		return HOST + "&c=usercenter&a=login";
	}

	String getUserRegistUrl() {
		return HOST + "&c=usercenter&a=register";
	}

	String getUserLoginOutUrl() {
		return HOST + "&c=usercenter&a=logout";
	}

	String updateUserName(){
		return HOST + "&c=usercenter&a=account_manage_info";
	}
	
	String getUserImageUrl(){
		return HOST + "&c=usercenter&a=account_manage_avatar";
	}

	/**
	 * Values are joined unencoded: catid "10", id 5, cid "x" ends in "&catid=10&id=5&cid=x"; a
	 * null string becomes "null".
	 */
	String getSubmitComment(String catid, int id, String cid) {
		return  HOST
				+ "&c=index&a=post&catid="+catid+"&id="
				+ id + "&cid=" + cid ; 
	}
	
	String getUpDataApp(){
		return HOST + "&c=index&a=update";
	}
}
