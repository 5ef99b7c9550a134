package com.calderel.video.event;

/**
 * Identifies an event of the EventCenter.
 */
public final class EventId {
}
