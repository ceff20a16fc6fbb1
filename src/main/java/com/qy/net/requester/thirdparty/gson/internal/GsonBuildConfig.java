/*
 * Holds a fixed version string; the private constructor prevents instances.
 */
package com.qy.net.requester.thirdparty.gson.internal;

/** Build config. */
public final class GsonBuildConfig {
  public static final String VERSION = "2.8.5";

  private GsonBuildConfig() {}
}
