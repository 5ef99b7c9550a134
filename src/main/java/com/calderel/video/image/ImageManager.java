/*
 * Service that returns a Drawable for an image URI, given a drawable resource id.
 */
package com.calderel.video.image;

import android.graphics.drawable.Drawable;

import com.calderel.video.service.ServiceProvider;

/**
 * Manager image loading.
 */
public interface ImageManager extends ServiceProvider {
    Drawable request(String uri, int drawableId);
}
