/*
 * Creates each service lazily on its first request and caches it per interface, so every caller
 * gets the same instance. Creation runs the no-argument constructor, then setContext, then
 * setServiceFactory for consumers, then onCreate, and only then caches the service. If any step
 * throws, nothing is cached and the next request tries again. Registering again changes only
 * services that have not yet been created.
 */
package com.calderel.video.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each service interface to its implementation and hands out one created instance of it.
 */
public class ServiceFactory {

	private final Context context;
	private final Map<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
	private final Map<Class<?>, ServiceProvider> providers = new HashMap<Class<?>, ServiceProvider>();

	public ServiceFactory(Context context) {
		this.context = context;
	}

	public synchronized <T extends ServiceProvider> void register(Class<T> type, Class<? extends T> implementation) {
		implementations.put(type, implementation);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends ServiceProvider> T getServiceProvider(Class<T> type) {
		ServiceProvider provider = providers.get(type);
		if (provider == null) {
			Class<?> implementation = implementations.get(type);
			if (implementation == null) {
				throw new IllegalArgumentException("no service registered for " + type.getName());
			}
			try {
				provider = (ServiceProvider) implementation.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			provider.setContext(context);
			if (provider instanceof ServiceConsumer) {
				((ServiceConsumer) provider).setServiceFactory(this);
			}
			provider.onCreate();
			providers.put(type, provider);
		}
		return (T) provider;
	}
}
