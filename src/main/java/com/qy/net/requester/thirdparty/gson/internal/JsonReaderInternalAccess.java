package com.qy.net.requester.thirdparty.gson.internal;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Provides access to package private members of JsonReader.
 */
public abstract class JsonReaderInternalAccess {
  /**
   * Stays null until something assigns it, so calls through it before then throw.
   */
  public static JsonReaderInternalAccess INSTANCE;

  public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
