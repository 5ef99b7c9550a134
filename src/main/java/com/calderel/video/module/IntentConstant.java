package com.calderel.video.module;

/**
 * Store intent action value.
 */
public final class IntentConstant {
    /**
     * Same action string as IntentConstants.ACTION_HOME; change both together.
     */
    public static final String ACTION_HOME = "com.baidu.hd.action.PLAYER_HOME";

    // can not instantiating
    private IntentConstant(){}
}
