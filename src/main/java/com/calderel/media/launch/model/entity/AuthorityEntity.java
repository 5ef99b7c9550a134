package com.calderel.media.launch.model.entity;

/**
 * The user's authority as the launch screen knows it.
 */
public class AuthorityEntity {

}
