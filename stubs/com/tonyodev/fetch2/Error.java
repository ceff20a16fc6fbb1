// Stand-in for Fetch2's download Error enum (not served; the app names it Error).
package com.tonyodev.fetch2;

public enum Error { NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL, CONNECTION_TIMED_OUT, NO_NETWORK_CONNECTION }
