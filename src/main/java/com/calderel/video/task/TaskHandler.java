package com.calderel.video.task;

import com.calderel.video.module.P2PBlock;
import com.calderel.video.module.Task;

/**
 * 任务处理者的接口定义
 */

interface TaskHandler {

    /**
     * 查询任务
     *
     * @param task 任务
     */
    void query(Task task);

    /**
     * 创建任务的接口
     */
    void create(Task task);

    /**
     * 开始任务的接口
     */
    void start(Task task);

    /**
     * 停止任务的接口
     */
    void stop(Task task);

    /**
     * 强制开始任务
     *
     * @param task 任务
     */
    void forceStart(Task task);

    /**
     * 播放开始，即进入播放队列
     *
     * @param task 任务
     */
    void startPlay(Task task);


    /**
     * 任务进入排队
     *
     * @param task 任务
     */
    void queue(Task task);


    /**
     * 播放结束，
     *
     * @param task 任务
     */
    void endPlay(Task task);


    /**
     * 移除任务的接口
     */
    void remove(Task task);

    /**
     * 启动
     */
    void startup(Task task);

    /**
     * 关闭
     */
    void shutdown(Task task);

    /**
     * 参数设置
     *
     * @param des 目标
     * @param src 源
     */
    void setProperty(Task des,
                     Task src);

    /**
     * 错误处理
     *
     * @param task  任务
     */
    void error(Task task);


    /**
     * 创建处理者
     *
     * @param accessor 任务管理器的访问器
     */
    void create(TaskManagerAccessor accessor);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 成功事件
     *
     * @param id 事件ID
     * @param ti 任务
     */
    void onSuccess(int id, Task ti);

    /**
     * 错误事件
     *
     * @param error   错误码
     * @param subErro 子错误码
     */
    void onError(int error,
                 Task ti,
                 int subErro);

    /**
     * 清除任务的处理标志
     */
    void clearHandle(Task ti);


    /**
     * 设置事件触发使能
     */
    void setPostEventEnable(boolean enable);

    /**
     * 获取当前需要请求的包
     */
    P2PBlock getBlock(Task task);

    /**
     * 判断文件存在与否
     */
    boolean isFileExist(Task task);

    /**
     * 判断任务是否需要真正启动
     */
    boolean needRealStart(Task task);
}
