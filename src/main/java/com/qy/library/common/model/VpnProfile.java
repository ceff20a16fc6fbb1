package com.qy.library.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Everything the VPN service needs to start one acceleration, built by
 * QyAccelerator.startVpnCore and passed to QyVpnAuthActivity / the VPN service in an Intent:
 * node address and login, game and zone, app lists, white/black address lists, log and
 * notification settings, and the JSON configurations of the VPN core.
 */
public class VpnProfile implements Serializable {
    public boolean debug;
    public String logFolder;
    public String logFileName;
    public boolean logEncrypt;
    public String notifyCustomizedChannelId;
    public String notifyCustomizedChannelName;

    public int clientType = -1;
    public String sdkChannelName;
    public String sdkChannelVersion;
    public String deviceUuid;

    public boolean autoDualChannel;
    public String dualChannelConfigJson;
    public int networkReachablePort;

    public String hotSpotTcpServerIp;
    public String hotSpotServerIp;
    public String hotSpotVirtualIp;
    public String hotSpotRelayServerIp;
    public String hotSpotHttpServerIp;

    public HashSet<String> allowedPackageNames = new HashSet<>();
    public boolean globalProxy;
    public ArrayList<String> tlsSniList;
    public ArrayList<CertificateGateImpl> blackList = new ArrayList<>();
    public ArrayList<CertificateGateImpl> whiteList = new ArrayList<>();

    public int gameId;
    public int zoneId;
    public int realAccGameId = -1;
    public String gameName;
    public String acctOnceGroupId;
    public String selectZoneFlag;

    public String loginCredential;
    public String userName;
    public String userPw;
    public String addrIp;
    public int addrPort;
    public String accModeName;

    public String qyGameAreaChannel;
    public String qyProxyGameConfigJson;
    public String startDelayDetectionJson;
    public String clientGlobalConfigJson;

    public int sessionUploadSize;
    public boolean enableSpeedCounter;
    public boolean pingFullLink;
    public String reportRequestUrl;
    public int totalUpRateLimit = -1;
    public int totalDownRateLimit = -1;
    public boolean enableLwip = true;

    // Read by the VPN service (QyProxyService): the text of its first foreground notification and
    // the extra addresses of a hotspot acceleration. Nothing in this version fills them, so the
    // service uses its default text and the hotspot's virtual IP only.
    public String notificationTitle;
    public String notificationContent;
    public HashMap<String, String> hotspotIpMap;
    public HashMap<String, String> hotspotHostMap;
    public ArrayList<String> hotspotIpList;
    public HashMap<String, String> hotspotExtraIpMap;
}
