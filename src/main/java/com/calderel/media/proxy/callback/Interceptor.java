package com.calderel.media.proxy.callback;

import java.lang.reflect.Method;

/**
 * Implementations get each intercepted call with its arguments and return the value to give back
 * for it. Any Throwable may pass out.
 */
public interface Interceptor {
	
    /**
     * Intercept method invocation.
     *
     * @param obj    reference to the proxied instance; caution must be taken
     * when calling methods on this object.
     * @param method intercepted method.
     * @param args   arguments of the invocation.
     */
    Object intercept(Object obj, Method method, Object[] args)throws Throwable;
}
