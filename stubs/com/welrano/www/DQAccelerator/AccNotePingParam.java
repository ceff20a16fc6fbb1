package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class AccNotePingParam {
    public int acc_line_id;
    public int area_rate;
    public String config_folder;
    public int line_type;
    public int loss_rate;
    public int ping_calc_method;
    public int prior_area_rate;
    public int user_area;
}
