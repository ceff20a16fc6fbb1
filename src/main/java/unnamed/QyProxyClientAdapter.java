/*
 * Adapts the QyProxyClient base class to a QyProxyService. startVpn calls initial, builds a JSON
 * config and calls start, and it reports a failed start to the service. The base client then calls
 * back into the overridden methods. event_callback turns event names into QyConnectionStatus
 * levels, log_hook forwards log text, and socket_protect and the tun_builder_* methods pass tun
 * settings (addresses, routes, DNS, MTU) to the service. tun_builder_establish hands back a
 * detached file descriptor. run keeps a thread alive until stopLoop is called, and release tears
 * the session down once and clears service, after which each callback returns early.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.renvatec.qyproxy.core.QyProxyService;
import com.google.gson.reflect.TypeToken;
import com.qy.library.common.AccMode;
import com.qy.library.common.QyConnectionStatus;
import com.qy.library.common.model.CustomProfile;
import com.qy.library.common.model.MultiNetLink;
import com.qy.library.common.model.QyProxyConfig;
import com.qy.library.common.model.VpnConfigClientModel;
import com.qy.library.common.model.VpnConfigGameInfoModel;
import com.qy.library.common.model.VpnConfigModel;
import com.qy.library.common.model.VpnConfigProductLine;
import com.qy.library.common.model.VpnConfigServerModel;
import com.qy.library.common.model.VpnProfile;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.qyproxy.vpn.QyProxyClient;
import net.qyproxy.vpn.SWIGTYPE_p_std__vectorT_std__string_t;
import net.qyproxy.vpn.VpnEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class QyProxyClientAdapter extends QyProxyClient implements Runnable {

    /**
     * Nullable, and release sets it to null. Each method copies it into a final local before
     * checking it, so a release that runs between the null check and the use cannot cause a
     * NullPointerException.
     */
    public QyProxyService service;

    /**
     * Volatile because stopLoop may run on a different thread from the run loop that reads it;
     * without it the loop might never see the change.
     */
    public volatile boolean looping = true;
    /**
     * Read and written only inside the synchronized release, which makes a second release call
     * return at once.
     */
    public boolean released = false;

    /**
     * Set in startVpn just before start. event_callback falls back to it for CONFIG_VPN_FAILED
     * events whose mode matches no AccMode, so such an event raised during start can still be
     * routed.
     */
    public String currentAccName;


    public QyProxyClientAdapter(QyProxyService service) {
        this.service = service;
    }

    /**
     * Only clears the flag. run notices on its next check, which can be up to about one second
     * later because of its sleep.
     */
    public void stopLoop() {
        log_hook("====>停止QyProxyThread循环运行");
        looping = false;
    }

    /**
     * Order matters: initial must come before start, and currentAccName is set before start so
     * failure events from start can be attributed. When start returns false the profile goes to
     * configOrInitFailed. The method does nothing once the adapter is released.
     */
    public void startVpn(VpnProfile startParams) {
        final QyProxyService service = this.service;
        if (service == null) {
            return;
        }
        log_hook("====>初始化启动" + startParams.accModeName + "加速");
        String accFlag = startParams.accModeName;
        //初始化
        log_hook(startParams.accModeName + " initial()");
        initial(accFlag);
        //启动
        log_hook(startParams.accModeName + " start()");
        currentAccName = startParams.accModeName;
        // The config is built after initial and only once per start. Building it can change
        // startParams.autoDualChannel.
        String prepareConfigStr = buildConfigJson(startParams);
        boolean startResult = this.start(prepareConfigStr, accFlag);
        if (!startResult) {
            service.configOrInitFailed(startParams);
        }
    }

    /**
     * Builds the full start configuration as a JSON string: the typed model first, then local
     * cache files merged into its tree. Returns "{}" once released. Mutates
     * startParams.autoDualChannel.
     */
    public final String buildConfigJson(VpnProfile startParams) {
        final QyProxyService service = this.service;
        if (service == null) {
            return "{}";
        }

        VpnConfigModel vpnConfigModel = new VpnConfigModel();
        //证书使用sni
        vpnConfigModel.setSNI(startParams.tlsSniList == null || startParams.tlsSniList.isEmpty() ? null : startParams.tlsSniList.get(0));
        VpnConfigServerModel vpnConfigServerModel = new VpnConfigServerModel();
        vpnConfigServerModel.setAddress(startParams.addrIp);
        vpnConfigServerModel.setPort(startParams.addrPort);
        vpnConfigModel.setServer(vpnConfigServerModel);

        // 双通道配置
        if (startParams.autoDualChannel && !TextUtils.isEmpty(startParams.dualChannelConfigJson)) {
            MultiNetLink multiNetLink = JsonUtils.instance.parseObject(startParams.dualChannelConfigJson, MultiNetLink.class, message -> {
                log_hook(message);
                return null;
            });
            vpnConfigModel.setMultiNetLink(multiNetLink);
            if (multiNetLink != null) {
                // The link's node address is forced to the server IP. autoDualChannel then takes
                // the parsed enable flag, so the reachable-port and multi-tunnel settings below
                // follow the parsed config.
                multiNetLink.setNodeAddress(startParams.addrIp);
                startParams.autoDualChannel = multiNetLink.getEnable();
            }
        }

        VpnConfigClientModel vpnConfigClientModel = new VpnConfigClientModel();
        // With dual channel active the reachable port is sent as 0. For example,
        // networkReachablePort 8000 with autoDualChannel true gives 0, and with it false gives
        // 8000.
        vpnConfigClientModel.setNetworkReachablePort(startParams.autoDualChannel ? 0 : startParams.networkReachablePort);
        vpnConfigClientModel.setUseMultiTunnel(startParams.autoDualChannel);
        vpnConfigClientModel.setProtocol("UDP");
        vpnConfigClientModel.setGroupId(startParams.acctOnceGroupId);
        vpnConfigClientModel.setLoginToken(startParams.loginCredential);
        vpnConfigClientModel.setUsername(startParams.userName);
        vpnConfigClientModel.setPassword(startParams.userPw);
        vpnConfigClientModel.setClient_type(startParams.clientType);
        // nextInt(10000000) gives 0..9999999, so the event id always falls in 10000000..19999999
        // and always has eight digits.
        vpnConfigClientModel.setEventId(new Random().nextInt(10000000) + 10000000);
        vpnConfigClientModel.setSn(startParams.deviceUuid);
        int mode;
        try {
            // valueOf throws for an unknown or null name. The catch turns that into mode -1
            // instead of aborting the build.
            AccMode accMode = AccMode.valueOf(startParams.accModeName);
            mode = accMode.getValue();
        } catch (Exception e) {
            mode = -1;
            log_hook("====getAccModel==err:" + e.getMessage());
        }
        vpnConfigClientModel.setMode(mode);
        vpnConfigClientModel.setServerid(String.valueOf(startParams.zoneId));
        VpnConfigProductLine vpnConfigProductLine = new VpnConfigProductLine();
        vpnConfigProductLine.setType(startParams.sdkChannelName);
        vpnConfigProductLine.setVersion(startParams.sdkChannelVersion);
        vpnConfigClientModel.setProduct_line(vpnConfigProductLine);
        vpnConfigClientModel.setSelect_zone_flag(startParams.selectZoneFlag);
        vpnConfigClientModel.setSessionSize(startParams.sessionUploadSize);
        vpnConfigClientModel.setEnableSpeedCounter(startParams.enableSpeedCounter);
        vpnConfigClientModel.setPing_full_link(startParams.pingFullLink);
        vpnConfigClientModel.setTotal_up_rate_limit(startParams.totalUpRateLimit);
        vpnConfigClientModel.setTotal_down_rate_limit(startParams.totalDownRateLimit);
        vpnConfigClientModel.setEnableLwip(startParams.enableLwip);
        // 网络类型
        vpnConfigClientModel.setNetwork_way(AcceleratorUtils.getInstance().getNetworkTypeName(service.getApplicationContext()));

        vpnConfigModel.setClient(vpnConfigClientModel);

        VpnConfigGameInfoModel vpnConfigGameInfoModel = new VpnConfigGameInfoModel();
        vpnConfigGameInfoModel.setGame_id(startParams.gameId);
        vpnConfigModel.setGameinfo(vpnConfigGameInfoModel);

        //延时检测
        try {
            if (!TextUtils.isEmpty(startParams.startDelayDetectionJson)) {
                Map<String, Object> delayMap = JsonUtils.fromJson(startParams.startDelayDetectionJson, new TypeToken<Map<String, Object>>() {
                });
                if (!TextUtils.isEmpty(startParams.reportRequestUrl) && delayMap != null) {
                    delayMap.put("report_url", startParams.reportRequestUrl);
                }
                vpnConfigModel.setDelay_detection(delayMap);
            }
        } catch (Exception e) {
            JsonUtils.logException(e);
            log_hook("====setDelay_detection==err:" + e.getMessage());
        }
        //全局配置
        try {
            // A parse failure is logged and leaves global_config unset. The rest of the config is
            // still built.
            if (!TextUtils.isEmpty(startParams.clientGlobalConfigJson)) {
                Map<String, Object> global_config = JsonUtils.fromJson(startParams.clientGlobalConfigJson, new TypeToken<Map<String, Object>>() {
                });
                vpnConfigModel.setGlobal_config(global_config);
            }
        } catch (Exception e) {
            JsonUtils.logException(e);
            log_hook("====setGlobal_config==err:" + e.getMessage());
        }
        //自定义配置
        CustomProfile customProfile = new CustomProfile();
        //代理游戏配置
        try {
            // Unlike the blocks above, this does not check for empty input. Whatever fromJson does
            // with it, an exception only leaves the field unset.
            Map<String, Object> proxy_game_config = JsonUtils.fromJson(startParams.qyProxyGameConfigJson, new TypeToken<Map<String, Object>>() {
            });
            customProfile.setQyproxy_game_config(proxy_game_config);
        } catch (Exception e) {
            JsonUtils.logException(e);
            log_hook("====setProxy_game_config==err:" + e.getMessage());
        }
        //配置
        QyProxyConfig proxyConfig = new QyProxyConfig(startParams.qyGameAreaChannel);
        customProfile.setQyproxy_config(proxyConfig);

        vpnConfigModel.setCustomProfile(customProfile);

        // Serialization errors go to log_hook through the callback. The typed model is then
        // post-processed as a JSONObject tree.
        String resultConfigStr = JsonUtils.instance.toJson(vpnConfigModel, message -> {
            log_hook(message);
            return null;
        });
        // This is the fallback. If any post-processing step throws, the plain serialized string is
        // returned without the cache merges, and an empty serialization is returned as it is.
        String prepareConfigStr = resultConfigStr;
        if (!TextUtils.isEmpty(resultConfigStr)) {
            try {
                JSONObject prepareConfigModelJson = new JSONObject(resultConfigStr);
                // A negative limit is dropped from the client object rather than sent. For
                // example, totalUpRateLimit -1 removes "total_up_rate_limit" but leaves the down
                // limit if that is 0 or more.
                if (startParams.totalUpRateLimit < 0) {
                    if (prepareConfigModelJson.has("client")) {
                        prepareConfigModelJson.getJSONObject("client").remove("total_up_rate_limit");
                    }
                }
                if (startParams.totalDownRateLimit < 0) {
                    if (prepareConfigModelJson.has("client")) {
                        prepareConfigModelJson.getJSONObject("client").remove("total_down_rate_limit");
                    }
                }

                // Cached multi-link data is merged only outside pure-acceleration mode.
                // multiAreaLinks is added only when the main cache is also non-empty. A malformed
                // cache array throws and sends the method to the fallback.
                if (!service.isPureAccelerate(startParams.accModeName)) {
                    //缓存的多链路信息
                    String mainLinkCachePath = AcceleratorUtils.getInstance().getMainMultiLinkCachePath(service.getApplicationContext());
                    String readMainMultiLinkConfigJson = AcceleratorUtils.getInstance().readFileContent(mainLinkCachePath);

                    //备用链路信息
                    String otherMultiLinkCachePath = AcceleratorUtils.getInstance().getOtherMultiLinkCachePath(service.getApplicationContext());
                    String readOtherMultiLinkConfigJson = AcceleratorUtils.getInstance().readFileContent(otherMultiLinkCachePath);

                    log_hook("====readMainMultiLinkConfigJson:" + readMainMultiLinkConfigJson + "==readOtherMultiLinkConfigJson:" + readOtherMultiLinkConfigJson);

                    if (!TextUtils.isEmpty(readMainMultiLinkConfigJson)) {
                        JSONArray readMainMultiLinkConfigJsonArray = new JSONArray(readMainMultiLinkConfigJson);
                        prepareConfigModelJson.put("multiLink", readMainMultiLinkConfigJsonArray);
                        if (!TextUtils.isEmpty(readOtherMultiLinkConfigJson)) {
                            JSONArray readOtherMultiLinkConfigJsonArray = new JSONArray(readOtherMultiLinkConfigJson);
                            prepareConfigModelJson.put("multiAreaLinks", readOtherMultiLinkConfigJsonArray);
                        }
                    }
                }

                String accSplitFlowConfigPath;
                // The split-flow cache file is chosen by mode, and both modes merge it the same
                // way.
                if (!service.isPureAccelerate(startParams.accModeName)) {
                    accSplitFlowConfigPath = AcceleratorUtils.getInstance().getSplitFlowCachePath(service.getApplicationContext());
                } else {
                    accSplitFlowConfigPath = AcceleratorUtils.getInstance().getPureSplitFlowCachePath(service.getApplicationContext());
                }

                String readAccSplitFlowConfigJson = AcceleratorUtils.getInstance().readFileContent(accSplitFlowConfigPath);

                // The cached split-flow config holds the cn2 account and password, so only its length is logged
                log_hook(startParams.accModeName + "==accSplitFlowConfigPath:" + accSplitFlowConfigPath + "==readAccSplitFlowConfigJson length:" + (readAccSplitFlowConfigJson == null ? 0 : readAccSplitFlowConfigJson.length()));

                JSONObject accSplitFlowConfigJsonObj = JsonUtils.instance.parseJsonObject(readAccSplitFlowConfigJson);

                // Each non-empty key of the cached object is copied to the top level and replaces
                // any key of the same name built above. A cached "client" entry, for example,
                // would override the whole built client object.
                if (accSplitFlowConfigJsonObj != null) {

                    log_hook(startParams.accModeName + "==accSplitFlowConfigJsonObjSize:" + accSplitFlowConfigJsonObj.length());

                    Iterator<String> keys = accSplitFlowConfigJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            Object accSplitFlowObject = accSplitFlowConfigJsonObj.get(key);
                            prepareConfigModelJson.put(key, accSplitFlowObject);
                        }
                    }
                }

                //获取五元组信息,缓存的双通道链路策略
                String fiveTupleCachePath = AcceleratorUtils.getInstance().getFiveTupleCachePath(service.getApplicationContext());
                String accMultiLinkFiveTupleJson = AcceleratorUtils.getInstance().readFileContent(fiveTupleCachePath);
                log_hook(startParams.accModeName + "==accMultiLinkFiveTupleJson:" + accMultiLinkFiveTupleJson);
                JSONArray accMultiLinkFiveTupleJsonArray = JsonUtils.instance.parseJsonArray(accMultiLinkFiveTupleJson);
                // HapAreaLinks is added only for a parsed, non-empty array. A missing file or an
                // empty array leaves it out.
                if (accMultiLinkFiveTupleJsonArray != null && accMultiLinkFiveTupleJsonArray.length() > 0) {
                    prepareConfigModelJson.put("HapAreaLinks", accMultiLinkFiveTupleJsonArray);
                }

                // This is reached only when every merge step succeeded, so the result is the
                // all-or-nothing merged tree.
                prepareConfigStr = prepareConfigModelJson.toString();
            } catch (Exception e) {
                log_hook("====configModelJson==err:" + e.getMessage());
            }
        }
        // 配置中含有账号密码和登录凭证，日志只记录长度
        log_hook("prepareConfigStr length:" + (prepareConfigStr == null ? 0 : prepareConfigStr.length()));
        return prepareConfigStr;
    }

    @Override
    public void event_callback(VpnEvent vpnEvent) {
        final QyProxyService service = this.service;
        if (service == null) {
            return;
        }
        String accFlag = null;
        // Linear search over AccMode values; the first value whose number equals the event's mode
        // gives the name. An unmatched mode leaves accFlag null.
        for (int i = 0; i < AccMode.values().length; i++) {
            if (AccMode.values()[i].getValue() == vpnEvent.getMode()) {
                accFlag = AccMode.values()[i].name();
                break;
            }
        }
        // Only this one event may borrow the current session's name when its mode is unknown.
        if ("CONFIG_VPN_FAILED".equals(vpnEvent.getEventName()) && TextUtils.isEmpty(accFlag)) {
            accFlag = currentAccName;
        }
        log_hook("QyProxyThread EventName: " + vpnEvent.getEventName() + " ErrorCode:"
                + vpnEvent.getErrorCode() + " ServerIp:" + vpnEvent.getServerIp() +
                " Message:" + vpnEvent.getMessage() + " Mode:" + vpnEvent.getMode() + " AccFlag:" + accFlag);
        // Events that still have no name are logged above and then dropped, so the service never
        // receives them.
        if (TextUtils.isEmpty(accFlag)) {
            //没有对应的加速标识符，直接忽略
            return;
        }

        // Several names map to one level: STOPPED and DISCONNECTED, both spellings of
        // force-offline, and three connect or auth failures to NOT_CONNECTED. Names with no case
        // fall through and nothing is sent.
        switch (vpnEvent.getEventName()) {
            case "CONNECTED":
                //成功建立vpn链接
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTED, vpnEvent);
                break;
            case "IDLE":
                //闲置中
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_FINAL_IDLE, vpnEvent);
                break;
            case "PAUSE":
                //暂停
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_PAUSE, vpnEvent);
                break;
            case "STOPPED":
            case "DISCONNECTED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DISCONNECTED, vpnEvent);
                break;
            case "CONNECTING":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_START, vpnEvent);
                break;
            case "RESUME":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_RESUME, vpnEvent);
                break;

            case "CONNECTING_TIMEOUT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTING_TIMEOUT, vpnEvent);
                break;
            case "CONFIG_VPN":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_TUN, vpnEvent);
                break;
            case "UPLOAD_SWITCH":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DUAL_CHANNEL_SWITCH, vpnEvent);
                break;
            case "SESSION_INFO":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD, vpnEvent);
                break;
            case "SESSION_SPEED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD, vpnEvent);
                break;
            case "DELAY_DETECTION_INFO":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DELAY_DETECTION_INFO, vpnEvent);
                break;
            case "DELAY_DETECTION_RES":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DELAY_DETECTION_RES, vpnEvent);
                break;
            case "GAME_FEATURE_INFO":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_GAME_FEATURE_INFO, vpnEvent);
                break;
            case "RELAY_SERVER_UPLOAD":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_RELAY_SERVER_UPLOAD, vpnEvent);
                break;
            case "FORCE_OFFLINE":
            case "FORCE OFFLINE":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_FORCE_OFFLINE, vpnEvent);
                break;
            case "AUTH_FAILED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_AUTH_FAILED, vpnEvent);
                break;
            case "NS_UPLOAD":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NS_SWITCH_UPLOAD, vpnEvent);
                break;
            case "AUTHING_TIMEOUT":
            case "CONNECT_FAILED":
            case "AUTHING-CONNECT_FAILED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NOT_CONNECTED, vpnEvent);
                break;
            case "CONFIG_VPN_FAILED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_FAILED, vpnEvent);
                break;
            case "CONFIG_VPN_TIMEOUT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_TIMEOUT, vpnEvent);
                break;
            case "CONNECTED_TIMEOUT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT, vpnEvent);
                break;

            case "UNRECONGNISE_STATE":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_UNRECONGNISE_STATE, vpnEvent);
                break;
            case "REPORT_USE_TLS_FAILED":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS_FAILED, vpnEvent);
                break;
            case "REPORT_USE_TLS":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS, vpnEvent);
                break;
            case "AUTHING":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_AUTH, vpnEvent);
                break;
            case "LOGOUT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_LOGOUT, vpnEvent);
                break;
            case "LOGOUT_TIMEOUT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_LOGOUT_TIMEOUT, vpnEvent);
                break;
            case "COVERAGE_FLUSH":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_COVERAGE_FLUSH, vpnEvent);
                break;
            case "HOTSPOT_LISTEN_ADDRESS":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_HOTSPOT_LISTEN_ADDRESS, vpnEvent);
                break;
            case "AION_DPS_INFO":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_AION_DPS_INFO, vpnEvent);
                break;
            case "NETWOR_CORRUPT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NETWOR_CORRUPT, vpnEvent);
                break;
            case "GAME_START_EVENT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_GAME_START_EVENT, vpnEvent);
                break;
            case "MULTI_AREA_TRYACC_EVENT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT, vpnEvent);
                break;
            case "MULTI_LINK_AREA_TRYACC_EVENT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT, vpnEvent);
                break;
            case "MULTI_AREA_QUALITY_EVENT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT, vpnEvent);
                break;
            case "MULTI_LINK_AREA_QUALITY_EVENT":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_QUALITY_EVENT, vpnEvent);
                break;
            case "PSPORTAL_PING":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_HOTSPOT_P2P_DELAY_INFO, vpnEvent);
                break;
            case "ADDITIONAL_NODE_UPLOAD":
                service.onVpnEvent(accFlag, QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD, vpnEvent);
                break;

        }

    }


    @Override
    public boolean log_hook(String msg) {
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        service.logMessage(null, msg);
        return true;
    }

    @Override
    public long get_client_type() {
        // Always reports -1 to the base client.
        return -1;
    }


    @Override
    public boolean socket_protect(int socket, boolean autoLocalBind) {
        final QyProxyService service = this.service;
        boolean protect = false;
        if (service != null) {
            if (autoLocalBind) {
                protect = service.protectNetworkSocket(socket) && service.protect(socket);
            } else {
                protect = service.protect(socket);
            }
        }
        return protect;
    }

    @Override
    public boolean tun_builder_new() {
        return true;
    }

    @Override
    public boolean tun_builder_set_layer(int layer) {
        /* indicate OSI layer for tun interface,
           where L2 means tap and L3 means tun. */
        return true;
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        // 只把MTU重置为1500
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        service.setMtu(1500);

        return true;
    }

    @Override
    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        /* Add an address to the tun interface */
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        if (!ipv6) {
            IpRoute ipRoute = new IpRoute(address, prefix_length);
            service.setIpv4Address(ipRoute);
        } else {
            service.setIpv6Address(address + "/" + prefix_length);

        }
        return true;
    }

    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        /* Route all traffic through tun interface. */
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }

        if ((flags & 0x10000L) != 0) {
            return true;
        }

        if (ipv4) {
            //全局路由
            service.addIpv4RouteFromHost("0.0.0.0", "0.0.0.0", "127.0.0.1", "vpnservice-tun");
        }
        if (ipv6) {
            //全局路由
            service.addIpv6RouteFor("::/0", "vpnservice-tun");
        }
        return true;
    }

    @Override
    public boolean tun_builder_persist() {
        /* In case of tun establishment failure, we may wish to keep
           the current tun interface, whatever that means on the
           specific platform.*/
        return false;
    }

    @Override
    public boolean tun_config(String tunConfig) {
        return true;
    }

    @Override
    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }

        service.addDnsServer(address);

        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String domain) {
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        service.setSearchDomain(domain);

        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
        /* Add a route to the tun interface */
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        // The special "remote_host" entry returns false, unlike the other routes, so the caller
        // sees it as not added.
        if (address.equals("remote_host")) { /* ignore special "remote_host" URI */
            return false;
        }
        if (ipv6) {
            service.addIpv6RouteFor(address + "/" + prefix_length, "tun");
        } else {
            final IpRoute ipRoute = new IpRoute(address, prefix_length);
            service.addRoute2(ipRoute, true);
        }
        return true;
    }

    @Override
    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
        /* Exclude a route from the tun interface */
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        if (ipv6) {
            service.addIpv6RouteFor(address + "/" + prefix_length, "wifi0");
        } else {
            final IpRoute ipRoute = new IpRoute(address, prefix_length);
            service.addRoute2(ipRoute, false);
        }

        return true;
    }

    @Override
    public boolean tun_builder_set_session_name(String name) {
        return true;
    }


    @Override
    public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
        return super.tun_builder_get_local_networks(ipv6);
    }

    @Override
    public boolean tun_builder_set_mtu(int mtu) {
        final QyProxyService service = this.service;
        if (service == null) {
            return false;
        }
        service.setMtu(mtu);

        return true;
    }

    @Override
    public int tun_builder_establish() {
        /* return file descriptor for tun interface */
        final QyProxyService service = this.service;
        if (service == null) {
            return -1;
        }
        final ParcelFileDescriptor parcelFileDescriptor = service.openNetCardTunPort2();
        return parcelFileDescriptor != null ? parcelFileDescriptor.detachFd() : -1;
    }

    @Override
    public void run() {
        while (looping) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                log_hook("====>QyProxyThread中断异常:" + e.getMessage());
            }
        }
        log_hook("====>QyProxyThread循环运行finished");
    }

    /**
     * Runs at most once per adapter. The loop stops first, then stop and destroy run, each skipped
     * for an empty accFlag and each with its own catch so a failure does not block later steps.
     * delete is always tried. service is cleared last so the log calls inside can still reach it.
     */
    public synchronized void release(String accFlag) {
        if (released) {
            return;
        }
        released = true;

        this.stopLoop();
        try {
            if (!TextUtils.isEmpty(accFlag)) {
                this.stop(accFlag);
            }
        } catch (Exception e) {
            log_hook("====>QyProxyThread stop释放异常:" + e.getMessage());
        }

        try {
            if (!TextUtils.isEmpty(accFlag)) {
                this.destroy(accFlag);
            }
        } catch (Exception e) {
            log_hook("====>QyProxyThread destroy释放异常:" + e.getMessage());
        }

        try {
            this.delete();
        } catch (Exception e) {
            log_hook("====>QyProxyThread delete释放异常:" + e.getMessage());
        } finally {
            this.service = null;
        }
    }
}
