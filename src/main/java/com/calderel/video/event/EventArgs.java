package com.calderel.video.event;

/**
 * Base class for event arguments classes.
 */
public class EventArgs {

}
