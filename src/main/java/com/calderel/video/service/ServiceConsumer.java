/*
 * Lets ServiceFactory hand the factory to a service it creates, before that service's onCreate.
 */
package com.calderel.video.service;

/**
 * A service that looks up other services; the factory is set before onCreate.
 */
public interface ServiceConsumer {

	void setServiceFactory(ServiceFactory serviceFactory);
}
