/*
 * Declares an empty final class with no fields or methods.
 */
package com.jy.boxsdk;

public final class BoxSdkMarkerC {}
