package com.renvatec.qyvpn.utils;

import com.renvatec.qyvpn.bean.AccNotifyConfigBean;

import java.util.Map;

/**
 * Configuration of the acceleration SDK, given to QyAccelerator.init: app identity, client types,
 * server addresses, log and notification settings, keys of the encrypted fields and feature
 * switches. Built with {@link Builder}; the strategies change a few values later (setters).
 * Written in Java so that Kotlin callers can use both the property form and the getter form.
 */
public class QyAccConfig {

    /** Which server group the addresses belong to; the overseas ones add the language to requests. */
    public enum ServerAddressEnv {
        DebugDomestic,
        ReleaseDomestic,
        DebugOverseas,
        ReleaseOverseas
    }

    private String appId;
    private String apiUserAgent;
    private String apiUaProLine;
    private String appVersion;
    private String appType;
    private String appOsType;
    private String sdkChannelName;
    private String sdkChannel2Name;
    private String sdkChannel3Name;
    private String sdkChannelVersion;
    private String serverAddressBase;
    private String serverAddressLine;
    private String serverAddressReport;
    private String serverAddressTime;
    private String serverAddressExtra0;
    private String subProcessName;
    private String commonAesDesKey;
    private String aesDecryptPwd;
    private String aesDecryptIvS;
    private String logFolder;
    private String logFileName;
    private String notifyCustomizedChannelId;
    private String notifyCustomizedChannelName;
    private String saasAppIdVal;
    private String saasProductLineVal;
    private String apiGateWayKey;
    private String apiGateWaySecret;
    private String multiLinkHopNodeApiUrl;
    private String domesticSupportNodeModeStr;
    private String useDeviceId;
    private String soLibraryRealtimeReportUrl;
    private Integer appCode;
    private Integer clientType;
    private Integer clientType2;
    private Integer clientType3;
    private Integer accMultiZonePort;
    private RobotCtlConfig robotCtlConfig;
    private boolean isGoToVpnMode;
    private Integer sessionUploadSize;
    private Integer soLibSpeedRateLimit;
    private Integer soLibraryLogLevel;
    private Long accOkEventDelayCallTime;
    private Long accFinalEventDelayCallTime;
    private boolean isDebug;
    private boolean isVerbose;
    private boolean isInitReqSdk;
    private boolean isSetCustomUrlAddress;
    private boolean isNeedSplitFlow;
    private boolean isNeedCn2;
    private boolean isSpeedCn2;
    private boolean isFiveTuple;
    private boolean isFiveTupleForMultiHop;
    private boolean isUseExclusiveNode;
    private boolean isUseFixedNode;
    private boolean isSubmitQuality;
    private boolean isSubmitAttempt;
    private boolean isSubmitVpnLog;
    private boolean isForceDualChannel;
    private boolean isCacheReqForShortestPath;
    private boolean isLogEncrypt;
    private boolean isNeedTls;
    private boolean isSupportForceInit;
    private boolean isUseMultiHopDualChannel;
    private Map<String, String> initHttpHeaderMap;
    private AccNotifyConfigBean notifyGlobalAccConfig;
    private ServerAddressEnv serverAddressEnv = ServerAddressEnv.ReleaseDomestic;
    private boolean enableSpeedCounter;
    private boolean logCanUpload;

