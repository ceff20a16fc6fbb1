// Stand-in for Fetch2's download EnqueueAction enum (not served).
package com.tonyodev.fetch2;

public enum EnqueueAction { REPLACE_EXISTING, INCREMENT_FILE_NAME, DO_NOT_ENQUEUE_IF_EXISTING, UPDATE_ACCORDINGLY }
