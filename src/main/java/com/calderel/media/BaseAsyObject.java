/*
 * Gives a non-UI owner a control of the type named by its subclass's type argument.
 * ControlProxyFactory builds the control so that its messages reach this object through a
 * MessageProxy, and onDestroy destroys that proxy.
 */
package com.calderel.media;

import com.calderel.media.proxy.ControlProxyFactory;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.proxy.callback.AsynInterceptor;
import com.calderel.media.proxy.callbackfilter.AsynMethodFilter;

/**
 * Base of non-UI owners of a control: the control's messages call back this object.
 */
public class BaseAsyObject<T extends BaseControl> {

	/**
	 * This field must be declared before mControl, because field initialisers run in order and
	 * mControl's initialiser uses it.
	 */
	private final MessageProxy messageProxy = new MessageProxy(this);

	protected T mControl = ControlProxyFactory.create(ControlProxyFactory.<T>controlType(getClass()),
			messageProxy, new AsynMethodFilter(), new AsynInterceptor(messageProxy));

	public void onDestroy() {
		messageProxy.destroy();
	}
}
