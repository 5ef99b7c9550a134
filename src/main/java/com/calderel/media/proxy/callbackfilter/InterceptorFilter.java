package com.calderel.media.proxy.callbackfilter;

import java.lang.reflect.Method;

/**
 * Chooses, for each method, the position of the callback that handles it.
 */
public interface InterceptorFilter {
	 /**
     * Map a method to a callback.
     * @param method the intercepted method
     * @return the index of the callback to use for this method.
     */
    int accept(Method method);
}
