/*
 * Serializable contract for an object that exposes a URL through a getter and a setter.
 */
package com.calderel.media.player.manager;

import java.io.Serializable;

public interface  UrlInterface extends Serializable{
	//获取url
	public String getUrl();
	
	public void setUrl(String str);
}
