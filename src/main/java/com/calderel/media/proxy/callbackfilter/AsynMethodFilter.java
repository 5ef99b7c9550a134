/*
 * Maps every intercepted method to callback index 0, the first callback.
 */
package com.calderel.media.proxy.callbackfilter;

import java.lang.reflect.Method;

public class AsynMethodFilter implements InterceptorFilter {
	@Override
    public int accept(Method method) {
        return 0;
    }
}