    public String getAppId() { return appId; }
    public void setAppId(String value) { this.appId = value; }
    public String getApiUserAgent() { return apiUserAgent; }
    public void setApiUserAgent(String value) { this.apiUserAgent = value; }
    public String getApiUaProLine() { return apiUaProLine; }
    public void setApiUaProLine(String value) { this.apiUaProLine = value; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String value) { this.appVersion = value; }
    public String getAppType() { return appType; }
    public void setAppType(String value) { this.appType = value; }
    public String getAppOsType() { return appOsType; }
    public void setAppOsType(String value) { this.appOsType = value; }
    public String getSdkChannelName() { return sdkChannelName; }
    public void setSdkChannelName(String value) { this.sdkChannelName = value; }
    public String getSdkChannel2Name() { return sdkChannel2Name; }
    public void setSdkChannel2Name(String value) { this.sdkChannel2Name = value; }
    public String getSdkChannel3Name() { return sdkChannel3Name; }
    public void setSdkChannel3Name(String value) { this.sdkChannel3Name = value; }
    public String getSdkChannelVersion() { return sdkChannelVersion; }
    public void setSdkChannelVersion(String value) { this.sdkChannelVersion = value; }
    public String getServerAddressBase() { return serverAddressBase; }
    public void setServerAddressBase(String value) { this.serverAddressBase = value; }
    public String getServerAddressLine() { return serverAddressLine; }
    public void setServerAddressLine(String value) { this.serverAddressLine = value; }
    public String getServerAddressReport() { return serverAddressReport; }
    public void setServerAddressReport(String value) { this.serverAddressReport = value; }
    public String getServerAddressTime() { return serverAddressTime; }
    public void setServerAddressTime(String value) { this.serverAddressTime = value; }
    public String getServerAddressExtra0() { return serverAddressExtra0; }
    public void setServerAddressExtra0(String value) { this.serverAddressExtra0 = value; }
    public String getSubProcessName() { return subProcessName; }
    public void setSubProcessName(String value) { this.subProcessName = value; }
    public String getCommonAesDesKey() { return commonAesDesKey; }
    public void setCommonAesDesKey(String value) { this.commonAesDesKey = value; }
    public String getAesDecryptPwd() { return aesDecryptPwd; }
    public void setAesDecryptPwd(String value) { this.aesDecryptPwd = value; }
    public String getAesDecryptIvS() { return aesDecryptIvS; }
    public void setAesDecryptIvS(String value) { this.aesDecryptIvS = value; }
    public String getLogFolder() { return logFolder; }
    public void setLogFolder(String value) { this.logFolder = value; }
    public String getLogFileName() { return logFileName; }
    public void setLogFileName(String value) { this.logFileName = value; }
    public String getNotifyCustomizedChannelId() { return notifyCustomizedChannelId; }
    public void setNotifyCustomizedChannelId(String value) { this.notifyCustomizedChannelId = value; }
    public String getNotifyCustomizedChannelName() { return notifyCustomizedChannelName; }
    public void setNotifyCustomizedChannelName(String value) { this.notifyCustomizedChannelName = value; }
    public String getSaasAppIdVal() { return saasAppIdVal; }
    public void setSaasAppIdVal(String value) { this.saasAppIdVal = value; }
    public String getSaasProductLineVal() { return saasProductLineVal; }
    public void setSaasProductLineVal(String value) { this.saasProductLineVal = value; }
    public String getApiGateWayKey() { return apiGateWayKey; }
    public void setApiGateWayKey(String value) { this.apiGateWayKey = value; }
    public String getApiGateWaySecret() { return apiGateWaySecret; }
    public void setApiGateWaySecret(String value) { this.apiGateWaySecret = value; }
    public String getMultiLinkHopNodeApiUrl() { return multiLinkHopNodeApiUrl; }
    public void setMultiLinkHopNodeApiUrl(String value) { this.multiLinkHopNodeApiUrl = value; }
    public String getDomesticSupportNodeModeStr() { return domesticSupportNodeModeStr; }
    public void setDomesticSupportNodeModeStr(String value) { this.domesticSupportNodeModeStr = value; }
    public String getUseDeviceId() { return useDeviceId; }
    public void setUseDeviceId(String value) { this.useDeviceId = value; }
    public String getSoLibraryRealtimeReportUrl() { return soLibraryRealtimeReportUrl; }
    public void setSoLibraryRealtimeReportUrl(String value) { this.soLibraryRealtimeReportUrl = value; }
    public Integer getAppCode() { return appCode; }
    public void setAppCode(Integer value) { this.appCode = value; }
    public Integer getClientType() { return clientType; }
    public void setClientType(Integer value) { this.clientType = value; }
    public Integer getClientType2() { return clientType2; }
    public void setClientType2(Integer value) { this.clientType2 = value; }
    public Integer getClientType3() { return clientType3; }
    public void setClientType3(Integer value) { this.clientType3 = value; }
    public Integer getAccMultiZonePort() { return accMultiZonePort; }
    public RobotCtlConfig getRobotCtlConfig() { return robotCtlConfig; }
    public void setRobotCtlConfig(RobotCtlConfig value) { this.robotCtlConfig = value; }
    /** Whether a multi-zone run falls back to the single (vpn) mode. */
    public boolean isGoToVpnMode() { return isGoToVpnMode; }
    public void setGoToVpnMode(boolean value) { this.isGoToVpnMode = value; }
    public void setAccMultiZonePort(Integer value) { this.accMultiZonePort = value; }
    public Integer getSessionUploadSize() { return sessionUploadSize; }
    public void setSessionUploadSize(Integer value) { this.sessionUploadSize = value; }
    public Integer getSoLibSpeedRateLimit() { return soLibSpeedRateLimit; }
    public void setSoLibSpeedRateLimit(Integer value) { this.soLibSpeedRateLimit = value; }
    public Integer getSoLibraryLogLevel() { return soLibraryLogLevel; }
    public void setSoLibraryLogLevel(Integer value) { this.soLibraryLogLevel = value; }
    public Long getAccOkEventDelayCallTime() { return accOkEventDelayCallTime; }
    public void setAccOkEventDelayCallTime(Long value) { this.accOkEventDelayCallTime = value; }
    public Long getAccFinalEventDelayCallTime() { return accFinalEventDelayCallTime; }
    public void setAccFinalEventDelayCallTime(Long value) { this.accFinalEventDelayCallTime = value; }
    public boolean isDebug() { return isDebug; }
    public void setDebug(boolean value) { this.isDebug = value; }
    public boolean isVerbose() { return isVerbose; }
    public void setVerbose(boolean value) { this.isVerbose = value; }
    public boolean isInitReqSdk() { return isInitReqSdk; }
    public void setInitReqSdk(boolean value) { this.isInitReqSdk = value; }
    public boolean isSetCustomUrlAddress() { return isSetCustomUrlAddress; }
    public void setSetCustomUrlAddress(boolean value) { this.isSetCustomUrlAddress = value; }
    public boolean isNeedSplitFlow() { return isNeedSplitFlow; }
    public void setNeedSplitFlow(boolean value) { this.isNeedSplitFlow = value; }
    public boolean isNeedCn2() { return isNeedCn2; }
    public void setNeedCn2(boolean value) { this.isNeedCn2 = value; }
    public boolean isSpeedCn2() { return isSpeedCn2; }
    public void setSpeedCn2(boolean value) { this.isSpeedCn2 = value; }
    public boolean isFiveTuple() { return isFiveTuple; }
    public void setFiveTuple(boolean value) { this.isFiveTuple = value; }
    public boolean isFiveTupleForMultiHop() { return isFiveTupleForMultiHop; }
    public void setFiveTupleForMultiHop(boolean value) { this.isFiveTupleForMultiHop = value; }
    public boolean isUseExclusiveNode() { return isUseExclusiveNode; }
    public void setUseExclusiveNode(boolean value) { this.isUseExclusiveNode = value; }
    public boolean isUseFixedNode() { return isUseFixedNode; }
    public void setUseFixedNode(boolean value) { this.isUseFixedNode = value; }
    public boolean isSubmitQuality() { return isSubmitQuality; }
    public void setSubmitQuality(boolean value) { this.isSubmitQuality = value; }
    public boolean isSubmitAttempt() { return isSubmitAttempt; }
    public void setSubmitAttempt(boolean value) { this.isSubmitAttempt = value; }
    public boolean isSubmitVpnLog() { return isSubmitVpnLog; }
    public void setSubmitVpnLog(boolean value) { this.isSubmitVpnLog = value; }
    public boolean isForceDualChannel() { return isForceDualChannel; }
    public void setForceDualChannel(boolean value) { this.isForceDualChannel = value; }
    public boolean isCacheReqForShortestPath() { return isCacheReqForShortestPath; }
    public void setCacheReqForShortestPath(boolean value) { this.isCacheReqForShortestPath = value; }
    public boolean isLogEncrypt() { return isLogEncrypt; }
    public void setLogEncrypt(boolean value) { this.isLogEncrypt = value; }
    public boolean isNeedTls() { return isNeedTls; }
    public void setNeedTls(boolean value) { this.isNeedTls = value; }
    public boolean isSupportForceInit() { return isSupportForceInit; }
    public void setSupportForceInit(boolean value) { this.isSupportForceInit = value; }
    public boolean isUseMultiHopDualChannel() { return isUseMultiHopDualChannel; }
    public void setUseMultiHopDualChannel(boolean value) { this.isUseMultiHopDualChannel = value; }
    public Map<String, String> getInitHttpHeaderMap() { return initHttpHeaderMap; }
    public void setInitHttpHeaderMap(Map<String, String> value) { this.initHttpHeaderMap = value; }
    public AccNotifyConfigBean getNotifyGlobalAccConfig() { return notifyGlobalAccConfig; }
    public void setNotifyGlobalAccConfig(AccNotifyConfigBean value) { this.notifyGlobalAccConfig = value; }
    public ServerAddressEnv getServerAddressEnv() { return serverAddressEnv; }
    public void setServerAddressEnv(ServerAddressEnv value) { this.serverAddressEnv = value; }
    public boolean getEnableSpeedCounter() { return enableSpeedCounter; }
    public boolean isEnableSpeedCounter() { return enableSpeedCounter; }
    public void setEnableSpeedCounter(boolean value) { this.enableSpeedCounter = value; }
    public boolean getLogCanUpload() { return logCanUpload; }
    public boolean isLogCanUpload() { return logCanUpload; }
    public void setLogCanUpload(boolean value) { this.logCanUpload = value; }

