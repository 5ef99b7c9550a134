/*
 * ArrayList whose add(T) refuses new elements while locked, returning false and leaving the list
 * unchanged.
 */
package com.calderel.video.util;

import java.util.ArrayList;

/**
 * 可锁的ArrayList
 */
public class LockArrayList<T> extends ArrayList<T> {

  boolean isLocked = false;

  @Override
  public boolean add(T object) {
    return isLocked ? false : super.add(object);
  }

  public boolean isLocked() {
    return isLocked;
  }

  public void setLocked(boolean isLocked) {
    this.isLocked = isLocked;
  }

}
