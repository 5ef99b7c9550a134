/*
 * Intercepts a control's calls. A method without @AsynMethod runs at once on the caller's thread.
 * An annotated method is queued on a shared cached pool, and the caller gets null. Atom methods
 * are tracked in a per-interceptor set: added before queueing and removed after the body ends.
 */
package com.calderel.media.proxy.callback;

import android.os.Message;
import android.util.Log;

import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.proxy.ControlProxyFactory;
import com.calderel.media.proxy.MessageProxy;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the body of an @AsynMethod on a worker thread and returns at once; a Message that the
 * body returns is sent to the owner afterwards. An atom method runs one call at a time per
 * control: a call made while one runs is dropped. Other methods run as they are.
 */
public class AsynInterceptor implements Interceptor {

	private static final ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Set only on pool threads while a body runs, so code in that body can ask
	 * getCurrentMethodName which method it belongs to.
	 */
	private static final ThreadLocal<String> currentMethod = new ThreadLocal<String>();

	private final MessageProxy messageProxy;
	private final Set<String> runningAtoms = Collections.synchronizedSet(new HashSet<String>());

	public AsynInterceptor(MessageProxy messageProxy) {
		this.messageProxy = messageProxy;
	}

	/** The name of the async method running on this thread, or null. */
	public static String getCurrentMethodName() {
		return currentMethod.get();
	}

	@Override
	public Object intercept(final Object obj, final Method method, final Object[] args) throws Throwable {
		AsynMethod asyn = method.getAnnotation(AsynMethod.class);
		if (asyn == null) {
			return ControlProxyFactory.invokeSuper(obj, method, args);
		}
		// The generic signature keeps overloads of one name apart.
		final String key = method.toGenericString();
		final boolean atom = asyn.methodType() == AsynMethod.ArgeType.atom;
		// add returns false when the key is already present, which is how a second call during a
		// run is refused.
		if (atom && !runningAtoms.add(key)) {
			return null;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				currentMethod.set(method.getName());
				try {
					Object result = ControlProxyFactory.invokeSuper(obj, method, args);
					if (result instanceof Message) {
						messageProxy.sendMessage((Message) result);
					}
				} catch (Throwable e) {
					// Errors are only logged, because the caller has already returned.
					Log.e("AsynInterceptor", method.getName(), e);
				} finally {
					currentMethod.remove();
					// Removed in finally, so a failing body still frees the method for the next
					// call.
					if (atom) {
						runningAtoms.remove(key);
					}
				}
			}
		});
		return null;
	}
}
