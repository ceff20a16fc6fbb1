package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class AccInfo {
    public String game_name_array;
    public String game_id_array;
    public String acc_line_name;
    public String ip;
    public int port;
    public int ping;
    public int loss;
    public int acc_line_id;
    public long tcp_recv_acc;
    public long tcp_send_acc;
    public long tcp_recv_no_acc;
    public long tcp_send_no_acc;
    public long udp_recv_acc;
    public long udp_send_acc;
    public long udp_recv_no_acc;
    public long udp_send_no_acc;
    public String ip_table;
    public String http_proxy_addr;
    public int template_ping;
    public int warning_ping_num;
    public int loss_num;
    public int send_total_num;
    public int warning_ping_average;
    public int game_server;
    public int switch_connected;
    public int acc_delay;
    public int actual_delay;
    public int all_udp_thread_count;
    public int used_udp_thread_count;
}
