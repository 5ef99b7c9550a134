package com.calderel.media.launch.model.entity;

/**
 * What the launch screen loaded.
 */
public class LaunchEntity {

}
