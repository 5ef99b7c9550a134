package com.calderel.media.module.user.control;

import com.calderel.video.service.ServiceProvider;

/**
 * 本地和 网络 积分计算方式
 */
public interface IPointManager extends ServiceProvider {
    /**
     * 减少point
     * @return 0=失败  1= 成功 6 积分不足  -1未登陆
     */
    public int minusPoint(int point,String macaddress,PointCallBack callBack);
    /**
     * 增加point
     * @return 0=失败  1= 成功 6 积分不足  -1未登陆
     */
    public int addPoint(int point,String macaddress,PointCallBack callBack);
    /**
     * 获取point
     * @return point
     */
    public int getPoint(PointCallBack callBack);
}
