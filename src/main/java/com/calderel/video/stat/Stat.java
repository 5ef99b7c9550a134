package com.calderel.video.stat;

import com.calderel.video.service.ServiceProvider;

/**
 * Statistics of playing.
 */
public interface Stat extends ServiceProvider {
}
