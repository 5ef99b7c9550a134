/*
 * Declares an empty public class with no fields or methods.
 */
package com.calderel.video.personal;

public class PersonalTitleBar {}
