// Stand-in for Fetch2's download Priority enum (not served).
package com.tonyodev.fetch2;

public enum Priority { LOW, NORMAL, HIGH }
