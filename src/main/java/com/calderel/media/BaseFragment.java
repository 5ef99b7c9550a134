/*
 * Gives each fragment a control of the type named by its subclass's type argument, built by
 * ControlProxyFactory so that its messages come back through messageProxy.
 */
package com.calderel.media;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.calderel.media.proxy.ControlProxyFactory;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.proxy.callback.AsynInterceptor;
import com.calderel.media.proxy.callbackfilter.AsynMethodFilter;

/**
 * Base of the fragments: creates the control named by the type argument, bound to this fragment
 * while it is attached.
 */
public abstract class BaseFragment<T extends BaseControl> extends Fragment {

	/**
	 * This field must be declared before mControl, whose initialiser uses it.
	 */
	protected MessageProxy messageProxy = new MessageProxy(this);

	protected T mControl = ControlProxyFactory.create(ControlProxyFactory.<T>controlType(getClass()),
			messageProxy, new AsynMethodFilter(), new AsynInterceptor(messageProxy));

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The proxy is re-pointed on every attach, because onDetach destroys it and a fragment can
		// be attached again.
		messageProxy.setTarget(this);
	}

	@Override
	public void onDetach() {
		messageProxy.destroy();
		super.onDetach();
	}
}
