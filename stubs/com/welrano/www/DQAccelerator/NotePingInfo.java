package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class NotePingInfo {
    public String node_ip;
    public String node_name;
    public int node_port;
    public int node_max_payload;
    public int node_payload;
    public int node_delay;
    public int node_loss;
    public int isRecommend;
}
