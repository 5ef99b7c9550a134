/*
 * Result codes shared by point operations, delivered to CallbackHandler or returned directly by
 * local point managers.
 */
package com.calderel.media.module.user.control;

import java.io.Serializable;

/*
 * point 回调接口定义
 */
public interface PointCallBack extends Serializable {
	public final static int FAILURE = 0;// 消费失败
	public final static int SUCCESS = 1;// 成功
	public final static int NO_POINT = 6;// 无支付积分
	public final static int LOGINOUT = -1;// 未登录
	public void CallbackHandler(int resultcode);
}
