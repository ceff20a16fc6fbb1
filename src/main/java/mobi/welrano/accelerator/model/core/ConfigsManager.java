package mobi.welrano.accelerator.model.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.request.ShanYanPhoneInfo;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.GameDetailConfigBean;
import mobi.welrano.accelerator.model.Bean.GoogleGuideConfigBean;
import mobi.welrano.accelerator.model.Bean.LOLSubjectBean;
import mobi.welrano.accelerator.model.Bean.MarketConfigBean;
import mobi.welrano.accelerator.model.Bean.RegistBean;
import mobi.welrano.accelerator.model.Bean.SimulatorConfigBean;

/**
 * Remote configuration of the old UI. The server's "configs" JSON is handed to initialize(data);
 * it is kept in preferences so a later initialize(callerName) loads the last one. Every getter
 * reads one key and falls back to its default when the key is missing.
 */
public class ConfigsManager {
    private static final String PREFS = "dq_configs";
    private static final String KEY_CONFIG = "configs_json";
    private static volatile ConfigsManager instance;

    private JSONObject config = new JSONObject();
    private ShanYanPhoneInfo shanYanLoginInfo;

    private ConfigsManager() {
    }

    public static ConfigsManager getInstance() {
        if (instance == null) {
            synchronized (ConfigsManager.class) {
                if (instance == null) {
                    instance = new ConfigsManager();
                }
            }
        }
        return instance;
    }

