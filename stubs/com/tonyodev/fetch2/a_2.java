// Stand-in for Fetch2's download EnqueueAction enum (not served; the app names it a_2).
package com.tonyodev.fetch2;

public enum a_2 { REPLACE_EXISTING, INCREMENT_FILE_NAME, DO_NOT_ENQUEUE_IF_EXISTING, UPDATE_ACCORDINGLY }
