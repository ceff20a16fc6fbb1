// Stand-in for Fetch2's download Status enum (not served; the app names it d_2).
package com.tonyodev.fetch2;

public enum d_2 { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
