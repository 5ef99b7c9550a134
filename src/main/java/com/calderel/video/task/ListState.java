package com.calderel.video.task;

import com.calderel.video.module.Task;

/**
 * 任务列表的状态接口定义
 */
interface ListState {
    /**
     * 创建任务
     * @param accessor 任务访问器
     */
    void create(TaskManagerAccessor accessor, ListStateChanger changer);

    /**
     * 删除任务
     */
    void remove(Task task);

    /**
     * 启动任务
     */
    void start(Task task);

    /**
     * 停止任务
     */
    void stop(Task task);

    /**
     * 出现错误
     */
    void error(Task task);

    /**
     * 任务事件前处理
     * @param id  事件ID
     * @param t 任务
     */
    void onPrePostEvent(int id, Task t);

    /**
     * 设置成批量操作
     */
    void setBatching(BatchOperate bo);

    /**
     * 恢复
     */
    void reset();


    /**
     * 批量操作的键值
     */
    enum BatchOperate {
        /**
         * Values given to setBatching. Declaration order fixes the ordinals (eNone 0, eStart 1,
         * eStop 2, eRemove 3), so reordering changes any stored or compared ordinal.
         */
        eNone,
        eStart,
        eStop,
        eRemove
    }
}
