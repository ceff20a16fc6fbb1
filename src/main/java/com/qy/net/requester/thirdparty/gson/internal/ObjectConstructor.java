package com.qy.net.requester.thirdparty.gson.internal;

/**
 * Plain constructor for objects.
 */
public interface ObjectConstructor<T> {
  /**
   * Takes no arguments, so any state it needs lives in the implementation.
   */
  T construct();
}
