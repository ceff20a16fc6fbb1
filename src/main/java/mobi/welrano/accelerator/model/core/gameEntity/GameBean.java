/*
 * Holds one game's record as Gson reads it from server JSON. Each @SerializedName field takes the
 * value of the snake_case key in its annotation, and nested beans such as GameResBean,
 * GameMessageBean and RouteConfigBean carry grouped sub-objects of the same record. The
 * unannotated fields near the top have no key of their own, so they are filled through their
 * setters or, with Gson's default naming, by a JSON key spelled exactly like the Java field. Every
 * accessor reads or writes its field directly, with no checks, copies or derived values, so the
 * fields are the only state and no call order is required.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;

/**
 * 游戏
 */
public class GameBean implements Serializable {




    /**
     * Public and also reachable through getBetweenDay/setBetweenDay, so it can be changed either
     * way. As an int with no initializer it reads 0 until something sets it.
     */
    public int   betweenDay;

    private boolean isNoPackageGame;



    /**
     * The is-prefix belongs to the field name, so the getter keeps it and the setter drops it
     * (setNoPackageGame). The same pattern is used for isShowGameByChannel.
     */
    public boolean isNoPackageGame() {
        return isNoPackageGame;
    }

    public void setNoPackageGame(boolean noPackageGame) {
        isNoPackageGame = noPackageGame;
    }



    public int getBetweenDay() {
        return betweenDay;
    }

    public void setBetweenDay(int betweenDay) {
        this.betweenDay = betweenDay;
    }


    /**
     * A second primitive flag with no JSON key of its own, so it defaults to false. Its setter is
     * setShowGameByChannel, without the is-prefix.
     */
    private boolean isShowGameByChannel;
    public boolean isShowGameByChannel() {
        return isShowGameByChannel;
    }

    public void setShowGameByChannel(boolean showGameByChannel) {
        isShowGameByChannel = showGameByChannel;
    }

    /**
     * The setter stores the reference it is given, so later changes made through that tag object
     * also show up here.
     */
    private GetGameTagsResp.TagListBean tagBean;//tag内容

    public GetGameTagsResp.TagListBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(GetGameTagsResp.TagListBean tagBean) {
        this.tagBean = tagBean;
    }

    private int bookGame;//是否预约游戏 默认0 不预约

    public int getBookGame() {
        return bookGame;
    }

    public void setBookGame(int bookGame) {
        this.bookGame = bookGame;
    }

    /**
     * Null until setLocalGameInfo is called, because no annotation ties it to any server key.
     */
    private LocalGameInfo localGameInfo;//扩展字段

    public LocalGameInfo getLocalGameInfo() {
        return localGameInfo;
    }

    public void setLocalGameInfo(LocalGameInfo localGameInfo) {
        this.localGameInfo = localGameInfo;
    }

    /**
     * Kept apart from the routes list. setRoutes does not update this flag and this flag does not
     * change routes, so callers must keep the two consistent.
     */
    private boolean hasRoutes;//本地扩展字段

    public boolean isHasRoutes() {
        return hasRoutes;
    }

    public void setHasRoutes(boolean hasRoutes) {
        this.hasRoutes = hasRoutes;
    }

    /**
     * A primitive int, so a record with no id key yields 0, which cannot be told apart from a real
     * id of 0. The same holds for every other int field below.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("acc_line_id")
    private int accLineId;
    /**
     * Boolean wrapper fields such as this one stay null when their key is missing. Unboxing a
     * getter result straight into an if condition then throws NullPointerException, whereas
     * Boolean.TRUE.equals(getAccNodeSpeedAllLineAdded()) treats null as false.
     */
    @SerializedName("acc_node_speed_all_line_added")
    private Boolean accNodeSpeedAllLineAdded;
    @SerializedName("bypass")
    private BypassBeanX bypass;
    @SerializedName("charge")
    private int charge;
    @SerializedName("dns_use_signal_thread")
    private int dnsUseSignalThread;
    @SerializedName("enable_p2p")
    private Boolean enableP2p;
    @SerializedName("game_res")
    private GameResBean gameRes;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("hot")
    private int hot;
    @SerializedName("hot_search")
    private int hotSearch;

