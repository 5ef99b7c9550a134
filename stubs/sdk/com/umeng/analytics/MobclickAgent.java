/* Stand-in for the Umeng analytics SDK: analytics are not sent here, so it does nothing. */
package com.umeng.analytics;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}
}
