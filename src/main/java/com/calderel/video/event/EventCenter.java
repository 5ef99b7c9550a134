/*
 * Service interface for adding listeners, with or without an event id, removing them, and firing
 * events.
 */
package com.calderel.video.event;

import com.calderel.video.service.ServiceProvider;

public interface EventCenter extends ServiceProvider {
	void addListener(EventId eventId, EventListener listener);

	void fireEvent(EventId eventId, EventArgs args);

	void addListener(EventListener listener);

	void removeListener(EventListener listener);
}
