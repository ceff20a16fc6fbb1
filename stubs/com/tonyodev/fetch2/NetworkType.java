// Stand-in for Fetch2's download NetworkType enum (not served).
package com.tonyodev.fetch2;

public enum NetworkType { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
