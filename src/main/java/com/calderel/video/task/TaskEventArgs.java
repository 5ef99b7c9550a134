/*
 * Event arguments that carry one task, set only by the constructor.
 */
package com.calderel.video.task;

import com.calderel.video.event.EventArgs;
import com.calderel.video.module.Task;

/**
 * 任务事件的事件参数
 */

public class TaskEventArgs extends EventArgs {
    private Task task = null;

    public TaskEventArgs(Task t) {
        // A null argument is stored as is; nothing checks it.
        task = t;
    }


    /**
     * 获取任务
     */
    public Task getTask() {
        return task;
    }


}
