package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class SystemResouseLimit {
    public String core_version;
}
