/*
 * Base screen that builds its control object before the platform's onCreate runs, wiring it
 * through a MessageProxy bound to this activity, and then calls onServiceCreated. The same proxy
 * is destroyed in onDestroy, and services come from the application-wide factory.
 */
package com.calderel.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calderel.media.BaseControl;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.proxy.ControlProxyFactory;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.proxy.callback.AsynInterceptor;
import com.calderel.media.proxy.callbackfilter.AsynMethodFilter;
import com.calderel.video.service.ServiceProvider;

/**
 * Base of the screens: creates the control named by the type argument, bound to this screen.
 */
public abstract class BaseActivity<T extends BaseControl> extends FragmentActivity {

	protected T mControl;

	protected SharePreferenceWrap calderelPreference;

	private MessageProxy messageProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		calderelPreference = new SharePreferenceWrap();
		messageProxy = new MessageProxy(this);
		// The control type is worked out from this screen's class. mControl is set before
		// super.onCreate, so it already exists during that call and in onServiceCreated.
		mControl = ControlProxyFactory.create(ControlProxyFactory.<T>controlType(getClass()), messageProxy,
				new AsynMethodFilter(), new AsynInterceptor(messageProxy));
		super.onCreate(savedInstanceState);
		onServiceCreated();
	}

	/** Called once the services are ready. */
	protected void onServiceCreated() {
	}

	public <S extends ServiceProvider> S getServiceProvider(Class<S> type) {
		return CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(type);
	}

	@Override
	protected void onDestroy() {
		messageProxy.destroy();
		super.onDestroy();
	}
}
