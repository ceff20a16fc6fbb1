package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class AccountInfo {
    public int platform;
    public String app_version;
    public int game_id;
    public String session_key;
    public int logon_type;
    public String user_ip;
    public String user_name;
    public String password;
}
