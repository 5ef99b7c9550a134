/*
 * Callback that receives a fired event id together with its arguments.
 */
package com.calderel.video.event;

public interface EventListener {
	void onEvent(EventId evt, EventArgs args);
}
