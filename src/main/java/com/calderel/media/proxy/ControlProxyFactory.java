/*
 * Generates, once per control class, a subclass whose methods, except those declared by Object,
 * forward to an InvocationHandler kept in a public field. create builds an instance through its
 * MessageProxy constructor. It then sets that field to a handler that asks the filter for an index
 * and passes the call to the interceptor at that index. An interceptor that wants the control's
 * own behaviour calls invokeSuper. invokeSuper runs the superclass body through a cached method
 * handle instead of the override, so the call does not loop back into the handler.
 */
package com.calderel.media.proxy;

import com.calderel.media.proxy.callback.Interceptor;
import com.calderel.media.proxy.callbackfilter.InterceptorFilter;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * Builds a control as a generated subclass whose every overridable method, self-calls included,
 * goes through the interceptor that the filter picks for it.
 */
public class ControlProxyFactory {

	private static final String HANDLER_FIELD = "interceptorHandler";
	private static final Map<Class<?>, Class<?>> proxyClasses = new ConcurrentHashMap<Class<?>, Class<?>>();
	/**
	 * Per generated class, the special-call handles already resolved, keyed by the intercepted
	 * Method.
	 */
	private static final Map<Class<?>, Map<Method, MethodHandle>> superMethods = new ConcurrentHashMap<Class<?>, Map<Method, MethodHandle>>();

	/** The control class named by the type argument of the owner's direct superclass. */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> controlType(Class<?> ownerClass) {
		Type type = ownerClass.getGenericSuperclass();
		// Walks up from the owner until it reaches a superclass written with type arguments, then
		// returns that superclass's first argument.
		while (!(type instanceof ParameterizedType)) {
			ownerClass = ownerClass.getSuperclass();
			type = ownerClass.getGenericSuperclass();
		}
		return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	public static <T> T create(Class<T> type, MessageProxy proxy, final InterceptorFilter filter,
			final Interceptor... callbacks) {
		try {
			Class<?> proxyClass = proxyClasses.get(type);
			if (proxyClass == null) {
				// After the first call for a type, the generated class comes from the cache, so
				// every control of one class shares one generated class.
				proxyClass = new ByteBuddy().subclass(type)
						.defineField(HANDLER_FIELD, InvocationHandler.class, Visibility.PUBLIC)
						.method(ElementMatchers.not(ElementMatchers.isDeclaredBy(Object.class)))
						.intercept(InvocationHandlerAdapter.toField(HANDLER_FIELD))
						.make()
						.load(type.getClassLoader(), ClassLoadingStrategy.UsingLookup.of(
								MethodHandles.privateLookupIn(type, MethodHandles.lookup())))
						.getLoaded();
				proxyClasses.put(type, proxyClass);
			}
			// getConstructor finds only a public constructor that takes exactly one MessageProxy.
			T control = type.cast(proxyClass.getConstructor(MessageProxy.class).newInstance(proxy));
			proxyClass.getField(HANDLER_FIELD).set(control, new InvocationHandler() {
				@Override
				public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
					// The filter's result is used as an index into callbacks, so it must lie
					// between 0 and callbacks.length - 1.
					return callbacks[filter.accept(method)].intercept(obj, method, args);
				}
			});
			return control;
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}

	/** Runs the control's own body of an intercepted method. */
	public static Object invokeSuper(Object obj, Method method, Object[] args) throws Throwable {
		Class<?> proxyClass = obj.getClass();
		Map<Method, MethodHandle> handles = superMethods.get(proxyClass);
		if (handles == null) {
			handles = new ConcurrentHashMap<Method, MethodHandle>();
			superMethods.put(proxyClass, handles);
		}
		MethodHandle handle = handles.get(method);
		if (handle == null) {
			// findSpecial with the proxy class as caller binds the way a super call would,
			// reaching the declared body and skipping the intercepting override.
			handle = MethodHandles.privateLookupIn(proxyClass, MethodHandles.lookup()).findSpecial(
					method.getDeclaringClass(), method.getName(),
					MethodType.methodType(method.getReturnType(), method.getParameterTypes()), proxyClass);
			handles.put(method, handle);
		}
		// args may be null for a call without parameters, and the receiver goes first, so foo(a,
		// b) is invoked as handle(obj, a, b).
		int count = args == null ? 0 : args.length;
		Object[] all = new Object[count + 1];
		all[0] = obj;
		if (count > 0) {
			System.arraycopy(args, 0, all, 1, count);
		}
		return handle.invokeWithArguments(all);
	}
}
