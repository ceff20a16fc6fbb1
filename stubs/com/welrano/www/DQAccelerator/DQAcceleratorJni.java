package com.welrano.www.DQAccelerator;

/*
 * Stand-in for the old UI's native accelerator core (libDQAccelerator, not in the tree and not
 * to be had). It lets the code run: nothing is accelerated, nothing is decoded.
 */
public class DQAcceleratorJni {
    /** Result StartDQA gives: the core is missing, so starting always fails. */
    public static final int ERROR_NO_CORE = -1;

    public static void InitDQAcc(String first, String second, String third) {
    }

    /** The server time the core checked the client against; 0 (check not passed) without the core. */
    public static long CheckClient(int secret, String appVersion) {
        return 0;
    }

    /** The decoded text of an encoded config file; the core is missing, so none ("" always). */
    public static String DecodeMjf(String path) {
        return "";
    }

    public static void DQLog(String msg) {
    }

    public static int[] GetSocket() {
        return new int[0];
    }

    public static void setSocketProtectParam(Object vpnService, boolean isRoute) {
    }

    public static void GetGamesList(String filePath, int groupId, int lineType, int gameId, String routeFile) {
    }

    /** Ping in ms to the accelerate server (type 0) or to address (type 1); -1: not measured. */
    public static int GetPings(int type, String address) {
        return -1;
    }

    /** 0 when the node can be used; -1 here. */
    public static int PrepareProxyServerInfo(String ip, String name, int port, int maxPayload) {
        return -1;
    }

    public static int StartDQA(int tunFd, int mtu, String gateway, String netmask, String imei, int location,
                               int accMode, int multiOption, int ignoreBlacklist, String roleId, int hostGameAccMode,
                               AccountInfo accountInfo) {
        return ERROR_NO_CORE;
    }

    public static void StopDQA() {
    }

    public static void ResetDQA(int networkType) {
    }

    /** Status of the core: 0 stopped (always, here). */
    public static int GetAccStatus() {
        return 0;
    }

    public static void GetAccInfo(AccInfo accInfo) {
    }

    public static long GetAccDataNum() {
        return 0;
    }

    public static void GetHostProxyInfo(HostProxyInfo info, int index) {
    }

    public static void UserResetAccLine(String nodeIp, String nodeName, int nodePort, int maxPayload) {
    }

    public static void NoAccGetCoreInfo(SystemResouseLimit limit) {
        limit.core_version = "";
    }

    /** The nodes of a line with their measured ping; none without the core. */
    public static Object[] AccNotePing(AccNotePingParam param, NotePingInfo ip) {
        return new Object[0];
    }
}