    @SerializedName("ios_package_name")
    private String iosPackageName;
    @SerializedName("ios_url_scheme")
    private String iosUrlScheme;
    /**
     * The field keeps the is-prefix, but the accessors are getRouteAccMode/setRouteAccMode. The
     * JSON key comes only from the annotation, so renaming the field or the accessors does not
     * change parsing.
     */
    @SerializedName("is_route_acc_mode")
    private Boolean isRouteAccMode;
    @SerializedName("limit_speed")
    private LimitSpeedBeanX limitSpeed;
    @SerializedName("name")
    private String name;
    @SerializedName("name_pinyin")
    private String namePinyin;
    @SerializedName("report_game_area")
    private String reportGameArea;
    @SerializedName("report_game_name")
    private String reportGameName;
    @SerializedName("resources")
    private ResourcesBean resources;
    @SerializedName("sub_page_sort")
    private int subPageSort;
    @SerializedName("type")
    private int type;
    @SerializedName("hook_mode")
    private int hookMode;
    /**
     * One of three H5 fields, with h5game and h5gameCode. They are parsed from separate keys and
     * set independently, so a URL may be present while h5game is null or false.
     */
    @SerializedName("h5game_url")
    private String h5gameUrl;
    @SerializedName("game_server_sort")
    private int gameServerSort;
    @SerializedName("game_server_type")
    private String gameServerType;
    @SerializedName("game_type_id")
    private int gameTypeId;
    @SerializedName("game_type_id_name")
    private String gameTypeIdName;
    @SerializedName("tcp_encrypt")
    private Boolean tcpEncrypt;

    /**
     * routeConfig, routes, hasRoutes and isRouteAccMode come from different sources, and no code
     * in this class links or checks them against each other.
     */
    @SerializedName("route_config")
    private RouteConfigBean routeConfig;

    public RouteConfigBean getRouteConfig() {
        return routeConfig;
    }

    public void setRouteConfig(RouteConfigBean routeConfig) {
        this.routeConfig = routeConfig;
    }

    @SerializedName("ignore_blacklist")
    private Boolean ignoreBlacklist; //是否无视黑名单
    @SerializedName("order_show_min_num")
    private int orderShowMinNum;
    @SerializedName("independent_auth")
    private IndependentAuthBean independentAuth;

    @SerializedName("start_game")
    private String startGame; // 点击开始游戏按钮, APP启动之前需要执行的操作，允许设置一套命令 ；
    @SerializedName("addtime")
    private String addtime;// 游戏创建时间 ；

    @SerializedName("game_message")
    private GameMessageBean gameMessage; //游戏详情字段控制 ；


    /**
     * Any integer in the JSON is stored as is, for example 2 or -1. Nothing here limits the value
     * to the two documented states.
     */
    @SerializedName("quality_logo")
    private int qualityLogo;  //游戏品质标识 ；1表示正常，0表示不正常 ；

    @SerializedName("h5game")
    private Boolean h5game;

    @SerializedName("h5game_code")
    private String h5gameCode;

    /**
     * List fields are null, not empty, when their key is absent, so check for null before looping.
     * A JSON array of strings fills the list in array order.
     */
    @SerializedName("assistant_packet_name")
    private List<String> assistantPacketName;
    @SerializedName("game_area")
    private List<String> gameArea;
    @SerializedName("game_category")
    private List<String> gameCategory;
    @SerializedName("game_type")
    private List<String> gameType;
    @SerializedName("keywords")
    private List<String> keywords;
    @SerializedName("package_name")
    private List<String> packageName;
    @SerializedName("show_channel")
    private List<String> showChannel;
    @SerializedName("acc_dns")
    private List<String> accDns;

