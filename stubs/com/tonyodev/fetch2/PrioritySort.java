// Stand-in for Fetch2's sort-order enum (not served).
package com.tonyodev.fetch2;

public enum PrioritySort { ASC, DESC }
