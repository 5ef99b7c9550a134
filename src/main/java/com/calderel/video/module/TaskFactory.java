/*
 * Maps a numeric type code to a new task instance.
 */
package com.calderel.video.module;

/**
 * 工厂类，动态创建任务
 */
public class TaskFactory {

    // type: 1 small site task, 2 big site task
    public static Task create(int type) {
        Task task = null;
        switch (type) {
        case 1:
            task = new SmallSiteTask();
            break;
        case 2:
            task = new BigSiteTask();
            break;
        // Any other code, such as 0 or 3, leaves task null, which is returned.
        default:
            break;
        }
        return task;
    }

}
