/*
 * Handed to a list state's create, it switches the list among three types.
 */
package com.calderel.video.task;

/**
 * 改变任务状态的方法接口
 */
interface ListStateChanger {
    /**
     * 任务列表的状态类型
     */
    enum Type {
        eRegular,
        ePlay,
        ePause
    }

    /**
     * 真正状态改变
     */
    void change(Type type);
}