    /**
     * Each element is a RoutesBean parsed from one entry of the routes array, kept in the same
     * order as the JSON.
     */
    @SerializedName("routes")
    private List<RoutesBean> routes;
    @SerializedName("dns_opt")
    private List<DnsOptBeanX> dnsOpt;
    /**
     * Each element is a boxed Integer. A JSON null inside the array becomes a null element, and
     * unboxing it throws.
     */
    @SerializedName("virtual_order_num")
    private List<Integer> virtualOrderNum;

    public int getGameServerSort() {
        return gameServerSort;
    }

    public void setGameServerSort(int gameServerSort) {
        this.gameServerSort = gameServerSort;
    }

    public String getGameServerType() {
        return gameServerType;
    }

    public void setGameServerType(String gameServerType) {
        this.gameServerType = gameServerType;
    }

    public int getGameTypeId() {
        return gameTypeId;
    }

    public void setGameTypeId(int gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public String getGameTypeIdName() {
        return gameTypeIdName;
    }

    public void setGameTypeIdName(String gameTypeIdName) {
        this.gameTypeIdName = gameTypeIdName;
    }

    public String getH5gameUrl() {
        return h5gameUrl;
    }

    public void setH5gameUrl(String h5gameUrl) {
        this.h5gameUrl = h5gameUrl;
    }

    public int getHookMode() {
        return hookMode;
    }

    public void setHookMode(int hookMode) {
        this.hookMode = hookMode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccLineId() {
        return accLineId;
    }

    public void setAccLineId(int accLineId) {
        this.accLineId = accLineId;
    }

    /**
     * Returns the wrapper as stored, which may be null (see the note on the field).
     */
    public Boolean getAccNodeSpeedAllLineAdded() {
        return accNodeSpeedAllLineAdded;
    }

    public void setAccNodeSpeedAllLineAdded(Boolean accNodeSpeedAllLineAdded) {
        this.accNodeSpeedAllLineAdded = accNodeSpeedAllLineAdded;
    }

    public BypassBeanX getBypass() {
        return bypass;
    }

    public void setBypass(BypassBeanX bypass) {
        this.bypass = bypass;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getDnsUseSignalThread() {
        return dnsUseSignalThread;
    }

    public void setDnsUseSignalThread(int dnsUseSignalThread) {
        this.dnsUseSignalThread = dnsUseSignalThread;
    }

    public Boolean getEnableP2p() {
        return enableP2p;
    }

    public void setEnableP2p(Boolean enableP2p) {
        this.enableP2p = enableP2p;
    }

    public GameResBean getGameRes() {
        return gameRes;
    }

    public void setGameRes(GameResBean gameRes) {
        this.gameRes = gameRes;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getHotSearch() {
        return hotSearch;
    }

    public void setHotSearch(int hotSearch) {
        this.hotSearch = hotSearch;
    }

    public String getIosPackageName() {
        return iosPackageName;
    }

    public void setIosPackageName(String iosPackageName) {
        this.iosPackageName = iosPackageName;
    }

    public String getIosUrlScheme() {
        return iosUrlScheme;
    }

    public void setIosUrlScheme(String iosUrlScheme) {
        this.iosUrlScheme = iosUrlScheme;
    }

    public Boolean getRouteAccMode() {
        return isRouteAccMode;
    }

    public void setRouteAccMode(Boolean routeAccMode) {
        isRouteAccMode = routeAccMode;
    }

    public LimitSpeedBeanX getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(LimitSpeedBeanX limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getReportGameArea() {
        return reportGameArea;
    }

    public void setReportGameArea(String reportGameArea) {
        this.reportGameArea = reportGameArea;
    }

    public String getReportGameName() {
        return reportGameName;
    }

    public void setReportGameName(String reportGameName) {
        this.reportGameName = reportGameName;
    }

    public ResourcesBean getResources() {
        return resources;
    }

    public void setResources(ResourcesBean resources) {
        this.resources = resources;
    }

    public int getSubPageSort() {
        return subPageSort;
    }

    public void setSubPageSort(int subPageSort) {
        this.subPageSort = subPageSort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IndependentAuthBean getIndependentAuth() {
        return independentAuth;
    }

    public void setIndependentAuth(IndependentAuthBean independentAuth) {
        this.independentAuth = independentAuth;
    }


    public Boolean getTcpEncrypt() {
        return tcpEncrypt;
    }

    public void setTcpEncrypt(Boolean tcpEncrypt) {
        this.tcpEncrypt = tcpEncrypt;
    }

    public Boolean getIgnoreBlacklist() {
        return ignoreBlacklist;
    }

    public void setIgnoreBlacklist(Boolean ignoreBlacklist) {
        this.ignoreBlacklist = ignoreBlacklist;
    }

    public int getOrderShowMinNum() {
        return orderShowMinNum;
    }

    public void setOrderShowMinNum(int orderShowMinNum) {
        this.orderShowMinNum = orderShowMinNum;
    }

    public String getStartGame() {
        return startGame;
    }

    public void setStartGame(String startGame) {
        this.startGame = startGame;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public GameMessageBean getGameMessage() {
        return gameMessage;
    }

    public void setGameMessage(GameMessageBean gameMessage) {
        this.gameMessage = gameMessage;
    }

    public int getQualityLogo() {
        return qualityLogo;
    }

    public void setQualityLogo(int qualityLogo) {
        this.qualityLogo = qualityLogo;
    }

    public Boolean getH5game() {
        return h5game;
    }

    public void setH5game(Boolean h5game) {
        this.h5game = h5game;
    }

    public String getH5gameCode() {
        return h5gameCode;
    }

    public void setH5gameCode(String h5gameCode) {
        this.h5gameCode = h5gameCode;
    }

    /**
     * Like every list getter here, this returns the stored list itself, so adding or removing
     * through the result changes this bean.
     */
    public List<String> getAssistantPacketName() {
        return assistantPacketName;
    }

    public void setAssistantPacketName(List<String> assistantPacketName) {
        this.assistantPacketName = assistantPacketName;
    }

    public List<String> getGameArea() {
        return gameArea;
    }

    public void setGameArea(List<String> gameArea) {
        this.gameArea = gameArea;
    }

    public List<String> getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(List<String> gameCategory) {
        this.gameCategory = gameCategory;
    }

    public List<String> getGameType() {
        return gameType;
    }

    public void setGameType(List<String> gameType) {
        this.gameType = gameType;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getPackageName() {
        return packageName;
    }

    public void setPackageName(List<String> packageName) {
        this.packageName = packageName;
    }

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    /**
     * Stores the caller's list reference without copying, so later edits the caller makes to that
     * list are visible through getRoutes.
     */
    public void setRoutes(List<RoutesBean> routes) {
        this.routes = routes;
    }

    public List<String> getShowChannel() {
        return showChannel;
    }

    public void setShowChannel(List<String> showChannel) {
        this.showChannel = showChannel;
    }

    public List<String> getAccDns() {
        return accDns;
    }

    public void setAccDns(List<String> accDns) {
        this.accDns = accDns;
    }

    public List<DnsOptBeanX> getDnsOpt() {
        return dnsOpt;
    }

    public void setDnsOpt(List<DnsOptBeanX> dnsOpt) {
        this.dnsOpt = dnsOpt;
    }

    public List<Integer> getVirtualOrderNum() {
        return virtualOrderNum;
    }

    /**
     * The class defines no equals, hashCode or toString. Two beans with the same id are therefore
     * equal only when they are the same object, which matters for list lookups and hash-based
     * collections.
     */
    public void setVirtualOrderNum(List<Integer> virtualOrderNum) {
        this.virtualOrderNum = virtualOrderNum;
    }
}
