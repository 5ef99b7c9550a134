package com.calderel.video.task;

import com.calderel.video.module.Task;
import com.calderel.video.service.ServiceFactory;

import java.util.List;

/**
 * 任务管理器的访问接口定义
 */


interface TaskManagerAccessor {

    /**
     * 获取任务处理者
     *
     * @param mask 任务类型
     */
    TaskHandler getTaskHandler(int mask);

    /**
     * 获取执行适配器
     */
    ExecAdapter getExecAdapter();

    /**
     * 获取任务查询适配器
     */
    QueryAdapter getQueryAdapter();

    /**
     * 获取所有任务
     */

    List<Task> getAllTask();

    /**
     * 送出事件
     *
     * @param event 事件
     * @param task  任务
     */
    void postEvent(int event,
                   Task task);

    /**
     * 服务
     */
    ServiceFactory getServiceFactory();


}
