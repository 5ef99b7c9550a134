/*
 * Non-instantiable holder of intent action strings; the private constructor blocks creating
 * instances from outside.
 */
package com.calderel.video.module;

/**
 * 管理intent的模块
 * 
 */
public class IntentConstants {

    /**
     * 首页启动浏览器的action
     */
    public static final String ACTION_BROWSER = "com.baidu.hd.action.BROWSER";
    
    public static final String ACTION_HOME = "com.baidu.hd.action.PLAYER_HOME";

    private IntentConstants() {

    }
}
