package com.calderel.video.task;

/**
 * 触发的事件ID定义
 */
public class CallbackEventId {
    /**
     * 查询任务
     */
    public static final int OnQuery = 1;

    /**
     * 创建任务
     */
    public static final int OnCreate = 10;

    /**
     * 删除任务
     */
    public static final int OnRemove = 11;

    /**
     * 启动任务
     */
    public static final int OnStart = 12;

    /**
     * 停止任务
     */
    public static final int OnStop = 13;

    /**
     * 任务完成
     */
    public static final int OnComplete = 14;

    /**
     * 任务进入排队
     */
    public static final int OnQueue = 15;

    /**
     * 任务开始播放
     */
    public static final int OnPlay = 16;

    /**
     * 任务错误
     */
    public static final int OnError = 17;
}