    /**
     * data is either the configs JSON itself (stored and applied) or the caller's name, in which
     * case the last stored JSON is loaded. Returns false when nothing usable was found.
     */
    public synchronized boolean initialize(String data) {
        String json = data;
        boolean fresh = true;
        if (data == null || !data.trim().startsWith("{")) {
            json = prefs().getString(KEY_CONFIG, null);
            fresh = false;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        if (fresh) {
            prefs().edit().putString(KEY_CONFIG, json).apply();
        }
        return true;
    }

    /** Points the old HTTP requester at the addresses this configuration names. */
    public void setWebInterfaceUrl() {
        if (!TextUtils.isEmpty(getUrlUserRequest())) {
            WebCommunicator.setRequestURL(getUrlUserRequest());
        }
        if (!TextUtils.isEmpty(getUrlUploadFileRequest())) {
            WebCommunicator.setUploadFileURL(getUrlUploadFileRequest());
        }
    }

    /** Writes the current configuration to files/configs/configs.json. */
    public void copyPackageConfigsToDodument() {
        File dir = new File(AccelerateApplication.mContext.getFilesDir(), "configs");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "configs.json"))) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShanYanPhoneInfo getShanYanLoginInfo() {
        return shanYanLoginInfo;
    }

    public void setShanYanLoginInfo(ShanYanPhoneInfo info) {
        this.shanYanLoginInfo = info;
    }

    /** The detail page configured for one game ("game_detail_urls" keyed by game id), or null. */
    public GameDetailConfigBean getWebGameDetailUrl(int gameId) {
        JSONObject urls = config.optJSONObject("game_detail_urls");
        if (urls == null || urls.optJSONObject(String.valueOf(gameId)) == null) {
            return null;
        }
        return new Gson().fromJson(urls.optJSONObject(String.valueOf(gameId)).toString(), GameDetailConfigBean.class);
    }

    public int getAutoReportTrafficMinute() {
        return config.optInt("auto_report_traffic_minute", 0);
    }

    public ArrayList<String> getMarketList() {
        return stringList("market_list");
    }

    public ArrayList<SimulatorConfigBean> getSimulatorConfigBeanArrayList() {
        ArrayList<SimulatorConfigBean> list = bean("simulator_config", new TypeToken<ArrayList<SimulatorConfigBean>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public long getAutoReconnectTime() {
        return config.optLong("auto_reconnect_time", 3000L);
    }

    public long getAuto_acctotal_time() {
        return config.optLong("auto_acctotal_time", 20000L);
    }

    public String getCmccProxyGameDownload() {
        return config.optString("cmcc_proxy_game_download", "");
    }

    public int getCmccProxyGameDownloadPort() {
        return config.optInt("cmcc_proxy_game_download_port", 0);
    }

    public String getCtccProxyGameDownload() {
        return config.optString("ctcc_proxy_game_download", "");
    }

    public int getCtccProxyGameDownloadPort() {
        return config.optInt("ctcc_proxy_game_download_port", 0);
    }

    public String getCuccProxyGameDownload() {
        return config.optString("cucc_proxy_game_download", "");
    }

    public int getCuccProxyGameDownloadPort() {
        return config.optInt("cucc_proxy_game_download_port", 0);
    }

    public int getCoefficient() {
        return config.optInt("coefficient", 1);
    }

    public int getCommentsples_time_down() {
        return config.optInt("commentsples_time_down", 0);
    }

    public String getConfigDownloadUrl() {
        return config.optString("config_download_url", "");
    }

    public String getDelete_account_url() {
        return config.optString("delete_account_url", "");
    }

    public int getDetections_save_time() {
        return config.optInt("detections_save_time", 0);
    }

    public String getDomainName() {
        return config.optString("domain_name", "");
    }

    public String getExperience_text() {
        return config.optString("experience_text", "");
    }

    public String getFileVersion() {
        return config.optString("file_version", "");
    }

    public int getFirstCommentsCount() {
        return config.optInt("first_comments_count", 0);
    }

    public int getFirstSpeedEffectCount() {
        return config.optInt("first_speed_effect_count", 0);
    }

    public String getGameAutoUpdateResourceUrl() {
        return config.optString("game_auto_update_resource_url", "");
    }

    public String getGameIconDownloadUrl() {
        return config.optString("game_icon_download_url", "");
    }

    public int getHeartbeat_count_out() {
        return config.optInt("heartbeat_count_out", 3);
    }

    public String getHeartbeatkey() {
        return config.optString("heartbeatkey", "");
    }

    public String getHostGameCourseUrl() {
        return config.optString("host_game_course_url", "");
    }

    public String getHostGameRoutesDownloadUrl() {
        return config.optString("host_game_routes_download_url", "");
    }

    public String getHttpComProxyServer() {
        return config.optString("http_com_proxy_server", "");
    }

    public String getHttpMobiProxyServer() {
        return config.optString("http_mobi_proxy_server", "");
    }

    public String getHttpsComProxyServer() {
        return config.optString("https_com_proxy_server", "");
    }

    public String getHttpsMobiProxyServer() {
        return config.optString("https_mobi_proxy_server", "");
    }

    public int getIpInfoConntectTimeout() {
        return config.optInt("ipinfo_connect_timeout", 10000);
    }

    public long getIpdbDownloadTime() {
        return config.optLong("ipdb_download_time", 86400000L);
    }

    public int getLoadingdialog_finish_limittime() {
        return config.optInt("loadingdialog_finish_limittime", 10);
    }

    public int getNewuser_commentsples_time_up() {
        return config.optInt("newuser_commentsples_time_up", 0);
    }

    public String getNopackageNameAcc() {
        return config.optString("nopackagename_acc", "");
    }

    public String getNoticeUrl() {
        return config.optString("notice_url", "");
    }

    public int getOlduser_commentsples_time_up() {
        return config.optInt("olduser_commentsples_time_up", 0);
    }

    public boolean getOpenLoginOption() {
        return config.optBoolean("open_login_option", false);
    }

    public String getOrderListUrl() {
        return config.optString("order_list_url", "");
    }

    public String getPayWebUrl() {
        return config.optString("pay_web_url", "");
    }

    public String getPingDNSConfig() {
        return config.optString("ping_dns_config", "");
    }

    public String getPreDomainName() {
        return config.optString("pre_domain_name", "");
    }

    public boolean getPushRecommendGame() {
        return config.optBoolean("push_recommend_game", false);
    }

    public String getRealNameWebUrl() {
        return config.optString("real_name_web_url", "");
    }

    public int getRepeat_commentsples() {
        return config.optInt("repeat_commentsples", 0);
    }

    public String getResourceIpdbDownload() {
        return config.optString("resource_ipdb_download", "");
    }

    public String getRoleId() {
        return config.optString("role_id", "");
    }

    public int getSecondSpeedEffectTime() {
        return config.optInt("second_speed_effect_time", 0);
    }

    public String getServerFileVersion() {
        return config.optString("server_file_version", "");
    }

    public String getShareDescription() {
        return config.optString("share_description", "");
    }

    public String getShareThumbUrl() {
        return config.optString("share_thumb_url", "");
    }

    public String getShareTitle() {
        return config.optString("share_title", "");
    }

    public String getShareUrl() {
        return config.optString("share_url", "");
    }

    public String getSwitchnotice_url() {
        return config.optString("switchnotice_url", "");
    }

    public int getTabMode() {
        return config.optInt("tab_mode", 0);
    }

    public String getTestDomainName() {
        return config.optString("test_domain_name", "");
    }

    public int getUrlConnectTimeout() {
        return config.optInt("url_connect_timeout", 10000);
    }

    public boolean getUrlIsShow() {
        return config.optBoolean("url_is_show", false);
    }

    public String getUrlUploadFileRequest() {
        return config.optString("url_upload_file_request", "");
    }

    public String getUrlUserRequest() {
        return config.optString("url_user_request", "");
    }

    public String getUrl_coupon_popoup() {
        return config.optString("url_coupon_popoup", "");
    }

    public String getUser_info_key() {
        return config.optString("user_info_key", "");
    }

    public String getWebSpeedEffectUrl() {
        return config.optString("web_speed_effect_url", "");
    }

    public boolean initSDK() {
        return config.optBoolean("init_sdk", false);
    }

    public boolean checkInstallPermission() {
        return config.optBoolean("check_install_permission", false);
    }

    public boolean TranslateNeedMoney() {
        return config.optBoolean("translate_need_money", false);
    }

    public boolean isGameAutoUpdate() {
        return config.optBoolean("game_auto_update", false);
    }

    public boolean isHeartBeatReportAble() {
        return config.optBoolean("heartbeat_report_able", false);
    }

    public boolean isIs_bind_charge() {
        return config.optBoolean("is_bind_charge", false);
    }

    public boolean isIs_charge_able() {
        return config.optBoolean("is_charge_able", false);
    }

    public boolean isIs_commentsples() {
        return config.optBoolean("is_commentsples", false);
    }

    public boolean isIs_coupon_popoup_dialog() {
        return config.optBoolean("is_coupon_popoup_dialog", false);
    }

    public boolean isIs_report_configupdata() {
        return config.optBoolean("is_report_configupdata", false);
    }

    public boolean isIs_report_language() {
        return config.optBoolean("is_report_language", false);
    }

    public boolean isIs_report_pubg_delay() {
        return config.optBoolean("is_report_pubg_delay", false);
    }

    public boolean isIs_udp_report() {
        return config.optBoolean("is_udp_report", false);
    }

    public boolean isIsaccountlogin() {
        return config.optBoolean("isaccountlogin", false);
    }

    public boolean isIsphonelogin() {
        return config.optBoolean("isphonelogin", true);
    }

    public boolean isIswxlogin() {
        return config.optBoolean("iswxlogin", false);
    }

    public boolean isNeedNoticeIPProvider() {
        return config.optBoolean("need_notice_ip_provider", false);
    }

    public boolean isOrderListShow() {
        return config.optBoolean("order_list_show", false);
    }

    public boolean isReload_url_on_webpagefinish() {
        return config.optBoolean("reload_url_on_webpagefinish", false);
    }

    public boolean isReportKeyWordsSearch() {
        return config.optBoolean("report_keywords_search", false);
    }

    public boolean isReportKeyWordsSearch_sub() {
        return config.optBoolean("report_keywords_search_sub", false);
    }

    public boolean isShanYanlogin() {
        return config.optBoolean("shanyanlogin", false);
    }

    public boolean isShowGameArticles() {
        return config.optBoolean("show_game_articles", false);
    }

    public boolean isShow_for_vip() {
        return config.optBoolean("show_for_vip", false);
    }

    public boolean isUpDataFormalVersion() {
        return config.optBoolean("updata_formal_version", true);
    }

    public boolean showADSuyiNativeAd() {
        return config.optBoolean("show_adsuyi_native_ad", false);
    }

    public boolean showADSuyiSplashAd() {
        return config.optBoolean("show_adsuyi_splash_ad", false);
    }

    public JSONArray getCompetitor_list() {
        JSONArray array = config.optJSONArray("competitor_list");
        return array == null ? new JSONArray() : array;
    }

    public JSONArray getSimulator_files_array() {
        JSONArray array = config.optJSONArray("simulator_files");
        return array == null ? new JSONArray() : array;
    }

    public JSONArray getSimulator_paths_array() {
        JSONArray array = config.optJSONArray("simulator_paths");
        return array == null ? new JSONArray() : array;
    }

    public JSONArray getSimulator_pkgName_array() {
        JSONArray array = config.optJSONArray("simulator_pkgnames");
        return array == null ? new JSONArray() : array;
    }

    public JSONArray getUdp_report_rule() {
        JSONArray array = config.optJSONArray("udp_report_rule");
        return array == null ? new JSONArray() : array;
    }

    public ArrayList<String> getExtraAllowPackageList() {
        return stringList("extra_allow_packages");
    }

    public ArrayList<String> getPackagesListInFiltered() {
        return stringList("packages_filtered");
    }

    public ArrayList<GoogleGuideConfigBean> getGoogle_guide_config() {
        ArrayList<GoogleGuideConfigBean> list = bean("google_guide_config", new TypeToken<ArrayList<GoogleGuideConfigBean>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public ArrayList<RegistBean> getRegistBeanArrayList() {
        ArrayList<RegistBean> list = bean("regist_list", new TypeToken<ArrayList<RegistBean>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public MarketConfigBean getMarketConfigBean() {
        return bean("market_config", MarketConfigBean.class);
    }

    public LOLSubjectBean getLolSubjectBean() {
        return bean("lol_subject", LOLSubjectBean.class);
    }

    private ArrayList<String> stringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = config.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    private <T> T bean(String key, Type type) {
        Object value = config.opt(key);
        if (value == null) {
            return null;
        }
        return new Gson().fromJson(value.toString(), type);
    }

    private SharedPreferences prefs() {
        return AccelerateApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
