/*
 * Service that reports whether a network connection is available.
 */
package com.calderel.video.detect;

import com.calderel.video.service.ServiceProvider;

/**
 * Network detection.
 */
public interface Detect extends ServiceProvider {

	boolean isNetAvailable();
}
