// Stand-in for Fetch2's download NetworkType enum (not served; the app names it b_2).
package com.tonyodev.fetch2;

public enum b_2 { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
