// Stand-in for Fetch2's download Priority enum (not served; the app names it c).
package com.tonyodev.fetch2;

public enum c { LOW, NORMAL, HIGH }