    public static class Builder {
        private final QyAccConfig config = new QyAccConfig();

        public Builder setAppId(String value) { config.appId = value; return this; }
        public Builder setDebug(boolean value) { config.isDebug = value; return this; }
        public Builder setInitReqSdk(boolean value) { config.isInitReqSdk = value; return this; }
        public Builder setAppCode(Integer value) { config.appCode = value; return this; }
        public Builder setAccOkEventDelayCallTime(Long value) { config.accOkEventDelayCallTime = value; return this; }
        public Builder setAccFinalEventDelayCallTime(Long value) { config.accFinalEventDelayCallTime = value; return this; }
        public Builder setApiUserAgent(String value) { config.apiUserAgent = value; return this; }
        public Builder setClientType(Integer value) { config.clientType = value; return this; }
        public Builder setClientType2(Integer value) { config.clientType2 = value; return this; }
        public Builder setClientType3(Integer value) { config.clientType3 = value; return this; }
        public Builder setAppVersion(String value) { config.appVersion = value; return this; }
        public Builder setNotifyCustomizedChannelName(String value) { config.notifyCustomizedChannelName = value; return this; }
        public Builder setVerbose(boolean value) { config.isVerbose = value; return this; }
        public Builder setNotifyGlobalAccConfig(AccNotifyConfigBean value) { config.notifyGlobalAccConfig = value; return this; }
        public Builder setSdkChannelName(String value) { config.sdkChannelName = value; return this; }
        public Builder setSdkChannel2Name(String value) { config.sdkChannel2Name = value; return this; }
        public Builder setSdkChannel3Name(String value) { config.sdkChannel3Name = value; return this; }
        public Builder setSdkChannelVersion(String value) { config.sdkChannelVersion = value; return this; }
        public Builder setServerUrlAddressBase(String value) { config.serverAddressBase = value; return this; }
        public Builder setServerUrlAddressLine(String value) { config.serverAddressLine = value; return this; }
        public Builder setServerUrlAddressReport(String value) { config.serverAddressReport = value; return this; }
        public Builder setServerUrlAddressTime(String value) { config.serverAddressTime = value; return this; }
        public Builder setUseDeviceId(String value) { config.useDeviceId = value; return this; }
        public Builder setSoLibraryRealtimeReportUrl(String value) { config.soLibraryRealtimeReportUrl = value; return this; }
        public Builder setInitHttpHeaderMap(Map<String, String> value) { config.initHttpHeaderMap = value; return this; }
        public Builder setSaasAppIdVal(String value) { config.saasAppIdVal = value; return this; }
        public Builder setSaasProductLineVal(String value) { config.saasProductLineVal = value; return this; }

        public QyAccConfig build() { return config; }
    }

    /** Node-control settings; nodeSetRegion maps a node name to the zone flags it serves. */
    public static class RobotCtlConfig {
        private Map<String, java.util.List<String>> nodeSetRegion;
        public Map<String, java.util.List<String>> getNodeSetRegion() { return nodeSetRegion; }
        public void setNodeSetRegion(Map<String, java.util.List<String>> value) { this.nodeSetRegion = value; }
    }
}
