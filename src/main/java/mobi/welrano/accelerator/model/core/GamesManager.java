/*
 * Loads the encrypted games configuration into an in-memory catalogue and derives the game lists
 * the accelerator shows from it. loadData decodes the file through the native decoder, parses each
 * game into a GameInfo2 with its download entries, and fills letter buckets, group, hot-search,
 * booking, multi-server and store-tag structures before sorting them and building the store
 * sections. MyGamesManager matches installed packages against that catalogue to form the
 * installed-games list, which refreshLocalGameListFromConfigs2 merges with the persisted local
 * list, no-package games and host games. Recommendation, booking refresh and multi-server
 * substitution all read and mutate the same shared GameInfo2 objects, so most readers lock on the
 * singleton and lookups find nothing until loadData has run.
 */
package mobi.welrano.accelerator.model.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welrano.www.DQAccelerator.DQAcceleratorJni;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.request.RecommonGamdPushRecordBean;
import mobi.welrano.accelerator.apiplus.api.response.BookGameListResp;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.GameAutoUpdateInfoBean;
import mobi.welrano.accelerator.model.Bean.GameCategoryInfoBean;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.Bean.GoogleInstallerSurpport;
import mobi.welrano.accelerator.model.Bean.IndependentAuthBean;
import mobi.welrano.accelerator.model.CommonInfo;
import mobi.welrano.accelerator.model.download.DbHolder;
import mobi.welrano.accelerator.model.download.FileInfo;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.HuayuPinyinHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.TestUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most getters hand out fresh containers, but the GameInfo2 objects inside them are the
 * catalogue's own instances, so setting a field on an entry (is_book, my_game_info,
 * recommond_type) is seen by every list that holds it.
 */
public class GamesManager {
    public static final int MYGAMEINFOSTATUS_NONE = 0;
    public static final int MYGAMEINFOSTATUS_PAUSE = 4;
    public static final int MYGAMEINFOSTATUS_UNINSTALL = 3;
    public static final int MYGAMEINFOSTATUS_UPDATA = 1;
    public static final int MYGAMEINFOSTATUS_UPDATING = 2;
    /**
     * File name only; gamesConfigsPath joins it to PathHelper.documentsDirectory(), and loadData
     * passes that full path to the native decoder.
     */
    public static final String kGamesConfigName = "Games.mejf";
    private static final String gamesUpdateResourceDecryptKey = ""; //游戏自动更新资源文件解密Key
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile GamesManager games_manager_;

    private CommonInfo commonInfo;
    private String file_version_;
    private String dns_server_1_;
    private String dns_server_2_;
    /**
     * Twenty-seven buckets keyed by the first letter of name_pinyin: 'a' to 'z' map to indexes 0
     * to 25 and every other first character maps to 26. Rebuilt on each loadData and scanned by
     * the id and package-name lookups.
     */
    private ArrayList<ArrayList<GameInfo2>> game_info_lists2_;
    /**
     * Same twenty-seven buckets, keyed instead by the last character of each configured package
     * name, so a game with several packages can sit in several buckets; getGameInfoWithPackageName
     * uses it as its second-stage lookup.
     */
    private ArrayList<ArrayList<GameInfo2>> game_info_lists_last_;
    /**
     * group_id to the games of that group from the "games" array, in file order; getGameGroupLists
     * returns a shallow copy.
     */
    private HashMap<Integer, ArrayList<GameInfo2>> game_group_lists_;
    /**
     * group_id to its GroupInfo from the "groups" array; a repeated group_id keeps the later entry
     * because put overwrites.
     */
    private Map<Integer, GroupInfo> group_lists_;
    /**
     * hot_search rank to display name (newlines replaced by " - "); two games with the same rank
     * leave only the later one in this map, though both stay in hot_search_GameInfo_lists_.
     */
    private HashMap<Integer, String> hot_search_lists_;
    /**
     * Games with a non-zero hot_search in file order; getSortedHotSearchGames sorts a copy
     * ascending by rank.
     */
    private ArrayList<GameInfo2> hot_search_GameInfo_lists_;
    /**
     * Tag text to the games carrying it, built from game_type, game_category and game_area arrays;
     * cleared at the start of each loadData, collapsed and sorted by initGameStoreTotalMap, then
     * read by fillGameLib, booking refresh and recommendation matching.
     */
    private HashMap<String, ArrayList<GameInfo2>> game_store_total_map;
    /**
     * 26 letter buckets plus one catch-all bucket at index 26.
     */
    private static int kGameInfoListCatalogSize = 27;
    /**
     * Default paid-acceleration flag from common_info, 1 when absent; a game's charge equal to 1
     * leaves independentAuthBean's acceleration flag false.
     */
    private int all_game_charge = 1;
    /**
     * Default paid-download flag from common_info, also 1 when absent, used as the fallback for
     * each game's charge_download.
     */
    private int all_game_charge_download = 1;
    /**
     * Games that ended parsing with at least one usable download entry, in file order.
     */
    private ArrayList<GameInfo2> download_game_info_lists_;

    //显示登录贴标相关参数
    private int showLoginLabel;
    private String loginLabelImgName;
    private String loginLabelImgHash;
    /**
     * Taken from the first element of config_recommend_game; startRecommondConfig only acts on ids
     * above 0, so the default 0 sends recommendation straight to the random path.
     */
    private int config_recommend_game_id; //配置文件中推荐的游戏ID
    private MyGamesManager my_game_manager_; //本机游戏包名管理器
    /**
     * Static guard set while loadData parses and cleared when it finishes.
     */
    private static boolean is_loading_;  //是否在加载配置

    /**
     * Games whose start_game lay after AccelerateApplication.mInterfaceTime at load time; is_book
     * starts at 0 and is updated by booking responses, and sortBookGameList reorders the list in
     * place.
     */
    private ArrayList<GameInfo2> book_game_list;

    public void printList(List<GameInfo2> book_game_list, String tag) {
    }

    /**
     * Store sections parsed from the "game_lib" JSON; fillGameLib fills each section's game array
     * and drops sections that end up empty.
     */
    private ArrayList<GameStoreShowBean> game_store_show_list;

    //主机游戏
    private GameStoreShowBean hostGame;

    private GoogleInstallerSurpport googleInstallerSurpport;
    /**
     * Static, so it survives reloads; loadData reads it through getFreeGameInfo2 to attach
     * limit-free data, which is why setGameLimitFree fills it before reloading.
     */
    private static ArrayList<GameLimitFreeResp.GameLimitFreeBean> gameLimitFreeBeanList = new ArrayList<>();
    /**
     * Static list of games whose package list contains ConfigsManager's no-package marker;
     * trainslateInfo gives each a hidden MyGameInfo, and addNoPackageNameGame copies them into
     * local lists.
     */
    private static ArrayList<GameInfo2> myGameInfo_nopackage;
    private List<String> game_id;
    private String detail_page_type;
    private String game_type;
    private int layout;
    private ArrayList<GameCategoryInfoBean> game_category_info_list;
    private int allow_use_pre_manual_select_acc_line = 0;
    private int allow_manual_select_acc_line = 0;
    /**
     * game_type_id to every server variant of that game; sortMultiServerGame orders each list by
     * descending game_server_sort, so index 0 is the variant used when no user choice exists.
     */
    private HashMap<Integer, ArrayList<GameInfo2>> multi_server_game_map;//多区服游戏
    private ArrayList<BookGameListResp> bookGameRespList;
    private ArrayList<GameAutoUpdateInfoBean> gameAutoUpdateInfoBeans;
    /**
     * Last snapshot produced by MyGamesManager; the private getMyGameInfos refreshes it in place
     * while holding this object's lock, and the public overloads return it directly.
     */
    private ArrayList<GameInfo2> my_game_infos_ = null;
    private ReadWriteLock my_game_info_lock = new ReentrantReadWriteLock();

    /**
     * One game as parsed by loadData, plus mutable UI state (is_book, recommond_type,
     * my_game_info, tagBean). Parcelling writes and reads fields in one fixed order that both
     * sides must keep identical; routes, virtual_order_num and the three tag JSONArrays are not
     * parcelled and come back null after a round trip.
     */
    public static class GameInfo2 implements Parcelable {
        public int id;
        public int sub_page_sort;   //子分区排序
        public int group_id;
        public boolean ignore_blacklist;
        public boolean isShieldByChannel;
        public boolean is_route_acc_mode;
        public boolean is_need_close_developer_mode;
        public boolean dns_use_signal_thread;
        public String name;
        public boolean h5game;
        public boolean isShowGoogleInstallOperation;//是否显示Google安装操作
        public boolean isShowGoogleInstallDialog; //是否显示Google安装弹窗
        public int h5game_type;
        public String h5game_url;
        public String h5game_code;
        public String report_game_area;
        public int hot;
        public int hot_search;  //热门搜索
        public boolean translate;
        public String name_pinyin;
        public String report_game_name;
        public int game_server_sort; //游戏服务器排序
        public String game_server_type;
        public int game_type_id; //游戏类型id (多个游戏设置为同一个game_type_id，表示是同一款游戏的不同区服)
        public String game_type_id_name;
        public String[] keywords;
        public int type;
        public int translate_from;
        public int acc_line_id;
        public String[] package_name;
        public String[] assistant_packet_name;
        public String[] domainFilters;
        public int[] domainPortFilters;
        public JSONArray routes;
        public String routeFile;
        public String routeHash;
        public boolean local_dns;
        public String add_time;
        public String start_game;
        public int order_show_min_num;
        public JSONArray virtual_order_num;
        public String icon;
        public String icon_hash;
        public String multi_zone_game_icon;
        public String multi_zone_game_icon_hash;
        public String icon_big_url;
        public String icon_big_hash;
        public String icon_big_logo_hash;
        public String icon_big_logo_url;
        public boolean acc_switch;
        public boolean isHostGame; //是否主机游戏
        public int accType = 1;
        public int is_book;
        public ArrayList<GameDownloadInfo> game_download_infos;

        public MyGamesManager.MyGameInfo my_game_info;
        public GetGameTagsResp.TagListBean tagBean;
        public int recommond_type; //1: 预约游戏 2: 本机已安装 3: 可下载
        public int recommond_source; //1: 配置中推荐 2: 随机匹配推荐
        public GameInfo2() {
        }
        public GameLimitFreeResp.GameLimitFreeBean gameLimitFreeBean;
        public JSONArray game_category_array;
        public JSONArray game_type_array;
        public JSONArray game_area_array;
        public int quality_logo;//推荐标签
        public int quality_anim_type; //推荐标签动画类型

        public boolean isZoneSelected; //是否已选择分区
        public int allow_manual_select_acc_line;
        public IndependentAuthBean independentAuthBean; //支付信息类

        //游戏上架日期
        public String game_online_time;

        /**
         * Reads fields in exactly the order writeToParcel writes them; a field added to one side
         * without the same position on the other shifts every later read.
         */
        protected GameInfo2(Parcel in) {
            id = in.readInt();
            sub_page_sort = in.readInt();
            group_id = in.readInt();
            quality_logo = in.readInt();
            game_online_time = in.readString();
            quality_anim_type = in.readInt();
            ignore_blacklist = in.readByte() != 0;
            isShieldByChannel = in.readByte() != 0;
            is_route_acc_mode = in.readByte() != 0;
            is_need_close_developer_mode = in.readByte() != 0;
            dns_use_signal_thread = in.readByte() != 0;
            name = in.readString();
            h5game = in.readByte() != 0;
            isShowGoogleInstallOperation = in.readByte() != 0;
            isShowGoogleInstallDialog = in.readByte() != 0;
            h5game_type = in.readInt();
            h5game_url = in.readString();
            h5game_code = in.readString();
            report_game_area = in.readString();
            hot = in.readInt();
            hot_search = in.readInt();
            translate = in.readByte() != 0;
            name_pinyin = in.readString();
            report_game_name = in.readString();
            game_server_sort = in.readInt();
            game_server_type = in.readString();
            game_type_id = in.readInt();
            game_type_id_name = in.readString();
            keywords = in.createStringArray();
            type = in.readInt();
            translate_from = in.readInt();
            acc_line_id = in.readInt();
            package_name = in.createStringArray();
            assistant_packet_name = in.createStringArray();
            domainFilters = in.createStringArray();
            domainPortFilters = in.createIntArray();
            routeFile = in.readString();
            routeHash = in.readString();
            local_dns = in.readByte() != 0;
            add_time = in.readString();
            start_game = in.readString();
            order_show_min_num = in.readInt();
            icon = in.readString();
            icon_hash = in.readString();
            multi_zone_game_icon = in.readString();
            multi_zone_game_icon_hash = in.readString();
            icon_big_url = in.readString();
            icon_big_hash = in.readString();
            icon_big_logo_hash = in.readString();
            icon_big_logo_url = in.readString();
            acc_switch = in.readByte() != 0;
            isHostGame = in.readByte() != 0;
            accType = in.readInt();
            is_book = in.readInt();
            recommond_type = in.readInt();
            recommond_source = in.readInt();
            // Nested parcelables are read with their own class loaders; an entry written as null
            // by writeParcelable reads back as null.
            game_download_infos = in.createTypedArrayList(GameDownloadInfo.CREATOR);
            my_game_info = in.readParcelable(MyGamesManager.MyGameInfo.class.getClassLoader());
            tagBean = in.readParcelable(GetGameTagsResp.TagListBean.class.getClassLoader());
            independentAuthBean = in.readParcelable(IndependentAuthBean.class.getClassLoader());
            gameLimitFreeBean = in.readParcelable(GameLimitFreeResp.GameLimitFreeBean.class.getClassLoader());
            isZoneSelected = in.readByte() != 0;
            allow_manual_select_acc_line = in.readInt();
        }

        public static final Creator<GameInfo2> CREATOR = new Creator<GameInfo2>() {
            @Override
            public GameInfo2 createFromParcel(Parcel in) {
                return new GameInfo2(in);
            }

            @Override
            public GameInfo2[] newArray(int size) {
                return new GameInfo2[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must mirror the Parcel constructor field for field.
            dest.writeInt(id);
            dest.writeInt(sub_page_sort);
            dest.writeInt(group_id);
            dest.writeInt(quality_logo);
            dest.writeString(game_online_time);
            dest.writeInt(quality_anim_type);
            dest.writeByte((byte) (ignore_blacklist ? 1 : 0));
            dest.writeByte((byte) (isShieldByChannel ? 1 : 0));
            dest.writeByte((byte) (is_route_acc_mode ? 1 : 0));
            dest.writeByte((byte) (is_need_close_developer_mode ? 1 : 0));
            dest.writeByte((byte) (dns_use_signal_thread ? 1 : 0));
            dest.writeString(name);
            dest.writeByte((byte) (h5game ? 1 : 0));
            dest.writeByte((byte) (isShowGoogleInstallOperation ? 1 : 0));
            dest.writeByte((byte) (isShowGoogleInstallDialog ? 1 : 0));
            dest.writeInt(h5game_type);
            dest.writeString(h5game_url);
            dest.writeString(h5game_code);
            dest.writeString(report_game_area);
            dest.writeInt(hot);
            dest.writeInt(hot_search);
            dest.writeByte((byte) (translate ? 1 : 0));
            dest.writeString(name_pinyin);
            dest.writeString(report_game_name);
            dest.writeInt(game_server_sort);
            dest.writeString(game_server_type);
            dest.writeInt(game_type_id);
            dest.writeString(game_type_id_name);
            dest.writeStringArray(keywords);
            dest.writeInt(type);
            dest.writeInt(translate_from);
            dest.writeInt(acc_line_id);
            dest.writeStringArray(package_name);
            dest.writeStringArray(assistant_packet_name);
            dest.writeStringArray(domainFilters);
            dest.writeIntArray(domainPortFilters);
            dest.writeString(routeFile);
            dest.writeString(routeHash);
            dest.writeByte((byte) (local_dns ? 1 : 0));
            dest.writeString(add_time);
            dest.writeString(start_game);
            dest.writeInt(order_show_min_num);
            dest.writeString(icon);
            dest.writeString(icon_hash);
            dest.writeString(multi_zone_game_icon);
            dest.writeString(multi_zone_game_icon_hash);
            dest.writeString(icon_big_url);
            dest.writeString(icon_big_hash);
            dest.writeString(icon_big_logo_hash);
            dest.writeString(icon_big_logo_url);
            dest.writeByte((byte) (acc_switch ? 1 : 0));
            dest.writeByte((byte) (isHostGame ? 1 : 0));
            dest.writeInt(accType);
            dest.writeInt(is_book);
            dest.writeInt(recommond_type);
            dest.writeInt(recommond_source);
            dest.writeTypedList(game_download_infos);
            dest.writeParcelable(my_game_info, flags);
            dest.writeParcelable(tagBean, flags);
            dest.writeParcelable(independentAuthBean, flags);
            dest.writeParcelable(gameLimitFreeBean, flags);
            dest.writeByte((byte) (isZoneSelected ? 1 : 0));
            dest.writeInt(allow_manual_select_acc_line);
        }
    }

    /**
     * One downloadable package of a game, built by loadData from a download_list entry or from an
     * auto-update record. download_statue_ is set to 1 when no file is found, 3 when the finished
     * file exists or the download record has status 46, and 4 with progress and speed for statuses
     * 44, 45 or 48.
     */
    public static class GameDownloadInfo implements Parcelable {
        public String res_from;
        public String res_name;
        public String res_package_name;
        public String res_url;
        public String res_url_obb;
        public boolean enable_proxy;
        public boolean enable_cdn;
        public String cdn_string;
        public String version;
        public String package_file_name;
        /**
         * URL file name plus ".tmp"; loadData checks for this file in the temporary download
         * directory to detect a started download.
         */
        public String package_file_name_tmp;
        /**
         * Derived from the obb URL's file name, so it is whatever PathHelper.getFileNameFromUrl
         * returns for a null or empty res_url_obb when the entry has no obb.
         */
        public String package_obbfile_dir;
        /**
         * Values follow loadData's parsing: 0 or -1 standard package, 1 or 7, 2 zip, 3 apk plus
         * obb, 4 channel package, 5 CPU-specific package, and 6 when a CPU-specific entry also has
         * an obb URL.
         */
        public int download_type;
        public String pkg_size;
        public long package_size_long;
        public long package_obb_size_long;
        public int download_statue_;
        public String icon_;
        public String icon_hash_;
        public String icon_large;
        public String current_download_speed_;

        public int id;  //父游戏id
        public boolean has_route_; //父游戏是否有分流
        public int current_process_;
        public int group_id;

        @Override
        public String toString() {
            return "GameDownloadInfo{" +
                    "res_from='" + res_from + '\'' +
                    ", res_name='" + res_name + '\'' +
                    ", res_package_name='" + res_package_name + '\'' +
                    ", res_url='" + res_url + '\'' +
                    ", res_url_obb='" + res_url_obb + '\'' +
                    ", enable_proxy=" + enable_proxy +
                    ", enable_cdn=" + enable_cdn +
                    ", cdn_string='" + cdn_string + '\'' +
                    ", version='" + version + '\'' +
                    ", package_file_name='" + package_file_name + '\'' +
                    ", package_file_name_tmp='" + package_file_name_tmp + '\'' +
                    ", package_obbfile_dir='" + package_obbfile_dir + '\'' +
                    ", pkg_size='" + pkg_size + '\'' +
                    ", package_size_long=" + package_size_long +
                    ", package_obb_size_long=" + package_obb_size_long +
                    ", download_statue_=" + download_statue_ +
                    ", icon_='" + icon_ + '\'' +
                    ", icon_hash_='" + icon_hash_ + '\'' +
                    ", icon_large='" + icon_large + '\'' +
                    ", current_download_speed_='" + current_download_speed_ +
                    "" + id +
                    ", has_route_=" + has_route_ +
                    ", current_process_=" + current_process_ +
                    ", group_id=" + group_id +
                    ", download_type=" + download_type +
                    '}';
        }

        public GameDownloadInfo() {
        }


        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        protected GameDownloadInfo(Parcel in) {
            res_from = in.readString();
            res_name = in.readString();
            res_package_name = in.readString();
            res_url = in.readString();
            res_url_obb = in.readString();
            enable_proxy = in.readByte() != 0;
            enable_cdn = in.readByte() != 0;
            cdn_string = in.readString();
            version = in.readString();
            package_file_name = in.readString();
            package_file_name_tmp = in.readString();
            package_obbfile_dir = in.readString();
            pkg_size = in.readString();
            package_size_long = in.readLong();
            package_obb_size_long = in.readLong();
            download_statue_ = in.readInt();
            icon_ = in.readString();
            icon_hash_ = in.readString();
            icon_large = in.readString();
            current_download_speed_ = in.readString();
            id = in.readInt();
            has_route_ = in.readByte() != 0;
            current_process_ = in.readInt();
            group_id = in.readInt();
            download_type = in.readInt();
        }


        public static final Creator<GameDownloadInfo> CREATOR = new Creator<GameDownloadInfo>() {
            @Override
            public GameDownloadInfo createFromParcel(Parcel in) {
                return new GameDownloadInfo(in);
            }

            @Override
            public GameDownloadInfo[] newArray(int size) {
                return new GameDownloadInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Order must mirror the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(res_from);
            dest.writeString(res_name);
            dest.writeString(res_package_name);
            dest.writeString(res_url);
            dest.writeString(res_url_obb);
            dest.writeByte((byte) (enable_proxy ? 1 : 0));
            dest.writeByte((byte) (enable_cdn ? 1 : 0));
            dest.writeString(cdn_string);
            dest.writeString(version);
            dest.writeString(package_file_name);
            dest.writeString(package_file_name_tmp);
            dest.writeString(package_obbfile_dir);
            dest.writeString(pkg_size);
            dest.writeLong(package_size_long);
            dest.writeLong(package_obb_size_long);
            dest.writeInt(download_statue_);
            dest.writeString(icon_);
            dest.writeString(icon_hash_);
            dest.writeString(icon_large);
            dest.writeString(current_download_speed_);
            dest.writeInt(id);
            dest.writeByte((byte) (has_route_ ? 1 : 0));
            dest.writeInt(current_process_);
            dest.writeInt(group_id);
            dest.writeInt(download_type);
        }
    }

    /**
     * 全局单例模式,返回实例
     *
     * @return GamesManager 仅有一个实例
     */
    public static GamesManager getInstance() {
        // The unlocked first check keeps the common path free of locking; the second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (null == games_manager_) {
            synchronized (GamesManager.class) {
                if (null == games_manager_) {
                    games_manager_ = new GamesManager();
                }
            }
        }
        return games_manager_;
    }

    /**
     * Full path of the encrypted games file that loadData decodes.
     */
    public String gamesConfigsPath() {
        return PathHelper.documentsDirectory() + kGamesConfigName;
    }

    //common_info 获取
    public CommonInfo getCommonInfo() {
        // Built by loadData from common_info; stays null until a loaded file has that object, and
        // keeps the previous value when a later file lacks it.
        return commonInfo;
    }

    /**
     * 更新本地游戏列表
     *
     * @param mHandle
     */
    public void refreshLocalGameListFromConfigs(Handler mHandle) {
        // Prefers the persisted local list; only when nothing is stored does it run the
        // installed-package scan, on this thread, so the list is ready before the additions below.
        ArrayList<GameInfo2> game_info2_arraylist = SharedPreferencesUtils.getLocalGameList();
        if (game_info2_arraylist == null || game_info2_arraylist.size() == 0) {
            game_info2_arraylist = getMyGameInfos(false, "refreshLocalGameListFromConfigs");
        }
        // Appends no-package games and then host games that are not already present, before
        // writing the combined list back.
        addNoPackageNameGame(game_info2_arraylist);

        //刷新主机游戏
        addHostGame(game_info2_arraylist);

        SharedPreferencesUtils.setLocalGameList(game_info2_arraylist, "SpeedActivityPlus -> loadData时");
    }


    /**
     * The scan result arrives in the callback, on a new thread when isLoadData is true. Order
     * matters: saveGameStatus first carries visibility, visit time and download-added entries over
     * from the old persisted list, then no-package and host games are appended only where absent,
     * and the merged list replaces the persisted one before listener.onSet runs.
     */
    public void refreshLocalGameListFromConfigs2(boolean isLoadData, OnGameInfoSetListener listener, String from) {
        //先获取当前刷新完毕的游戏列表,再从本地保存的列表中保留最近玩过时间和是否隐藏游戏等数据
        getMyGameInfos(isLoadData, "refreshLocalGameListFromConfigs2", new OnLoadMyGameFinishedListener() {
            @Override
            public void onFinished(ArrayList<GameInfo2> gameInfo2ArrayList) {
                // Reads the persisted list before it is overwritten below, so user state from the
                // previous run can be copied onto the fresh scan.
                saveGameStatus(gameInfo2ArrayList, SharedPreferencesUtils.getLocalGameList());
                //刷新无包名游戏
                addNoPackageNameGame(gameInfo2ArrayList);

                //刷新主机游戏
                addHostGame(gameInfo2ArrayList);
                SharedPreferencesUtils.setLocalGameList(gameInfo2ArrayList, from);
                if (null != listener) {
                    listener.onSet();
                }
            }
        });
    }

    /**
     * Merges user state from the previously persisted list into a freshly scanned list, in place.
     * Local entries added by download and not hidden are kept even when the scan no longer finds
     * them; matching ids receive the old hide flag, visit time and entry flag through
     * retainLocalData.
     */
    private void saveGameStatus(ArrayList<GameInfo2> gameInfo2ArrayList, ArrayList<GameInfo2> localGameList) {
        synchronized (this) {
            if (gameInfo2ArrayList != null && localGameList != null && localGameList.size() > 0) {
                ArrayList<GameInfo2> addGameList = new ArrayList<>();
                // Empty scan: every visible download-added local entry is kept. Each is inserted
                // at index 0, so local order [D1, D2] comes out as [D2, D1].
                if (gameInfo2ArrayList.size() == 0) {
                    for (int i = 0; i < localGameList.size(); i++) {
                        if (localGameList.get(i).my_game_info != null && localGameList.get(i).my_game_info.isAddByDownLoad &&
                                !localGameList.get(i).my_game_info.isNotShowGame) {
                            if (!addGameList.contains(localGameList.get(i))) {
                                addGameList.add(0, localGameList.get(i));
                            }
                        }
                    }
                } else {
                    // Ids of the fresh scan, so a download-added entry that the scan already found
                    // is not added a second time.
                    ArrayList<Integer> integerArrayList = new ArrayList<>();
                    for (GameInfo2 info : gameInfo2ArrayList) {
                        integerArrayList.add(info.id);
                    }
                    // Nested scan compares every fresh entry with every local entry, n times m
                    // comparisons.
                    for (int i = 0; i < gameInfo2ArrayList.size(); i++) {
                        for (int j = 0; j < localGameList.size(); j++) {
                            if (localGameList.get(j).my_game_info != null && localGameList.get(j).my_game_info.isAddByDownLoad &&
                                    !localGameList.get(j).my_game_info.isNotShowGame) {
                                if (!addGameList.contains(localGameList.get(j))) {
                                    if (!integerArrayList.contains(localGameList.get(j).id)) {
                                        addGameList.add(0, localGameList.get(j));
                                    }
                                }
                                // Visible download-added local entries are handled only as
                                // candidates for prepending and never reach retainLocalData, even
                                // when the fresh list has the same id.
                                continue;
                            }
                            // Same id in both lists: user state is carried over only when both
                            // sides carry a MyGameInfo.
                            if (gameInfo2ArrayList.get(i) != null && localGameList.get(j) != null &&
                                    gameInfo2ArrayList.get(i).id == localGameList.get(j).id) {
                                if (gameInfo2ArrayList.get(i).my_game_info != null && localGameList.get(j).my_game_info != null) {
                                    retainLocalData(localGameList.get(j), gameInfo2ArrayList.get(i));
                                }
                            }
                        }
                    }
                }
                // Kept download-added entries go ahead of all scanned games.
                gameInfo2ArrayList.addAll(0, addGameList);
            }
        }
    }

    /**
     * Copies only the hide flag, recent visit time and is_show_lol_entry; every other field of the
     * new entry, including its package list and icons, comes from the fresh scan. Nothing happens
     * when either side or either MyGameInfo is null.
     */
    public static void retainLocalData(GameInfo2 oldGameInfo, GameInfo2 newGameInfo) {
        if (oldGameInfo != null && newGameInfo != null
                && oldGameInfo.my_game_info != null && newGameInfo.my_game_info != null) {
            newGameInfo.my_game_info.isNotShowGame = oldGameInfo.my_game_info.isNotShowGame;
            newGameInfo.my_game_info.recentVisitTime = oldGameInfo.my_game_info.recentVisitTime;
            newGameInfo.my_game_info.is_show_lol_entry = oldGameInfo.my_game_info.is_show_lol_entry;
        }
    }

    /**
     * 刷新无包名游戏
     *
     * @param gameInfo2ArrayList
     */
    private synchronized void addNoPackageNameGame(ArrayList<GameInfo2> gameInfo2ArrayList) {
        // Adds each no-package game unless it is already present. For a multi-server game,
        // presence of any sibling server counts, so a list that already holds server A of a game
        // blocks adding server B of the same game.
        ArrayList<Integer> gameIDList = new ArrayList<>();
        if (gameInfo2ArrayList != null) {
            for (GameInfo2 info : gameInfo2ArrayList) {
                gameIDList.add(info.id);
            }
        }

        //判断当前是否有无包名游戏
        ArrayList<GameInfo2> gameInfo2List = getInstance().getMy_Game_info_nopackage();
        if (!ListUtil.isEmpty(gameInfo2List)) {
            for (GameInfo2 info2 : gameInfo2List) {
                // A non-empty result means the game has server variants; its id alone is not
                // checked in that case.
                ArrayList<GameInfo2> gameInfo2ArrayList1 = getMultiServerGame(info2);
                //需要判断隔壁区服是否存在列表中,如果不存在才添加
                if (!ListUtil.isEmpty(gameInfo2ArrayList1)) {
                    boolean isExit = false;
                    for (GameInfo2 info3 : gameInfo2ArrayList1) {
                        if (gameIDList.contains(info3.id)) {
                            isExit = true;
                            break;
                        }
                    }
                    if (!isExit) {
                        gameInfo2ArrayList.add(info2);
                    }
                    continue;
                }

                if (!gameIDList.contains(info2.id)) {
                    gameInfo2ArrayList.add(info2);
                }
            }
        }
    }


    /**
     * Always returns a new list, empty when the configuration had no game_category_info, so
     * callers can iterate without a null check.
     */
    public ArrayList<GameCategoryInfoBean> getGame_category_info_list() {
        ArrayList<GameCategoryInfoBean> list = new ArrayList<>();
        if (!ListUtil.isEmpty(game_category_info_list)) {
            list.addAll(game_category_info_list);
        }
        return list;
    }

    /**
     * 刷新主机游戏
     *
     * @param gameInfo2ArrayList
     */
    private void addHostGame(ArrayList<GameInfo2> gameInfo2ArrayList) {
        // Same presence rule as addNoPackageNameGame, applied to the host games from getHostGames,
        // which already carry the user's server choice and the accType and MyGameInfo saved in the
        // local list.
        synchronized (this) {
            //判断当前是否有主机游戏
            ArrayList<Integer> gameIDList = new ArrayList<>();
            if (gameInfo2ArrayList != null) {
                for (GameInfo2 info : gameInfo2ArrayList) {
                    gameIDList.add(info.id);
                }
            }

            // getHostGames builds a new bean each call, so the local list receives the current
            // server substitution for each host game.
            GameStoreShowBean bean = getInstance().getHostGames();
            if (bean != null && bean.getGameInfo2array() != null && bean.getGameInfo2array().length > 0) {
                for (GameInfo2 info : bean.getGameInfo2array()) {
                    ArrayList<GameInfo2> gameInfo2ArrayList1 = getMultiServerGame(info);
                    if (!ListUtil.isEmpty(gameInfo2ArrayList1)) {
                        boolean isExit = false;
                        for (GameInfo2 info3 : gameInfo2ArrayList1) {
                            if (gameIDList.contains(info3.id)) {
                                isExit = true;
                                break;
                            }
                        }
                        if (!isExit) {
                            gameInfo2ArrayList.add(info);
                        }
                        continue;
                    }

                    //如果没有存在的,才会添加
                    if (!gameIDList.contains(info.id)) {
                        gameInfo2ArrayList.add(info);
                    }
                }
            }
        }
    }


    /**
     * From global_config_info.login_view_lab_icon.show_login_view_lab_icon; 0 when the key is
     * missing.
     */
    public int getShowLoginLabel() {
        return showLoginLabel;
    }

    public String getLoginLabelImgName() {
        return loginLabelImgName;
    }

    public String getLoginLabelImgHash() {
        return loginLabelImgHash;
    }

    /**
     * 获取推荐的游戏
     *
     * @return
     */
    public GameInfo2 getRecommondGame(ArrayList<GameInfo2> tagGameInfo2List) {
        // Two gates come first: the remote switch for pushed recommendations and the count of
        // times the user closed a push. The configured game is tried before a random match, and
        // any exception is logged and turned into null.
        try {
            //判断当前 - 是否开启推荐游戏逻辑
            if (!ConfigsManager.getInstance().getPushRecommendGame()) {
                TunnelLog.log("", "");
                return null;
            }


            //判断当前 - 用户关闭次数是否超过1次
            if (SharedPreferencesUtils.getClosePushCount() > 1) {
                // getClosePushCount() of 2 or more stops all recommendations; a single close still
                // allows them.
                TunnelLog.log("", "用户关闭两次以上, 不再推荐");
                return null;
            }

            /**
             * 优先推荐配置中 - 推荐的游戏
             */
            GameInfo2 gameInfo2 = startRecommondConfig(config_recommend_game_id, tagGameInfo2List);
            // A configured game that is missing or rejected falls through to the random path.
            if (gameInfo2 == null) {
                TunnelLog.log("", "");
                /**
                 * 其次随机推荐符合规则的游戏
                 */
                gameInfo2 = startRecommondAI(tagGameInfo2List);
            }

            return gameInfo2;
        } catch (Exception e) {
            // The message goes to AccelerateApplication's log and the method returns null below.
            AccelerateApplication.sendToDqLog("" + e.getMessage());
        }
        return null;
    }

    /**
     * 随机符合条件的推荐游戏
     *
     * @param
     * @return
     */
    private GameInfo2 startRecommondAI(ArrayList<GameInfo2> tagGameInfo2List) {
        // Builds a candidate list from the user's acceleration counts, then repeatedly picks one
        // at random and looks for a different game sharing its store tags.
        GameInfo2 appointRecommondGame = null;
        RecommonGamdPushRecordBean pushRecommondGameRecord = SharedPreferencesUtils.getPushRecommondGameRecord();
        // 1 first push, 2 last push within 30 days, 3 more than 30 days since the last push (see
        // checkIsShowRecommonGameAI).
        int showRecommonGameAI = checkIsShowRecommonGameAI(pushRecommondGameRecord);
        // Within 30 days of the last push nothing is recommended by this path.
        if (showRecommonGameAI == 2) {
            return null;
        }
        ArrayList<GameInfo2> gameInfo2ArrayList = new ArrayList<>();
        // Candidates only come from games in the caller's list whose ids appear in the recorded
        // acceleration counts.
        if (!ListUtil.isEmpty(tagGameInfo2List)) {
            HashMap<Integer, Integer> accCountRecord = pushRecommondGameRecord.getAccCountRecord();
            if (accCountRecord != null && accCountRecord.size() > 0) {
                // First push: every listed game accelerated at least 15 times is a candidate.
                // Counts {7: 20, 9: 3} with both ids listed give candidates [7].
                if (showRecommonGameAI == 1) {
                    for (GameInfo2 info : tagGameInfo2List) {
                        if (null == info) {
                            continue;
                        }
                        if (accCountRecord.containsKey(info.id)) {
                            int accCount = accCountRecord.get(info.id);
                            TunnelLog.log("", "搜索加速超过15次的游戏 : " + info.name + "" + accCount);
                            if (accCount >= 15) {
                                TunnelLog.log("", "找到加速超过15次的游戏 : " + info.name + "" + accCount);
                                gameInfo2ArrayList.add(info);
                            }
                        }
                    }
                } else if (showRecommonGameAI == 3) {
                    GameInfo2 compareGame = null;
                    // Later push: only the single most-accelerated listed game is used; the strict
                    // comparison keeps the earlier game on a tie.
                    int compareCount = 0;
                    for (GameInfo2 info : tagGameInfo2List) {
                        if (null == info) {
                            continue;
                        }
                        if (accCountRecord.containsKey(info.id)) {
                            int accCount = accCountRecord.get(info.id);
                            TunnelLog.log("", "搜索加速最多的游戏 : " + info.name + "" + accCount);
                            //取最大加速次数
                            if (compareCount < accCount) {
                                compareCount = accCount;
                                compareGame = info;
                            }
                        }
                    }

                    //如果记录到最大加速次数游戏
                    if (compareGame != null) {
                        TunnelLog.log("", "30天内加速最多的游戏 : " + compareGame.name + "" + compareCount);
                        // Exactly one candidate in this mode, so the loop below makes at most one
                        // matching attempt.
                        gameInfo2ArrayList.add(compareGame);
                    }
                }
            }

        }

        /**
         * 开始循环随机匹配符合条件的游戏
         */
        if (!ListUtil.isEmpty(gameInfo2ArrayList)) {
            TunnelLog.log("", "start ----> ");
            // Runs at most size + 1 rounds; each round removes the drawn candidate, so it ends at
            // the first match or when candidates run out.
            for (int i = 0; i <= tagGameInfo2List.size(); i++) {
                if (null != appointRecommondGame || gameInfo2ArrayList.isEmpty()) {
                    break;
                }

                //随机从列表中提取游戏
                int random = ConfigUtil.getRandom(0, gameInfo2ArrayList.size());
                // ConfigUtil.getRandom(0, size) supplies the index into the remaining candidates.
                GameInfo2 sourceGame = gameInfo2ArrayList.get(random);
                // The candidate is only the seed; the result is another game that shares its tags
                // and passes every filter.
                GameInfo2 newMatchGame = matchingGame(sourceGame, tagGameInfo2List);
                appointRecommondGame = newMatchGame;
                // Drawn seeds are removed so a seed that found no match is not tried again.
                gameInfo2ArrayList.remove(random);
            }
            TunnelLog.log("", "end ----> ");
        } else {
            TunnelLog.log("", "tagGameInfo2List 为空!! 要么游戏列表为空, 要么加速次数记录为空, 要么没有次数合规的游戏 ");
        }


        // Null when no seed produced a match.
        return appointRecommondGame;
    }

    /**
     * 校验当前配置 - 是否符合条件
     *
     * @param id
     * @return
     */
    private GameInfo2 startRecommondConfig(int id, ArrayList<GameInfo2> tagGameInfo2List) {
        // Rejects the configured game in this order: already pushed before, already in the
        // caller's list (directly or as a sibling server), or failing filterRecommondGame. Ids of
        // 0 or less, or ids not in the catalogue, give null.
        if (id > 0) {
            // Looks only in the letter-bucketed catalogue, so host games, which loadData also
            // places in those buckets, can be configured too.
            GameInfo2 configGame = getGameInfo2WithGameId(id);
            if (configGame != null) {
                TunnelLog.log("", "" + id + "" + configGame.name);
                //先找出 - 是否存在于 - 推荐记录中
                if (gameIsExitOnPushRecord(configGame)) {
                    return null;
                }

                //再找出 - 是否存在于 - 游戏列表中
                if (gameIsExitOnGameList(configGame, tagGameInfo2List)) {
                    return null;
                }

                //再过滤游戏 - 是否满足条件
                if (filterRecommondGame(configGame)) {
                    return null;
                }

                // recommond_source 1 marks a configured pick; startMatchingLooper sets 2 for a
                // random pick.
                configGame.recommond_source = 1;
                return configGame;

            }
        }
        return null;
    }

    /**
     * Returns true to reject a game and, for an accepted one, sets recommond_type as a side
     * effect. Booking is checked first, so a future-release game the user already booked is
     * rejected even when it is installed.
     */
    private boolean filterRecommondGame(GameInfo2 info) {
        GameInfo2 gameInfo2;

        boolean bookGame = getInstance().checkBookGameTimeIsAvilable(info);
        // checkBookGameTimeIsAvilable is true only when start_game is later than
        // AccelerateApplication.mInterfaceTime.
        if (bookGame) {
            //1.合规:游戏预约时间未过时且未预约
            if (info.is_book == 0) {
                info.recommond_type = 1;
                gameInfo2 = info;
            } else {
                gameInfo2 = null;
            }
        } else if (ApkTool.checkIsInstall(info) || isNoPackageNameGame(info)) {
            //2.合规:游戏本机已下载
            info.recommond_type = 2;
            // Installed through ApkTool.checkIsInstall or a no-package game: type 2.
            gameInfo2 = info;
        } else if (info != null && info.game_download_infos != null && info.game_download_infos.size() > 0
                && info.game_download_infos.get(0) != null && ConfigUtil.isDownloadEnableByWeb()) {
            //3.合规:游戏能够下载
            info.recommond_type = 3;
            // Needs a first download entry and ConfigUtil.isDownloadEnableByWeb(): type 3.
            gameInfo2 = info;
        } else {
            gameInfo2 = null;
        }

        if (gameInfo2 == null) {
            TunnelLog.log("", "" + info.report_game_name + "");
            // True means filtered out; both random and configured paths skip such games.
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the game's id is in the list, or when any listed game has a server variant with
     * that id, so another server of a game the user has also blocks it.
     */
    private boolean gameIsExitOnGameList(GameInfo2 configGame, ArrayList<GameInfo2> tagGameInfo2List) {
        if (!ListUtil.isEmpty(tagGameInfo2List)) {
            for (GameInfo2 gameInfo2 : tagGameInfo2List) {
                if (gameInfo2.id == configGame.id) {
                    TunnelLog.log("", "" + configGame.report_game_name + " 已存在游戏列表中 ! ");
                    return true;
                } else {
                    //判断多区服中
                    boolean b = existOnMultiserver(configGame, gameInfo2);
                    if (b) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares configGame's id with every server variant of gameInfo2; false when gameInfo2 is not
     * a multi-server game.
     */
    private boolean existOnMultiserver(GameInfo2 configGame, GameInfo2 gameInfo2) {
        //判断多区服中
        ArrayList<GameInfo2> multiServerGame = getMultiServerGame(gameInfo2);
        if (!ListUtil.isEmpty(multiServerGame)) {
            for (int j = 0; j < multiServerGame.size(); j++) {
                GameInfo2 multiServerGame2 = multiServerGame.get(j);
                if (multiServerGame2.id == configGame.id) {
                    TunnelLog.log("", "" + configGame.report_game_name + " 已存在游戏列表(多区服)中 ! ");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds a game related to sourceGame through its store tags: the first of its categories that
     * has a tag list in game_store_total_map gives the pool. Games in the pool sharing a second
     * category with the source are tried first, then the whole pool.
     */
    private GameInfo2 matchingGame(GameInfo2 sourceGame, ArrayList<GameInfo2> tagGameInfo2List) {
        GameInfo2 gameInfo2 = null;
        // A source without categories, or an empty tag map, yields null.
        if (null != sourceGame && null != sourceGame.game_category_array && sourceGame.game_category_array.length() > 0) {
            if (null != game_store_total_map && game_store_total_map.size() > 0) {
                TunnelLog.log("", "开始匹配 : 基于 :" + sourceGame.name + " : " + sourceGame.game_category_array.toString());
                String target = "";
                ArrayList<GameInfo2> list = null;
                // Stops at the first category with a tag list; later categories only matter for
                // the second-tag check.
                for (int i = 0; i < sourceGame.game_category_array.length(); i++) {
                    try {
                        target = sourceGame.game_category_array.get(i).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        target = "";
                    }
                    // target keeps the chosen category and is compared below against each pool
                    // game's own categories.
                    if (!TextUtils.isEmpty(target) && game_store_total_map.containsKey(target)) {
                        list = game_store_total_map.get(target);
                        break;
                    }
                }

                //如果有相同标签游戏
                ArrayList<GameInfo2> sameTagGameList = null;
                // Source categories ["A", "B"] with pool A: a game tagged ["A", "B"] qualifies
                // through "B", a game tagged only ["A"] does not.
                if (!ListUtil.isEmpty(list)) {
                    sameTagGameList = new ArrayList<>();
                    nextGame:
                    for (GameInfo2 gameInfo2Item : list) {
                        for (int j = 0; j < gameInfo2Item.game_category_array.length(); j++) {
                            String tag = "";
                            try {
                                tag = gameInfo2Item.game_category_array.get(j).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The pool tag itself is skipped, since every pool game has it; only a
                            // second shared tag counts.
                            if (!TextUtils.isEmpty(target) && !tag.equals(target)) {
                                for (int n = 0; n < sourceGame.game_category_array.length(); n++) {
                                    String s = "";
                                    try {
                                        s = sourceGame.game_category_array.get(n).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (s.equals(tag)) {
                                        // The labelled continue moves to the next pool game once
                                        // it is added, so a game matching on several tags is added
                                        // once.
                                        sameTagGameList.add(gameInfo2Item);
                                        TunnelLog.log("", "找到两标签匹配游戏 : " + gameInfo2Item.id + " " + gameInfo2Item.report_game_name + "" + tag);
                                        continue nextGame;
                                    }
                                }
                            }
                        }
                    }
                }
                // Narrow pool first; the whole tag pool is the fallback when no two-tag game is
                // accepted.
                gameInfo2 = startMatchingLooper(sourceGame, tagGameInfo2List, sameTagGameList);
                if (gameInfo2 == null) {
                    gameInfo2 = startMatchingLooper(sourceGame, tagGameInfo2List, list);
                }
            }
        }
        if (null != gameInfo2) {
            TunnelLog.log("", "" + gameInfo2.name + " : " + gameInfo2
                    .game_category_array.toString());
        }
        return gameInfo2;
    }

    /**
     * Makes eleven random draws (count 0 through 10) from the pool, with replacement. A draw is
     * accepted when its id differs from the source, it was never pushed, it is not in the caller's
     * list and filterRecommondGame keeps it; the accepted game is returned at the start of the
     * next round or after the loop.
     */
    private GameInfo2 startMatchingLooper(GameInfo2 sourceGame, ArrayList<GameInfo2> tagGameInfo2List,
                                          ArrayList<GameInfo2> tagGameInfo2List_1) {
        GameInfo2 gameInfo2 = null;
        if (!ListUtil.isEmpty(tagGameInfo2List_1)) {
            int count = 0;
            do {
                // Any accepted game already has a different id from the source, so this returns on
                // the round after an acceptance.
                if (null != gameInfo2 && gameInfo2.id != sourceGame.id) {
                    return gameInfo2;
                }
                int random = ConfigUtil.getRandom(0, tagGameInfo2List_1.size());
                GameInfo2 gameInfo2_1 = tagGameInfo2List_1.get(random);
                // The same index can come up more than once, so a small pool is checked several
                // times rather than exhaustively.
                if (gameInfo2_1 != null) {
                    TunnelLog.log("", "" + count + "" + gameInfo2_1
                            .name + " : " + gameInfo2_1
                            .game_category_array.toString() + " : " + gameInfo2_1.recommond_type);
                    //id不同, 不在记录表中, 不在游戏列表中, 且合规
                    if (gameInfo2_1.id != sourceGame.id && !gameIsExitOnPushRecord(gameInfo2_1)
                            && !gameIsExitOnGameList(gameInfo2_1, tagGameInfo2List)
                            && !filterRecommondGame(gameInfo2_1)) {
                        // Marks the random path so callers can tell it from a configured pick.
                        gameInfo2_1.recommond_source = 2;
                        gameInfo2 = gameInfo2_1;
                    }
                }
            } while (++count <= 10);
        }
        return gameInfo2;
    }

    /**
     * Reads the stored push record on every call; true when the game's id is among the ids
     * recorded as already pushed.
     */
    private boolean gameIsExitOnPushRecord(GameInfo2 gameInfo2) {
        RecommonGamdPushRecordBean pushRecommondGameRecord = SharedPreferencesUtils.getPushRecommondGameRecord();
        if (pushRecommondGameRecord != null) {
            List<Integer> gamePushRecordList = pushRecommondGameRecord.getGamePushRecordList();
            if (!ListUtil.isEmpty(gamePushRecordList)) {
                for (int i = 0; i < gamePushRecordList.size(); i++) {
                    if (gamePushRecordList.get(i) == gameInfo2.id) {
                        TunnelLog.log("", "" + gameInfo2.report_game_name + "");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否无包名游戏
     *
     * @param gameInfo2
     * @return
     */
    public boolean isNoPackageNameGame(GameInfo2 gameInfo2) {
        // True when any entry in the game's package list equals the no-package marker from
        // ConfigsManager.
        if (null != gameInfo2 && null != gameInfo2.package_name && gameInfo2.package_name.length > 0) {
            for (String str : gameInfo2.package_name) {
                if (str.equals(ConfigsManager.getInstance().getNopackageNameAcc())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否显示推荐游戏AI逻辑
     *
     * @param pushRecommondGameRecord
     * @return 1 满足首次推荐 2不满足30天, 不推荐 3满足30天推荐
     */
    public int checkIsShowRecommonGameAI(RecommonGamdPushRecordBean pushRecommondGameRecord) {

        //1.首次推荐
        if (pushRecommondGameRecord == null || pushRecommondGameRecord.getPushTime() < 1) {
            TunnelLog.log("", "");
            // No record, or a stored push time below 1, counts as the first push.
            return 1;
        }

        //2.非首次推荐 - 按30天内加速最多的游戏
        long pushTime = pushRecommondGameRecord.getPushTime();
        long currentServiceTime = AccelerateApplication.mInterfaceTime;
        long distanceTime = currentServiceTime - pushTime;
        // The gap is divided by 60, 60 and 24, so both times are taken as seconds. A gap of
        // 2,678,400 gives 31 days and returns 3; a gap of 2,592,000 gives 30 and still returns 2.
        int distanceDate = (int) distanceTime / 60 / 60 / 24;

        // 30天内不再推荐
        if (distanceDate <= 30) {
            TunnelLog.log("", "非首次 - 按30天内加速最多的游戏推荐 : 当前 " + distanceDate + "天, 未满30天,不推荐");
            return 2;
        } else {
            TunnelLog.log("", "非首次 - 按30天内加速最多的游戏推荐 : 当前 " + distanceDate + "天, 满30天, 开始智能推荐");
            return 3;
        }

    }

    /**
     * Returns a new bean around the host games, or null when no host_games section was loaded. It
     * applies the user's server choices and copies accType and MyGameInfo from persisted local
     * entries with the same id, all while holding this object's lock.
     */
    public GameStoreShowBean getHostGames() {
        synchronized (this) {
            if (hostGame == null) {
                return null;
            }
            GameStoreShowBean showBean = new GameStoreShowBean(6);
            showBean.setGameInfo2array(hostGame.getGameInfo2array());
            // Arrays.asList is backed by the array it wraps, so the server substitution writes
            // straight into the array returned by getGameInfo2array.
            if (showBean.getGameInfo2array() != null && showBean.getGameInfo2array().length > 0) {
                //刷新多区服游戏
                reChangeMultiServerGameByUser(Arrays.asList(showBean.getGameInfo2array()));
                //刷新主机游戏加速状态
                ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
                if (localGameList != null && !localGameList.isEmpty()) {
                    for (GameInfo2 info : showBean.getGameInfo2array()) {
                        for (GameInfo2 localGameInfo : localGameList) {
                            // Copies state onto the shared host GameInfo2 objects, so the next
                            // call starts from these values.
                            if (localGameInfo.id == info.id) {
                                info.accType = localGameInfo.accType;
                                // A persisted entry without MyGameInfo leaves the host game's
                                // shared hidden MyGameInfo in place.
                                if (localGameInfo.my_game_info != null)
                                    info.my_game_info = localGameInfo.my_game_info;
                            }
                        }
                    }

                }

            }
            return showBean;
        }
    }

    /**
     * Goes through getHostGames, so an id that the user's server choice swapped out of the array
     * is no longer found.
     */
    public GameInfo2 getHostGameById(int id) {
        GameStoreShowBean gameStoreShowBean = getHostGames();
        if (gameStoreShowBean != null) {
            if (gameStoreShowBean.getGameInfo2array() != null && gameStoreShowBean.getGameInfo2array().length > 0) {
                for (GameInfo2 info : gameStoreShowBean.getGameInfo2array()) {
                    if (info.id == id)
                        return info;
                }
            }
        }
        return null;
    }

    /**
     * Applies booking responses on a new thread after a 500 ms pause. An empty or null response
     * clears every booked flag first, since filledBookGameData ignores empty input.
     */
    public void setBookGameList(ArrayList<BookGameListResp> bookGameBeans, String from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //先睡眠
                ThreadHelper.Sleep(500L);
                //如果来源为空,需要清空所有游戏状态
                if (ListUtil.isEmpty(bookGameBeans)) {
                    // Only is_book on book_game_list entries is reset; store sections keep their
                    // flags.
                    GamesManager.getInstance().clearBookGameStatus(book_game_list);
                }
                filledBookGameData(bookGameBeans, from);
            }
        }).start();
    }

    /**
     * 填充预约游戏数据
     *
     * @param bookGameBeans
     */
    public synchronized void filledBookGameData(ArrayList<BookGameListResp> bookGameBeans, String tag) {
        // Empty or null input does nothing, so clearing has to go through clearBookGameStatus.
        if (bookGameBeans != null && bookGameBeans.size() > 0) {
            setOldVersionBookGameList(bookGameBeans, tag);
        }
    }

    /**
     * Reorders book_game_list: groups by game_online_time, sorts each group by start_game, orders
     * groups by their earliest start, flattens, then reapplies any stored booking responses.
     */
    private void sortBookGameList(String tag) {
        LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap = new LinkedHashMap<>();
        if (!ListUtil.isEmpty(book_game_list)) {
            translateListToMap(linkedHashMap);
            sortListOnMap(linkedHashMap);
            sortMap(linkedHashMap, tag);
            trainslateMapToList(linkedHashMap);
            //再次匹配所有游戏
            if (!ListUtil.isEmpty(bookGameRespList)) {
                // Reapplies bookGameRespList when it holds entries, after the reordering above.
                filledBookGameData(bookGameRespList, tag);
            }
        }
        LogUtil.e("", tag + " ****************************************************************** ");
    }

    /**
     * Groups by game_online_time in first-seen order; games sharing a value land in the same list.
     */
    private void translateListToMap(LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap) {
        for (GameInfo2 info : book_game_list) {
            String gameOnlineTime = info.game_online_time;
            if (linkedHashMap.containsKey(gameOnlineTime)) {
                ArrayList<GameInfo2> gameInfo2ArrayList = linkedHashMap.get(gameOnlineTime);
                if (ListUtil.isEmpty(gameInfo2ArrayList)) {
                    ArrayList<GameInfo2> gameInfo2ArrayList1 = new ArrayList<>();
                    gameInfo2ArrayList1.add(info);
                    linkedHashMap.put(gameOnlineTime, gameInfo2ArrayList1);
                } else {
                    gameInfo2ArrayList.add(info);
                    linkedHashMap.put(gameOnlineTime, gameInfo2ArrayList);
                }
            } else {
                ArrayList<GameInfo2> gameInfo2ArrayList = new ArrayList<>();
                gameInfo2ArrayList.add(info);
                linkedHashMap.put(gameOnlineTime, gameInfo2ArrayList);
            }
        }
    }

    /**
     * Each group is sorted by start_game and then only its first game keeps the group's
     * online-time label.
     */
    private void sortListOnMap(LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap) {
        if (null != linkedHashMap && linkedHashMap.size() > 0) {
            for (Map.Entry<String, ArrayList<GameInfo2>> entry : linkedHashMap.entrySet()) {
                ArrayList<GameInfo2> value = entry.getValue();
                String key = entry.getKey();
                if (!ListUtil.isEmpty(value)) {
                    sortByStartGame(value);
                    rebuildGameOnlineTime(key, value);
                }
            }
        }
    }

    /**
     * Leaves the group key on the first game only, so a group [G1, G2, G3] shows the label once,
     * above G1, and G2 and G3 carry an empty label.
     */
    private void rebuildGameOnlineTime(String key, ArrayList<GameInfo2> value) {
        if (!ListUtil.isEmpty(value)) {
            for (GameInfo2 info2 : value) {
                info2.game_online_time = "";
            }
            GameInfo2 gameInfo2 = value.get(0);
            gameInfo2.game_online_time = key;
        }
    }

    /**
     * Selection sort of the groups by the first game's start_game, which after sortListOnMap is
     * the group's earliest. First starts 300, 100, 200 come out as 100, 200, 300.
     */
    private void sortMap(LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap, String tag) {
        LinkedHashMap<String, ArrayList<GameInfo2>> temMap = new LinkedHashMap<>();
        temMap.putAll(linkedHashMap);

        LinkedHashMap<String, ArrayList<GameInfo2>> sortMap = new LinkedHashMap<>();

        if (temMap.size() > 0) {
            long compareNum = Long.MAX_VALUE;
            int size = temMap.size();
            // One pass per group: each pass scans what is left, moves the smallest into sortMap
            // and resets the threshold.
            for (int i = 0; i < size; i++) {
                Iterator<Map.Entry<String, ArrayList<GameInfo2>>> iterator = temMap.entrySet()
                        .iterator();
                Map.Entry<String, ArrayList<GameInfo2>> tempItem = null;
                while (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<GameInfo2>> item = iterator.next();
                    ArrayList<GameInfo2> value = item.getValue();
                    // Groups with no games are never picked, so they drop out of the rebuilt map.
                    if (ListUtil.isEmpty(value)) {
                        continue;
                    }

                    // start_game must be numeric here; Long.parseLong throws otherwise.
                    long startGameTime = Long.parseLong(value.get(0).start_game);
                    if (startGameTime < compareNum) {
                        tempItem = item;
                        compareNum = startGameTime;
                    }
                }
                if (tempItem != null) {
                    sortMap.put(tempItem.getKey(), tempItem.getValue());
                    temMap.remove(tempItem.getKey());
                }
                compareNum = Long.MAX_VALUE;
            }
        }


        // The original map is replaced only when at least one group was sorted.
        if (sortMap.size() > 0) {
            linkedHashMap.clear();
            linkedHashMap.putAll(sortMap);
        }
        printMap(sortMap, tag);
    }

    /**
     * Flattens the ordered groups back into book_game_list in place, so other holders of that list
     * see the new order.
     */
    private void trainslateMapToList(LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap) {
        ArrayList<GameInfo2> tempList = new ArrayList<>();
        if (null != linkedHashMap && linkedHashMap.size() > 0) {
            for (Map.Entry<String, ArrayList<GameInfo2>> entry : linkedHashMap.entrySet()) {
                ArrayList<GameInfo2> value = entry.getValue();
                if (!ListUtil.isEmpty(value)) {
                    tempList.addAll(value);
                }
            }
            if (!ListUtil.isEmpty(tempList)) {
                book_game_list.clear();
                book_game_list.addAll(tempList);

                printList(book_game_list, "");
            }
        }
    }

    /**
     * 清除游戏预约状态
     *
     * @param gameInfo2ArrayList
     */
    public void clearBookGameStatus(List<GameInfo2> gameInfo2ArrayList) {
        // Resets is_book to 0 on each given entry; the shared objects mean every list holding them
        // sees the change.
        if (ListUtil.isEmpty(gameInfo2ArrayList)) {
            return;
        }

        for (GameInfo2 gameInfo2 : gameInfo2ArrayList) {
            gameInfo2.is_book = 0;
        }
    }

    /**
     * start_game is multiplied by 1000 before formatting, so it is stored in seconds.
     */
    private void printMap(LinkedHashMap<String, ArrayList<GameInfo2>> linkedHashMap, String tag) {
        if (linkedHashMap.size() > 0) {
            for (Map.Entry<String, ArrayList<GameInfo2>> entry : linkedHashMap.entrySet()) {
                String key = entry.getKey();
                ArrayList<GameInfo2> value = entry.getValue();
                if (value != null && value.size() > 0) {
                    for (GameInfo2 gameInfo2 : value) {
                        LogUtil.e("" + key + " " + gameInfo2.report_game_name + " ---->  ",
                                  TimeHelper.StampToString(Long.parseLong(gameInfo2.start_game) * 1000L) + " -- " + gameInfo2.start_game);
                    }
                }
            }
        }
    }


    /**
     * Copies is_book from each response onto the book_game_list entry with the same id; a
     * virtual_num of 0 keeps the existing display count. Empty responses clear every flag, and an
     * empty book list returns at once.
     */
    public synchronized void setOldVersionBookGameList(ArrayList<BookGameListResp> bookGameBeans, String tag) {
        try {
            if (book_game_list == null || book_game_list.size() < 1) {
                return;
            } else {
                if (bookGameBeans == null || bookGameBeans.size() < 1) {
                    Iterator<GameInfo2> iterator = book_game_list.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().is_book = 0;
                    }
                    return;
                }
            }
            for (GameInfo2 info : book_game_list) {
                for (BookGameListResp bookGameResp : bookGameBeans) {
                    if (info.id == bookGameResp.getBook_game_id()) {
                        info.is_book = bookGameResp.getIs_book();
                        if (bookGameResp.getVirtual_num() != 0) {
                            LogUtil.e("旧预约人数刷新_" + tag, "" + info.order_show_min_num + "" + bookGameResp.getVirtual_num());
                            info.order_show_min_num = bookGameResp.getVirtual_num();
                        }

                        // Only the first response with a matching id is used for each game.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int i = 0;
    /**
     * Applies booking responses to the store sections and to the booking tag list of
     * game_store_total_map, which hold entries that book_game_list may not.
     */
    private synchronized void setNewVersionBookGameList(ArrayList<BookGameListResp> bookGameBeans, String tag) {
        refreshGameStoreShowList(bookGameBeans);
        refreshGameStoreTatalMap(bookGameBeans);
    }

    /**
     * Same id matching as setOldVersionBookGameList, applied to each store section's game array;
     * empty responses clear is_book in every section.
     */
    private void refreshGameStoreShowList(ArrayList<BookGameListResp> bookGameBeans) {
        if (game_store_show_list == null || game_store_show_list.size() < 1) {
            return;
        } else {
            // Counts calls that found store sections.
            i += 1;
            for (int j = 0; j < game_store_show_list.size(); j++) {
                GameStoreShowBean bean = game_store_show_list.get(j);
                if (bean != null) {
                    GameInfo2[] gameInfo2array = bean.getGameInfo2array();
                    if (gameInfo2array == null || gameInfo2array.length <= 0) {
                        continue;
                    } else {
                        if (bookGameBeans == null || bookGameBeans.size() < 1) {
                            for (GameInfo2 info : gameInfo2array) {
                                info.is_book = 0;
                            }
                            continue;
                        }
                    }
                    for (GameInfo2 info : gameInfo2array) {
                        for (BookGameListResp bookGameResp : bookGameBeans) {
                            if (info.id == bookGameResp.getBook_game_id()) {
                                info.is_book = bookGameResp.getIs_book();
                                if (bookGameResp.getVirtual_num() != 0) {
                                    LogUtil.e(j + "", info.order_show_min_num + "" + bookGameResp.getVirtual_num());
                                    info.order_show_min_num = bookGameResp.getVirtual_num();
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Uses the same booking tag text that buildSpecileChoiceGameList used as a map key, looked up
     * through the string resource.
     */
    private void refreshGameStoreTatalMap(ArrayList<BookGameListResp> bookGameBeans) {
        String key = UIUtility.getTextResource(R.string.game_type_book);
        if (game_store_total_map != null && game_store_total_map.size() >= 1) {
            if (game_store_total_map.containsKey(key)) {
                ArrayList<GameInfo2> gameInfo2ArrayList = game_store_total_map.get(key);
                if (gameInfo2ArrayList != null && gameInfo2ArrayList.size() >= 1) {
                    if (bookGameBeans == null || bookGameBeans.size() < 1) {
                        Iterator<GameInfo2> iterator = gameInfo2ArrayList.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().is_book = 0;
                        }
                        return;
                    }
                    for (GameInfo2 info : gameInfo2ArrayList) {
                        for (BookGameListResp bookGameResp : bookGameBeans) {
                            if (info.id == bookGameResp.getBook_game_id()) {
                                info.is_book = bookGameResp.getIs_book();
                                if (bookGameResp.getVirtual_num() != 0) {
                                    LogUtil.e("新预约人数刷新_更多", "" + info.order_show_min_num + "" + bookGameResp.getVirtual_num());
                                    info.order_show_min_num = bookGameResp.getVirtual_num();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty or null list keeps the previous limit-free data; otherwise it replaces it. The
     * reload runs on the thread pool because loadData re-reads gameLimitFreeBeanList while
     * parsing, and the handler gets message 2008 once the reload returns.
     */
    public void setGameLimitFree(List<GameLimitFreeResp.GameLimitFreeBean> list, Handler mHandle) {
        if (!ListUtil.isEmpty(list)) {
            gameLimitFreeBeanList.clear();
            gameLimitFreeBeanList.addAll(list);
        }
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                loadData("setGameLimitFree");
                if (mHandle != null) {
                    Message message = new Message();
                    message.what = 2008;
                    mHandle.sendMessageDelayed(message, 0L);
                }
            }
        });
    }

    /**
     * Returns the live static list, not a copy.
     */
    public ArrayList<GameLimitFreeResp.GameLimitFreeBean> getGameLimitFree() {
        return gameLimitFreeBeanList;
    }

    /**
     * 主机游戏加速时保存加速类型到本地游戏列表
     *
     * @param gameInfo2
     */
    public void saveSingleZoneHostGameAccType(GameInfo2 gameInfo2) {
        // Writes accType onto the persisted entry with the same id, only for host games, then
        // saves the whole list back.
        ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
        if (localGameList != null && !localGameList.isEmpty()) {
            for (GameInfo2 localGameInfo : localGameList) {
                if (gameInfo2.isHostGame && localGameInfo.id == gameInfo2.id) {
                    localGameInfo.accType = gameInfo2.accType;
                    break;
                }
            }
        }
        SharedPreferencesUtils.setLocalGameList(localGameList, "主机游戏加速时保存加速类型");
    }

    /**
     * Returns a copy of the section list and replaces multi-server games in each section with the
     * limit-free variant or the user's chosen server. The copy holds the same bean objects as the
     * stored list.
     */
    public ArrayList<GameStoreShowBean> getGameStoreShowList() {
        //每次显示商店列表要刷新多区服游戏
        ArrayList<GameStoreShowBean> showBeans = getGameStoreOriginalShowList();
        HashMap<Integer, GameInfo2> hashMap = SharedPreferencesUtils.getUserSelectGameServerMap();
        if (showBeans.size() > 0) {
            for (GameStoreShowBean bean : showBeans) {
                reChangeMultiServerGameByUser(bean.getGameInfo2array(), hashMap);
            }
        }
        return showBeans;
    }

    /**
     * 根据游戏ID确定游戏属于哪个分区
     *
     * @param gameID
     * @return
     */
    public GameStoreShowBean getGameStoreShowBean(int gameID) {
        // Searches after user substitution, so a chosen server's id is found in its section.
        ArrayList<GameStoreShowBean> gameStoreShowListsTemList = getGameStoreShowList();
        if (gameStoreShowListsTemList != null && gameStoreShowListsTemList.size() > 0) {
            for (GameStoreShowBean bean : gameStoreShowListsTemList) {
                GameInfo2[] gameInfo2array = bean.getGameInfo2array();
                if (gameInfo2array != null && gameInfo2array.length > 0) {
                    for (GameInfo2 gameInfo2 : gameInfo2array) {
                        if (gameInfo2.id == gameID) {
                            return bean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据用户选择的游戏刷新多区服游戏
     * 有限免游戏的话,默认显示限免游戏,否则使用用户选择的游戏
     *
     * @param gameInfo2s
     */
    public void reChangeMultiServerGameByUser(GameInfo2[] gameInfo2s, HashMap<Integer, GameInfo2> hashMap) {
        // Replaces entries in place. Within a multi-server group a variant
        // DolphinController.getFreeGame picks from the group wins; otherwise the user's stored
        // choice replaces the entry when its id differs. Games without variants are untouched.
        if (null == gameInfo2s || gameInfo2s.length <= 0) {
            return;
        }

        if (null == multi_server_game_map || multi_server_game_map.size() <= 0) {
            return;
        }

        for (int i = 0; i < gameInfo2s.length; i++) {
            GameInfo2 mainGame2 = gameInfo2s[i];
            if (multi_server_game_map.containsKey(mainGame2.game_type_id)) {
                ArrayList<GameInfo2> game_list = multi_server_game_map.get(mainGame2.game_type_id);
                GameInfo2 g = DolphinController.getFreeGame(game_list);
                if (null != g) {
                    // The free variant wins even over a stored user choice.
                    gameInfo2s[i] = g;
                    continue;
                }

                //如果用户有选择,就刷新数据
                if (hashMap == null || hashMap.size() <= 0) {
                    continue;
                }

                if (!hashMap.containsKey(mainGame2.game_type_id)) {
                    continue;
                }

                //如果用户选择的游戏和当前游戏不一致,替换成用户选择游戏
                GameInfo2 userSelectGame = hashMap.get(mainGame2.game_type_id);
                if (userSelectGame == null) {
                    continue;
                }
                if (mainGame2.id == userSelectGame.id) {
                    continue;
                }

                gameInfo2s[i] = userSelectGame;
                continue;
            }
        }
    }


    /**
     * 刷新队列数据
     *
     * @param gameInfo2List
     */
    public void reChangeMultiServerGameByUser(List<GameInfo2> gameInfo2List) {
        // Same user-choice substitution for lists, without the limit-free step; entries without
        // variants, or without a stored choice, stay as they are.
        if (null == gameInfo2List || gameInfo2List.size() <= 0) {
            return;
        }

        // Read before the multi-server check, so the stored map is loaded even when no
        // multi-server games exist.
        HashMap<Integer, GameInfo2> userSelectGameServerMap = SharedPreferencesUtils.getUserSelectGameServerMap();

        if (null == multi_server_game_map || multi_server_game_map.size() <= 0) {
            return;
        }

        for (int i = 0; i < gameInfo2List.size(); i++) {
            GameInfo2 gameInfo2 = gameInfo2List.get(i);
            if (isMultiServerGame(gameInfo2)) {
                if (userSelectGameServerMap == null || userSelectGameServerMap.size() <= 0) {
                    continue;
                }

                if (userSelectGameServerMap.get(gameInfo2.game_type_id) == null) {
                    continue;
                }
                //如果用户选择的游戏和当前游戏不一致,替换成用户选择游戏
                if (gameInfo2.id != userSelectGameServerMap.get(gameInfo2.game_type_id).id) {
                    // Replaced with the stored GameInfo2 object from preferences.
                    gameInfo2List.set(i, userSelectGameServerMap.get(gameInfo2.game_type_id));
                }
            }
        }
    }

    /**
     * 如果正在加速的游戏与传入游戏属于同一多区服游戏,返回正在加速的游戏
     *
     * @param gameInfo2
     * @return
     */
    public GameInfo2 rebuildAccingMultiServerGame(GameInfo2 gameInfo2) {
        // While acceleration is starting or running, a request for a different server of the game
        // being accelerated returns the running server instead. Running id 12 with variants [12,
        // 15]: a call with id 15 returns 12; any other case returns the argument.
        if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
            GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
            if (currentAccGame.id != gameInfo2.id) {
                if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                    ArrayList<GameInfo2> gameInfo2ArrayList = GamesManager.getInstance().getMultiServerGame(gameInfo2);
                    if (gameInfo2ArrayList != null && gameInfo2ArrayList.size() > 0) {
                        boolean isExit = false;
                        for (GameInfo2 info : gameInfo2ArrayList) {
                            if (info.id == currentAccGame.id) {
                                isExit = true;
                                break;
                            }
                        }
                        if (isExit) { //存在于列表中，刷新
                            return currentAccGame;
                        }
                    }
                }
            }
        }
        return gameInfo2;
    }

    public int getAll_game_charge() {
        return all_game_charge;
    }

    public void setAll_game_charge(int all_game_charge) {
        this.all_game_charge = all_game_charge;
    }

    public int getAll_game_charge_download() {
        return all_game_charge_download;
    }

    public void setAll_game_charge_download(int all_game_charge_download) {
        this.all_game_charge_download = all_game_charge_download;
    }


    /**
     * Returns a shallow copy taken under this object's lock, so callers can add or remove sections
     * without touching the stored list.
     */
    private ArrayList<GameStoreShowBean> getGameStoreOriginalShowList() {
        synchronized (this) {
            ArrayList<GameStoreShowBean> game_store_show_list_tem = new ArrayList<>();
            //返回副本,避免外部修改原列表
            if (game_store_show_list != null) {
                game_store_show_list_tem.addAll(game_store_show_list);
            }
            return game_store_show_list_tem;
        }
    }


    /**
     * 根据分类将游戏列表进行多区服游戏初始化
     *
     * @param gameStoreLibs
     */
    private void initGameStoreTotalMap(HashMap<String, ArrayList<GameInfo2>> gameStoreLibs) {
        // Collapses multi-server duplicates inside every tag list; any exception is printed and
        // the remaining tags are left as they are.
        try {
            if (gameStoreLibs == null || gameStoreLibs.size() <= 0) {
                return;
            }

            Iterator<String> iterator = gameStoreLibs.keySet().iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                ArrayList<GameInfo2> value = gameStoreLibs.get(type);
                initGameInfo2ArrayList(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After collapsing, each tag list is ordered by sortGameByNewRule: ascending sub_page_sort,
     * ties by descending id.
     */
    private void initGameStoreTotalMap() {
        initGameStoreTotalMap(game_store_total_map);

        //更新完成后,设置排序规则
        if (game_store_total_map != null && game_store_total_map.size() > 0) {
            for (Map.Entry<String, ArrayList<GameInfo2>> entry : game_store_total_map.entrySet()) {
                ArrayList<GameInfo2> info2ArrayList = entry.getValue();
                if (info2ArrayList != null && info2ArrayList.size() > 0) {
                    sortGameByNewRule(info2ArrayList);
                }
            }
        }
    }

    /**
     * 将游戏分发到游戏商店的分类列表
     *
     * @param gameInfo2
     */
    public void buildNewVersionGameStoreDatas(GameInfo2 gameInfo2) throws JSONException {
        // Channel-shielded games never reach the store tag lists, though they are still in the
        // catalogue buckets.
        if (!gameInfo2.isShieldByChannel) {
            //分发游戏到特定数据列表中
            distributeGameInfoToList(gameInfo2);
        }

    }

    /**
     * Section definitions come from the "game_lib" JSON text; their game arrays are filled later
     * by fillGameLib.
     */
    private void buildGameLib(JSONObject jsonObject) {
        if (game_store_show_list != null) {
            game_store_show_list.clear();
        } else {
            game_store_show_list = new ArrayList<>();
        }

        String json = JsonParser.getString(jsonObject, "game_lib", "");
        game_store_show_list = JsonParser.parseString2List(json, GameStoreShowBean.class);
    }

    /**
     * Fills each section with up to 9 games from the tag list its key names, filtered by the
     * section's game type. It walks backwards so removing a section that ends up empty does not
     * skip the next one.
     */
    private void fillGameLib() {
        if (null == game_store_show_list || game_store_show_list.size() < 1) {
            return;
        }

        for (int i = game_store_show_list.size() - 1; i >= 0; i--) {
            GameStoreShowBean showBean = game_store_show_list.get(i);
            if (null != showBean) {
                showBean.getGame_id();
                //使用什么方法取的数据列表
                List<String> typeList = showBean.getDetail_page_segment_title();
                // The first segment title is the key when present; otherwise the section's own
                // game type is.
                String key = "";
                if (typeList != null && typeList.size() > 0) {
                    key = typeList.get(0);
                } else {
                    key = showBean.getGame_type();
                }
                //为了效率, 判断是否存在当前类型
                if (game_store_total_map.containsKey(key)) {
                    // Sections whose key has no tag list keep whatever array they had.
                    String game_type = showBean.getGame_type();
                    // Works on a copy because fliteGameInfo2listByGameType clears and refills the
                    // list it receives.
                    ArrayList<GameInfo2> gameInfo2ArrayList = new ArrayList<>();
                    ArrayList<GameInfo2> tem = game_store_total_map.get(key);
                    if (!ListUtil.isEmpty(tem)) {
                        gameInfo2ArrayList.addAll(tem);
                    }

                    List<GameInfo2> game2s = fliteGameInfo2listByGameType(gameInfo2ArrayList, game_type);
                    //游戏库最多显示9个数据
                    int end = 9;
                    // 14 matching games would show only the first 9.
                    if (game2s.size() > end) {
                        game2s = game2s.subList(0, end);
                    }

                    showBean.setGameInfo2array(game2s.toArray(new GameInfo2[game2s.size()]));
                    // An empty section is dropped from the store list.
                    if (game2s.size() == 0) {
                        game_store_show_list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Newest add_time first; the comparator returns 1 when o1 is earlier, pushing it later.
     */
    private void sortByAddTime(ArrayList<GameInfo2> gameInfo2ArrayList) {
        if (gameInfo2ArrayList != null && gameInfo2ArrayList.size() > 0) {
            Collections.sort(gameInfo2ArrayList, new Comparator<GameInfo2>() {
                @Override
                public int compare(GameInfo2 o1, GameInfo2 o2) {
                    //返回为1, 交换位置
                    if (TimeHelper.getDate(o1.add_time).before(TimeHelper.getDate(o2.add_time))) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Ascending start_game; start_game must parse as a long.
     */
    private void sortByStartGame(ArrayList<GameInfo2> gameInfo2ArrayList) {
        if (gameInfo2ArrayList != null && gameInfo2ArrayList.size() > 0) {
            Collections.sort(gameInfo2ArrayList, new Comparator<GameInfo2>() {
                @Override
                public int compare(GameInfo2 o1, GameInfo2 o2) {
                    //返回为1, 交换位置
                    if (Long.parseLong(o1.start_game) > Long.parseLong(o2.start_game)) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * 依据游戏类型(游戏标签)筛选
     *
     * @param gameInfo2sList 所有游戏列表
     * @param sGameType      游戏分类
     * @return
     */
    public ArrayList<GameInfo2> fliteGameInfo2listByGameType(ArrayList<GameInfo2> gameInfo2sList, String sGameType) {
        // Filters the given list in place and returns it. Games without a game_type_array are
        // dropped, multi-server games are kept whatever their type, and the rest match when the
        // array's JSON text contains sGameType as a substring, so ["ARPG"] passes a filter for
        // "RPG".
        ArrayList<GameInfo2> game2List = new ArrayList<>();
        if (gameInfo2sList == null || gameInfo2sList.size() == 0) {
            return game2List;
        }

        for (GameInfo2 g : gameInfo2sList) {
            if (g.game_type_array == null || TextUtils.isEmpty(g.game_type_array.toString())) {
                continue;
            }

            //多区服游戏默认保留
            if (multi_server_game_map != null && multi_server_game_map.containsKey(g.game_type_id)) {
                // Kept before the type check, so a multi-server game appears in any filtered
                // section of its tag list.
                game2List.add(g);
                continue;
            }

            String game_type_str = g.game_type_array.toString();
            if (game_type_str.contains(sGameType)) {
                game2List.add(g);
            }
        }
        //清空原始分类数据
        gameInfo2sList.clear();

        if (game2List.size() > 0) {
            gameInfo2sList.addAll(game2List);
        }
        // The same list object passed in, now holding only the kept games.
        return gameInfo2sList;
    }

    /**
     * 判断游戏预约时间是否有效
     *
     * @param gameInfo2
     * @return
     */
    public boolean checkBookGameTimeIsAvilable(GameInfo2 gameInfo2) {
        // True only when start_game parses and is strictly later than
        // AccelerateApplication.mInterfaceTime; an empty start_game gives false.
        if (gameInfo2 != null && !TextUtils.isEmpty(gameInfo2.start_game)) {
            long gameStartTimeStamp = Long.parseLong(gameInfo2.start_game);
            if (gameStartTimeStamp > AccelerateApplication.mInterfaceTime) {
                return true;
            }
        }
        return false;
    }


    /**
     * One game can end up in many tag lists: one per entry in its type, category and area arrays.
     */
    private void distributeGameInfoToList(GameInfo2 gameInfo2) throws JSONException {
        //游戏类型
        if (gameInfo2.game_type_array != null && gameInfo2.game_type_array.length() > 0) {
            //加入列表
            buildSpecileChoiceGameList(gameInfo2, gameInfo2.game_type_array);
        }
        //分类
        if (gameInfo2.game_category_array != null && gameInfo2.game_category_array.length() > 0) {
            //加入列表
            buildSpecileChoiceGameList(gameInfo2, gameInfo2.game_category_array);
        }
        //地区
        if (gameInfo2.game_area_array != null && gameInfo2.game_area_array.length() > 0) {
            //加入列表
            buildSpecileChoiceGameList(gameInfo2, gameInfo2.game_area_array);
        }
    }


    /**
     * 将游戏加入到指定标签的列表中
     */
    private void buildSpecileChoiceGameList(GameInfo2 gameInfo2, JSONArray types) throws JSONException {
        // Adds the game under each non-empty tag. The booking tag accepts only games with a future
        // start_game, the free tag only games on limit-free and not already listed, and every
        // other tag accepts the game unconditionally.
        if (game_store_total_map == null) {
            game_store_total_map = new HashMap<>();
        }

        for (int i = 0; i < types.length(); i++) {

            String type = types.getString(i);
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            if (!game_store_total_map.containsKey(type)) {
                game_store_total_map.put(type, new ArrayList<GameInfo2>());
            }
            ArrayList<GameInfo2> info2ArrayList = game_store_total_map.get(type);
            if (info2ArrayList == null) {
                info2ArrayList = new ArrayList<>();
            }

            if (UIUtility.getTextResource(R.string.game_type_book).equals(type)) {
                if (checkBookGameTimeIsAvilable(gameInfo2)) { //时间有效才显示
                    info2ArrayList.add(gameInfo2);
                }
            } else if (UIUtility.getTextResource(R.string.game_type_free).equals(type)) {
                // The free tag checks for duplicates because the same tag can come from more than
                // one array of one game.
                if (DolphinController.checkIsOnLimitFree(gameInfo2) && !onList(gameInfo2, info2ArrayList)) { //限时免费游戏去除重复游戏
                    info2ArrayList.add(gameInfo2);
                    TestUtils.printFreeGameInfo2List(info2ArrayList);
                }
            } else {
                info2ArrayList.add(gameInfo2);
            }
        }
    }

    private boolean onList(GameInfo2 gameInfo2, ArrayList<GameInfo2> info2ArrayList) {
        if (info2ArrayList.size() > 0) {
            for (GameInfo2 info2 : info2ArrayList) {
                if (info2.id == gameInfo2.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 构建下载记录的文件ID
     */
    private String buildFileInfoId(GameDownloadInfo download_info, String file_path) {
        // Key for the download record: res_url plus the temporary file path, or for types 3 and 6
        // the obb URL plus the obb temporary path. When CDN is enabled with a host string, the
        // host in the combined key is replaced as well.
        String file_info_id;
        if (download_info.download_type != 3 && download_info.download_type != 6) {
            file_info_id = download_info.res_url + file_path;
        } else {
            file_info_id = download_info.res_url_obb + new File(GameDownloadManager.getInstance()
                    .getObbTmpFilePath(PathHelper.getFileNameFromUrl(download_info.res_url_obb))).getAbsolutePath();
        }
        return download_info.enable_cdn && !TextUtils.isEmpty(download_info.cdn_string)
                ? ConfigUtil.replaceHost(file_info_id, download_info.cdn_string) : file_info_id;
    }

    /**
     * Read under this object's lock, so a caller waits while loadData, which holds the same lock,
     * is still parsing.
     */
    public String getFileVersion() {
        synchronized (this) {
            return file_version_;
        }
    }

    public String getDnsServer1() {
        synchronized (this) {
            return dns_server_1_;
        }
    }

    public String getDnsServer2() {
        synchronized (this) {
            return dns_server_2_;
        }
    }

    /**
     * Flattens the buckets in bucket order, so games come grouped by the first letter of their
     * pinyin with non-letter names last.
     */
    public ArrayList<GameInfo2> getGameInfoList() {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_lists = new ArrayList<GameInfo2>();
            if (null != game_info_lists2_) {
                for (int i = 0; i < game_info_lists2_.size(); i++) {
                    ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(i);
                    if (null != game_info2_arraylist && game_info2_arraylist.size() > 0) {
                        game_info_lists.addAll(game_info2_arraylist);
                    }
                }
            }
            return game_info_lists;
        }
    }

    /**
     * A copy of book_game_list taken under the lock, in the order sortBookGameList left it.
     */
    public ArrayList<GameInfo2> getGameInfoListBookGameList() {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_lists = new ArrayList<GameInfo2>();
            if (null != book_game_list) {
                game_info_lists.addAll(book_game_list);
            }
            return game_info_lists;
        }
    }

    /**
     * Runs on the calling thread and performs a network request. A fixed 43-character prefix is
     * dropped before decryption, and the parsed "data" list feeds loadData's download parsing, so
     * it only takes effect for loads that run after it.
     */
    public void loadGamesUpdateInfoResource() {
        if (ConfigsManager.getInstance().isGameAutoUpdate()) {
            String s = ConfigsManager.getInstance().getGameAutoUpdateResourceUrl();
            WebCommunicator webCommunicator = WebCommunicator.getInstance();
            String enCodedString = webCommunicator.sendMessageReturnWithOkHttp(s);
            if (!TextUtils.isEmpty(enCodedString)) {
                String cutEnCodedString = enCodedString.substring(43);
                String deCodedString = WebCommunicator.decrypt(cutEnCodedString, gamesUpdateResourceDecryptKey);
                if (!TextUtils.isEmpty(deCodedString)) {
                    LogUtil.e("游戏自动更新资源文件解密结果：", deCodedString);
                    JSONObject gameAutoUpdateJsoObject = JsonParser.parseString(deCodedString);
                    if (gameAutoUpdateJsoObject != null) {
                        gameAutoUpdateInfoBeans = JsonParser.getList(gameAutoUpdateJsoObject, "data", GameAutoUpdateInfoBean.class);
                    }
                }
            }
        }
    }

    /**
     * 解析游戏配置文件
     *
     * @param from 调用来源
     */
    public synchronized void loadData(String from) {
        // Parses the whole games file and rebuilds every catalogue structure. It holds this
        // object's lock throughout; a failed decode or parse leaves the previous catalogue in
        // place and skips the device scan at the end.
        TunnelLog.log(from + "初始化 GamesManager loadData()--------  开始");
        long startTime = System.currentTimeMillis();

        // The installed-games manager is created even when the load below is skipped.
        if (null == my_game_manager_) {
            my_game_manager_ = new MyGamesManager();
        }

        // Returns without reloading while the static loading flag is set.
        if (is_loading_) {
            return;
        }

        is_loading_ = true;

        String game_list_string = null;
        // Up to three decode attempts, stopping at the first non-empty result.
        for (int i = 0; i < 3; i++) {
            game_list_string = DQAcceleratorJni.DecodeMjf(gamesConfigsPath());
            try {
                if (!TextUtils.isEmpty(game_list_string)) {
                    //解析成功则退出重试
                    break;
                }
            } catch (Error error) {
                TunnelLog.log("GamesManager, loadData" + " error:" + error.getMessage() + ", game_list_string:" + game_list_string);
            }

        }
        ApiLogUtils.e("DQAcceleratorJni.DecodeMjf", "GamesManager in 253");

        int game_count = 0;
        // A null parse result skips every rebuild below, so the previous lists stay as they were.
        JSONObject game_list = JsonParser.parseString(game_list_string);
        if (null != game_list) {
            file_version_ = JsonParser.getString(game_list, "file_version", "");
            dns_server_1_ = JsonParser.getString(game_list, "dns_server_1", "");
            dns_server_2_ = JsonParser.getString(game_list, "dns_server_2", "");
            JSONObject add_user_info_obj = JsonParser.getObject(game_list, "global_config_info");
            if (null != add_user_info_obj) {
                JSONObject global_config_obj = JsonParser.getObject(add_user_info_obj, "login_view_lab_icon");
                showLoginLabel = JsonParser.getInt(global_config_obj, "show_login_view_lab_icon", 0);
                loginLabelImgName = JsonParser.getString(global_config_obj, "name", "");
                loginLabelImgHash = JsonParser.getString(global_config_obj, "hash", "");

                //读取控制热门推荐游戏配置
                JSONArray jsonArray = JsonParser.getJSONArray(add_user_info_obj, "config_recommend_game");
                // Only the first element of config_recommend_game is read.
                if (null != jsonArray && jsonArray.length() > 0) {
                    JSONObject jsonObjectFromArray = JsonParser.getObjectFromArray(jsonArray, 0);
                    if (null != jsonObjectFromArray) {
                        config_recommend_game_id = JsonParser.getInt(jsonObjectFromArray, "", 0);
                    }

                }

                // Also drives reBuildLayoutType4ListInfo, which removes layout-4 sections when
                // this list is empty.
                game_category_info_list = JsonParser.getList(add_user_info_obj, "game_category_info", GameCategoryInfoBean.class);
                allow_use_pre_manual_select_acc_line = JsonParser.getInt(add_user_info_obj, "allow_use_pre_manual_select_acc_line", 0);
                allow_manual_select_acc_line = JsonParser.getInt(add_user_info_obj, "allow_manual_select_acc_line", 0);

            }

            try {
                // A malformed game_lib is printed and the load continues without store sections.
                buildGameLib(game_list);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared up front because entries are only ever appended during parsing.
            if (game_store_total_map != null) {
                game_store_total_map.clear();
            } else {
                game_store_total_map = new HashMap<>();
            }

            if (multi_server_game_map != null) {
                multi_server_game_map.clear();
            } else {
                multi_server_game_map = new HashMap<>();
            }

            // Group info is rebuilt as a new map each load.
            group_lists_ = new HashMap<Integer, GroupInfo>();
            JSONArray group_list_array = JsonParser.getJSONArray(game_list, "groups");
            if (null != group_list_array) {
                for (int i = 0; i < group_list_array.length(); i++) {
                    JSONObject group = JsonParser.getObjectFromArray(group_list_array, i);
                    if (null != group) {
                        GroupInfo group_info = new GroupInfo();
                        group_info.group_id = JsonParser.getInt(group, "group_id", 0);
                        group_info.acc_line_id = JsonParser.getInt(group, "", 0);
                        group_info.group_name = JsonParser.getString(group, "group_name", "");
                        group_info.group_name_pinyin = JsonParser.getString(group, "group_name_pinyin", "");
                        group_info.default_line_type = JsonParser.getInt(group, "default_line_type", 0);
                        group_info.config_1 = JsonParser.getInt(group, "config_1", 0);
                        group_info.config_2 = JsonParser.getInt(group, "config_2", 0);
                        group_info.dns_option = JsonParser.getInt(group, "dns_option", 0);
                        group_info.local_dns = JsonParser.getInt(group, "local_dns", 0);
                        group_info.lan_bypass = JsonParser.getInt(group, "lan_bypass", 0);
                        group_lists_.put(group_info.group_id, group_info);
                    }
                }
            }

            // Fresh buckets each load, so lookups never see games from an earlier file.
            game_info_lists2_ = new ArrayList<ArrayList<GameInfo2>>(kGameInfoListCatalogSize);
            for (int i = 0; i < kGameInfoListCatalogSize; i++) {
                ArrayList<GameInfo2> game_info2_arraylist = new ArrayList<GameInfo2>();
                game_info_lists2_.add(game_info2_arraylist);
            }
            game_info_lists_last_ = new ArrayList<ArrayList<GameInfo2>>(kGameInfoListCatalogSize);
            for (int i = 0; i < kGameInfoListCatalogSize; i++) {
                ArrayList<GameInfo2> game_info2_arraylist = new ArrayList<GameInfo2>();
                game_info_lists_last_.add(game_info2_arraylist);
            }

            // A new list object; callers of getDownloadGameInfoLists already got copies of the old
            // one.
            download_game_info_lists_ = new ArrayList<GameInfo2>();

            // Cleared in place rather than replaced, so holders of this list see it emptied and
            // refilled.
            if (book_game_list != null) {
                book_game_list.clear();
            } else {
                book_game_list = new ArrayList<>();
            }

            // Replaced each load, so getMy_Game_info_nopackage sees only this file's no-package
            // games.
            myGameInfo_nopackage = new ArrayList<GameInfo2>();

            hot_search_lists_ = new HashMap<Integer, String>();
            hot_search_GameInfo_lists_ = new ArrayList<GameInfo2>();
            game_group_lists_ = new HashMap<Integer, ArrayList<GameInfo2>>();

            // commonInfo keeps its previous value when this section is missing.
            JSONObject common_info = JsonParser.getObject(game_list, "common_info");
            if (null != common_info) {
                all_game_charge = JsonParser.getInt(common_info, "all_game_charge", 1);
                all_game_charge_download = JsonParser.getInt(common_info, "all_game_charge_download", 1);

                commonInfo = new CommonInfo();
                commonInfo.all_game_charge = all_game_charge;
                commonInfo.all_game_charge_download = all_game_charge_download;
                commonInfo.area_rate = JsonParser.getInt(common_info, "area_rate", 0);
                commonInfo.loss_rate = JsonParser.getInt(common_info, "loss_rate", 0);
                commonInfo.ping_calc_method = JsonParser.getInt(common_info, "ping_calc_method", 0);
                commonInfo.prior_area_rate = JsonParser.getInt(common_info, "prior_area_rate", 0);
            }

            // Channel name, temporary download directory and CPU support bits are read once for
            // all games.
            String channel_name = ApkTool.getCurrentChannelName();
            String tmp_dir = PathHelper.tmpDownDirectory();
            int cpu_support_mode = DeviceHelper.getCpuSupportMode();

            /**
             * 解析主机游戏信息
             */
            JSONArray host_araay = JsonParser.getJSONArray(game_list, "host_games");

            // Host games go through the same bucket and multi-server bookkeeping as regular games
            // but take no download or booking data.
            if (host_araay != null) {
                if (hostGame == null) {
                    hostGame = new GameStoreShowBean(6);
                }
                ArrayList<GameInfo2> hostGameArray = new ArrayList<>();
                // One MyGameInfo marked hidden is shared by every host game, so a change to it
                // shows on all of them.
                MyGamesManager.MyGameInfo myGameInfo = new MyGamesManager.MyGameInfo();
                myGameInfo.isNotShowGame = true;
                for (int k = 0; k < host_araay.length(); k++) {
                    JSONObject object = JsonParser.getObjectFromArray(host_araay, k);
                    GameInfo2 gameInfo2 = new GameInfo2();
                    gameInfo2.isHostGame = true;
                    gameInfo2.my_game_info = myGameInfo;
                    gameInfo2.id = JsonParser.getInt(object, "", 0);
                    gameInfo2.name = JsonParser.getString(object, "name", "");
                    gameInfo2.translate = JsonParser.getBoolean(object, "translate", false);
                    IndependentAuthBean independentAuthBean = new IndependentAuthBean();
                    // A charge of 1, or no charge field, leaves acceleration unpaid.
                    boolean acc = JsonParser.getInt(object, "charge", 1) != 1;
                    independentAuthBean.setAcc(acc);
                    gameInfo2.independentAuthBean = independentAuthBean;
                    gameInfo2.name_pinyin = JsonParser.getString(object, "name_pinyin", "");
                    gameInfo2.report_game_area = JsonParser.getString(object, "report_game_area", "");
                    gameInfo2.report_game_name = gameInfo2.name.replace("\n", " ");
                    gameInfo2.sub_page_sort = JsonParser.getInt(object, "sub_page_sort", 0);
                    // A sub_page_sort below 1 becomes 9999999, so unranked games sort after ranked
                    // ones under sortGameByNewRule.
                    if (gameInfo2.sub_page_sort < 1) {
                        gameInfo2.sub_page_sort = 9999999;
                    }
                    gameInfo2.report_game_area = JsonParser.getString(object, "report_game_area", "");
                    gameInfo2.hot = JsonParser.getInt(object, "hot", 0);

                    gameInfo2.game_category_array = JsonParser.getJSONArray(object, "game_category");
                    gameInfo2.game_type_array = JsonParser.getJSONArray(object, "game_type");

                    gameInfo2.game_type_id = JsonParser.getInt(object, "game_type_id", -1);
                    gameInfo2.game_type_id_name = JsonParser.getString(object, "game_type_id_name", "");
                    gameInfo2.game_server_sort = JsonParser.getInt(object, "game_server_sort", -1);
                    gameInfo2.game_server_type = JsonParser.getString(object, "game_server_type", "");
                    // Only positive game_type_id values join the multi-server map; the default is
                    // -1.
                    if (gameInfo2.game_type_id > 0) {
                        //加入到map中
                        putGameToMultiServerGampMap(multi_server_game_map, gameInfo2);
                    }

                    gameInfo2.game_area_array = JsonParser.getJSONArray(object, "game_area");

                    JSONArray jsonKeywordsArray = JsonParser.getJSONArray(object, "keywords");
                    if (null != jsonKeywordsArray && jsonKeywordsArray.length() > 0) {
                        gameInfo2.keywords = new String[jsonKeywordsArray.length()];
                        for (int keywordsIndex = 0; keywordsIndex < jsonKeywordsArray.length(); keywordsIndex++) {
                            String keyword = JsonParser.getStringFromArray(jsonKeywordsArray, keywordsIndex, "");
                            gameInfo2.keywords[keywordsIndex] = keyword;
                        }
                    }

                    JSONObject route_config = JsonParser.getObject(object, "route_config");
                    if (null != route_config) {
                        gameInfo2.routeFile = JsonParser.getString(route_config, "file", "");
                        gameInfo2.routeHash = JsonParser.getString(route_config, "hash", "");
                    }

                    JSONObject game_res = JsonParser.getObject(object, "game_res");
                    if (null != game_res) {
                        JSONObject icon_info = JsonParser.getObject(game_res, "icon");
                        if (null != icon_info) {
                            gameInfo2.icon = JsonParser.getString(icon_info, "name", "");
                            gameInfo2.icon_hash = JsonParser.getString(icon_info, "hash", "");
                        }

                        JSONObject icon_big_logo_info = JsonParser.getObject(game_res, "icon_big_logo");
                        if (null != icon_big_logo_info) {
                            gameInfo2.icon_big_logo_url = JsonParser.getString(icon_big_logo_info, "icon_big_logo_url", "");
                            gameInfo2.icon_big_logo_hash = JsonParser.getString(icon_big_logo_info, "icon_big_logo_hash", "");
                        }

                        JSONObject multi_zone_game_info = JsonParser.getObject(game_res, "game_type_id_diagram");
                        if (null != multi_zone_game_info) {
                            gameInfo2.multi_zone_game_icon = JsonParser.getString(multi_zone_game_info, "name", "");
                            gameInfo2.multi_zone_game_icon_hash = JsonParser.getString(multi_zone_game_info, "hash", "");
                        }
                    }

                    try {
                        // Bucket index is the first pinyin letter minus 97 ('a'): "wangzhe" gives
                        // 'w' = 119, so bucket 22. Letters past 'z' and non-letters fall into
                        // bucket 26.
                        int group_type = kGameInfoListCatalogSize - 1;
                        if (null != gameInfo2.name_pinyin && gameInfo2.name_pinyin.length() > 0) {
                            group_type = gameInfo2.name_pinyin.charAt(0) - 97;
                            if (group_type >= kGameInfoListCatalogSize - 1 || group_type < 0) {
                                group_type = kGameInfoListCatalogSize - 1;
                            }
                        }

                        ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(group_type);
                        if (null == game_info2_arraylist) {
                            game_info2_arraylist = new ArrayList<GameInfo2>();
                        }

                        game_info2_arraylist.add(gameInfo2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Collected separately so the host list can be collapsed, substituted and
                    // sorted without touching the buckets.
                    hostGameArray.add(gameInfo2);
                }

                //转化多区服游戏并进行排序
                if (hostGameArray.size() > 0) {
                    //判断是否有多区服游戏,转化为指定区游戏
                    rebuildGameInfo2ArrayList(hostGameArray);
                    //再次判断上次用户是否做过分区切换,如果有,刷新一下数据
                    reChangeMultiServerGameByUser(hostGameArray);
                    // Host games are first collapsed to one entry per multi-server group, then
                    // swapped for the user's stored server, then sorted; the catalogue buckets
                    // keep every variant.
                    sortGameByNewRule(hostGameArray);
                }

                hostGame.setGameInfo2array(hostGameArray.toArray(new GameInfo2[hostGameArray.size()]));
            }


            JSONArray games = JsonParser.getJSONArray(game_list, "games");
            if (null != games) {


                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = JsonParser.getObjectFromArray(games, i);
                    if (null != game) {
                        //判断当前游戏的渠道是否被屏蔽
                        ArrayList<String> shield_channel = JsonParser.getList(game, "shield_channel", String.class);
                        boolean isShield = false;
                        if (shield_channel != null && shield_channel.size() > 0) {
                            for (String ch_name : shield_channel) {
                                if (!TextUtils.isEmpty(ch_name) && ch_name.equals(channel_name)) {
                                    isShield = true;
                                    break;
                                }
                            }
                        }


                        GameInfo2 game_info = new GameInfo2();
                        game_info.id = JsonParser.getInt(game, "", 0);
                        // Same sub_page_sort fallback as host games.
                        game_info.sub_page_sort = JsonParser.getInt(game, "sub_page_sort", 0);
                        if (game_info.sub_page_sort < 1) {
                            game_info.sub_page_sort = 9999999;
                        }
                        game_info.isShieldByChannel = isShield;
                        game_info.group_id = JsonParser.getInt(game, "group_id", 0);
                        game_info.dns_use_signal_thread = JsonParser.getBoolean(game, "dns_use_signal_thread", false);
                        game_info.ignore_blacklist = JsonParser.getBoolean(game, "ignore_blacklist", false);
                        game_info.is_route_acc_mode = JsonParser.getBoolean(game, "is_route_acc_mode", false);
                        game_info.is_need_close_developer_mode = JsonParser.getBoolean(game, "is_need_close_developer_mode", false);
                        game_info.acc_switch = JsonParser.getBoolean(game, "acc_switch", false);
                        // Every game, shielded or not, is listed under its group_id.
                        if (null == game_group_lists_.get(game_info.group_id)) {
                            game_group_lists_.put(game_info.group_id, new ArrayList<GameInfo2>());
                        }
                        game_group_lists_.get(game_info.group_id).add(game_info);

                        game_info.name = JsonParser.getString(game, "name", "");
                        game_info.translate_from = JsonParser.getInt(game, "translate_from", 0);

                        game_info.report_game_area = JsonParser.getString(game, "report_game_area", "");
                        game_info.hot = JsonParser.getInt(game, "hot", 0);
                        game_info.hot_search = JsonParser.getInt(game, "hot_search", 0);

                        game_info.translate = JsonParser.getBoolean(game, "translate", false);
                        game_info.local_dns = JsonParser.getBoolean(game, "local_dns", false);
                        game_info.name_pinyin = JsonParser.getString(game, "name_pinyin", "");
                        // Newlines become spaces for reporting; hot search uses " - " instead.
                        game_info.report_game_name = game_info.name.replace("\n", " ");
                        game_info.game_server_sort = JsonParser.getInt(game, "game_server_sort", -1);
                        game_info.game_server_type = JsonParser.getString(game, "game_server_type", "");
                        game_info.game_type_id = JsonParser.getInt(game, "game_type_id", -1);
                        game_info.game_type_id_name = JsonParser.getString(game, "game_type_id_name", "");
                        game_info.allow_manual_select_acc_line = JsonParser.getInt(game, "allow_manual_select_acc_line", -1);
                        if (game_info.game_type_id > 0) {
                            putGameToMultiServerGampMap(multi_server_game_map, game_info);
                        }
                        game_info.add_time = JsonParser.getString(game, "addtime", "");
                        game_info.start_game = JsonParser.getString(game, "start_game", ""); //游戏上架时间
                        // The displayed booking count defaults to 100 when the file gives none.
                        game_info.order_show_min_num = JsonParser.getInt(game, "order_show_min_num", 100);
                        game_info.virtual_order_num = JsonParser.getJSONArray(game, "virtual_order_num");

                        //没有拼音时根据名称生成
                        if (null == game_info.name_pinyin || game_info.name_pinyin.length() == 0) {
                            // HuayuPinyinHelper supplies pinyin when the file has none.
                            game_info.name_pinyin = HuayuPinyinHelper.getPinyinString(game_info.name);
                        }
                        // Lowercasing matters because bucket indexes subtract 97 ('a'); an
                        // uppercase first letter would otherwise land in bucket 26.
                        if (null != game_info.name_pinyin && game_info.name_pinyin.length() > 0) {
                            game_info.name_pinyin = game_info.name_pinyin.toLowerCase();
                        }

                        game_info.type = JsonParser.getInt(game, "type", 0);
                        game_info.acc_line_id = JsonParser.getInt(game, "", 0);

                        JSONArray jsonArray = JsonParser.getJSONArray(game, "package_name");
                        // Records whether any package entry equals the no-package marker, so the
                        // game is also added to myGameInfo_nopackage below.
                        boolean is_find_no_package_name_acc = false;
                        if (null != jsonArray && jsonArray.length() > 0) {
                            game_info.package_name = new String[jsonArray.length()];
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String package_name = JsonParser.getStringFromArray(jsonArray, j, "");
                                game_info.package_name[j] = package_name;
                                if (package_name.equals(ConfigsManager.getInstance().getNopackageNameAcc())) { //找到无包名加速游戏
                                    is_find_no_package_name_acc = true;
                                }
                            }
                        }


                        JSONArray jsonKeywordsArray = JsonParser.getJSONArray(game, "keywords");
                        if (null != jsonKeywordsArray && jsonKeywordsArray.length() > 0) {
                            game_info.keywords = new String[jsonKeywordsArray.length()];
                            for (int keywordsIndex = 0; keywordsIndex < jsonKeywordsArray.length(); keywordsIndex++) {
                                String keyword = JsonParser.getStringFromArray(jsonKeywordsArray, keywordsIndex, "");
                                game_info.keywords[keywordsIndex] = keyword;
                            }
                        }

                        /**
                         * 解析收费信息
                         */
                        IndependentAuthBean independentAuthBean = new IndependentAuthBean(); //创建支付信息类
                        // Both charges start at 1 (free) before the file's values are read.
                        int acc_charge = 1; //免费
                        int download_charge = 1; //免费
                        // Only acc_line_id 1 inherits all_game_charge as its default; other lines
                        // default to free.
                        if (game_info.acc_line_id == 1) {//只有acc_line_id为1才使用all_game_charge作为默认值
                            acc_charge = JsonParser.getInt(game, "charge", all_game_charge);
                        } else {
                            acc_charge = JsonParser.getInt(game, "charge", 1);
                        }

                        /**
                         * 解析H5游戏的信息
                         */
                        game_info.h5game = JsonParser.getBoolean(game, "", false);
                        //Google安装逻辑 是否显示Google安装操作
                        game_info.isShowGoogleInstallOperation = JsonParser.getBoolean(game, "isShowGoogleInstallOperation", false);
                        game_info.isShowGoogleInstallDialog = JsonParser.getBoolean(game, "isShowGoogleInstallDialog", false);
                        game_info.h5game_type = JsonParser.getInt(game, "", 0);
                        game_info.h5game_url = JsonParser.getString(game, "", "");
                        game_info.h5game_code = JsonParser.getString(game, "", "");
                        if (game_info.h5game) {
                            if (!TextUtils.isEmpty(game_info.h5game_url) && !TextUtils.isEmpty(game_info.h5game_code)) {
                                LogUtil.e("GamesManager", "H5游戏测试, 找到游戏 : \n" + game_info.name + "\n" + game_info.h5game_url + "\n" + game_info.h5game_code);
                            }
                        }
                        // Download charge always falls back to all_game_charge_download.
                        download_charge = JsonParser.getInt(game, "charge_download", all_game_charge_download);

                        // A charge other than 1 sets the paid flag, so both 0 and 2 count as paid.
                        independentAuthBean.setAcc(acc_charge != 1);
                        independentAuthBean.setDownload(download_charge != 1);

                        //设置支付信息类到实体类
                        game_info.independentAuthBean = independentAuthBean;

                        // Helper package names are stored but are not used for the bucket
                        // placement below.
                        jsonArray = JsonParser.getJSONArray(game, "assistant_packet_name");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            game_info.assistant_packet_name = new String[jsonArray.length()];
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String package_name = JsonParser.getStringFromArray(jsonArray, j, "");
                                game_info.assistant_packet_name[j] = package_name;
                            }
                        }

                        game_info.quality_logo = JsonParser.getInt(game, "quality_logo", 0);
                        game_info.quality_anim_type = JsonParser.getInt(game, "quality_anim_type", 1);

                        JSONObject icon_info = JsonParser.getObject(game, "game_res");
                        if (null != icon_info) {
                            JSONObject icon_obj = JsonParser.getObject(icon_info, "icon");
                            if (null != icon_obj) {
                                game_info.icon = JsonParser.getString(icon_obj, "name", "");
                                game_info.icon_hash = JsonParser.getString(icon_obj, "hash", "");
                            }

                            JSONObject multi_zone_game_info = JsonParser.getObject(icon_info, "game_type_id_diagram");
                            if (null != multi_zone_game_info) {
                                game_info.multi_zone_game_icon = JsonParser.getString(multi_zone_game_info, "name", "");
                                game_info.multi_zone_game_icon_hash = JsonParser.getString(multi_zone_game_info, "hash", "");
                            }

                            JSONObject icon_big_info = JsonParser.getObject(icon_info, "");
                            if (null != icon_big_info) {
                                game_info.icon_big_url = JsonParser.getString(icon_big_info, "icon_big_url", "");
                                game_info.icon_big_hash = JsonParser.getString(icon_big_info, "icon_big_hash", "");
                            }

                            JSONObject icon_big_logo_info = JsonParser.getObject(icon_info, "icon_big_logo");
                            if (null != icon_big_logo_info) {
                                game_info.icon_big_logo_url = JsonParser.getString(icon_big_logo_info, "icon_big_logo_url", "");
                                game_info.icon_big_logo_hash = JsonParser.getString(icon_big_logo_info, "icon_big_logo_hash", "");
                            }

                            /**
                             * 下载信息列表
                             */
                            JSONArray download_list = JsonParser.getJSONArray(icon_info, "download_list");
                            // A list is created whenever download_list has entries, even if every
                            // entry is skipped, so game_download_infos can be present and empty.
                            if (null != download_list && download_list.length() > 0) {
                                game_info.game_download_infos = new ArrayList<GameDownloadInfo>();
                                for (int k = 0; k < download_list.length(); k++) {
                                    JSONObject download_object = JsonParser.getObjectFromArray(download_list, k);
                                    if (null == download_object)
                                        continue;

                                    String download_url;
                                    String download_url_obb = null;
                                    String download_version;
                                    String package_file_suffix; //下载文件后缀
                                    long cpu_package_size = 0; //分CPU架构包大小
                                    // A missing download_type (-1) is treated like type 0.
                                    int download_type = JsonParser.getInt(download_object, "download_type", -1);
                                    if (download_type == 0 || download_type == -1) {//标准包下载
                                        download_url = JsonParser.getString(download_object, "url", "");
                                        download_version = JsonParser.getString(download_object, "versioncode", "");
                                        package_file_suffix = ".apk";
                                    } else if (download_type == 1 || download_type == 7) {
                                        download_url = JsonParser.getString(download_object, "", "");
                                        download_version = JsonParser.getString(download_object, "versioncode", "");
                                        package_file_suffix = "";
                                    } else if (download_type == 2) { //zip包
                                        download_url = JsonParser.getString(download_object, "url_zip", "");
                                        download_version = JsonParser.getString(download_object, "versioncode", "");
                                        package_file_suffix = ".zip";
                                    } else if (download_type == 3) { //apk + obb包
                                        download_url_obb = JsonParser.getString(download_object, "", "");
                                        download_url = JsonParser.getString(download_object, "url_obb_apk", "");
                                        download_version = JsonParser.getString(download_object, "versioncode_apkobb", "");
                                        package_file_suffix = ".apk";
                                    } else if (download_type == 4) {    //渠道包
                                        // Channel packages are read only when the current channel
                                        // name passes the check; otherwise the entry is skipped.
                                        if (ApkTool.getCurrentChannelName().contains("")) {
                                            download_url = JsonParser.getString(download_object, "", "");
                                            download_version = JsonParser.getString(download_object, "versioncode", "");
                                            package_file_suffix = ".apk";
                                        } else {
                                            continue;
                                        }

                                    } else if (download_type == 5) { //分CPU架构下载包, v8a 或者 v7a
                                        // Bit 1 is checked first, so a device reporting both bits
                                        // takes the v8a fields.
                                        if ((cpu_support_mode & 1) == 1) {//v8a
                                            download_url = JsonParser.getString(download_object, "url_v8a", "");
                                            cpu_package_size = JsonParser.getLong(download_object, "package_size_v8a", 0L);
                                            download_url_obb = JsonParser.getString(download_object, "", "");

                                        } else if ((cpu_support_mode & 2) == 2) {//v7a
                                            download_url = JsonParser.getString(download_object, "url_v7a", "");
                                            cpu_package_size = JsonParser.getLong(download_object, "package_size_v7a", 0L);
                                            download_url_obb = JsonParser.getString(download_object, "", "");

                                        } else {
                                            // A device with neither bit skips CPU-specific
                                            // entries.
                                            continue;
                                        }
                                        // A CPU-specific entry that also has an obb URL becomes
                                        // type 6, which buildFileInfoId and the size logic treat
                                        // like an obb download.
                                        if (!TextUtils.isEmpty(download_url_obb)) {
                                            download_type = 6;
                                        }
                                        download_version = JsonParser.getString(download_object, "versioncode", "");
                                        package_file_suffix = ".apk";

                                    } else {
                                        continue;
                                    }

                                    // Entries without a URL or version are dropped.
                                    if (TextUtils.isEmpty(download_url) || TextUtils.isEmpty(download_version)) {
                                        continue;
                                    }

                                    // Type 3 needs both the apk and the obb URL.
                                    if (download_type == 3 && TextUtils.isEmpty(download_url_obb)) {
                                        continue;
                                    }

                                    GameDownloadInfo download_info = new GameDownloadInfo();
                                    download_info.id = game_info.id;
                                    download_info.group_id = game_info.group_id;
                                    download_info.res_name = JsonParser.getString(download_object, "res_name", "");
                                    download_info.res_package_name = JsonParser.getString(download_object, "res_package_name", "");
                                    download_info.res_from = JsonParser.getString(download_object, "res_from", "");
                                    String download_size = JsonParser.getString(download_object, "download_size", "");

                                    //取包大小
                                    long package_size = JsonParser.getLong(download_object, "package_size", 0L); //包大小
                                    // The CPU-specific size replaces the generic package_size for
                                    // types 5 and 6.
                                    if (download_type == 5 || download_type == 6) {
                                        //v8a or v7a 的包大小赋值
                                        package_size = cpu_package_size;
                                    }

                                    //如果存在于自动更新列表中,使用自动更新的下载信息
                                    if (null != gameAutoUpdateInfoBeans && gameAutoUpdateInfoBeans.size() > 0) {
                                        // An auto-update record for the same package replaces URL,
                                        // type, version and size when its version equals the
                                        // configured one or
                                        // StringHelper.versionCompare(configured, update) is true;
                                        // only the first record for that package is examined.
                                        for (GameAutoUpdateInfoBean gameAutoUpdateInfoBean : gameAutoUpdateInfoBeans) {
                                            String game_package = gameAutoUpdateInfoBean.getGame_package();
                                            if (game_package.equals(download_info.res_package_name)) {
                                                if (download_version.equals(gameAutoUpdateInfoBean.getGame_version()) || StringHelper.versionCompare(download_version, gameAutoUpdateInfoBean.getGame_version())) {
                                                    download_url = gameAutoUpdateInfoBean.getGame_download_url();
                                                    download_type = gameAutoUpdateInfoBean.getDown_type();
                                                    download_version = gameAutoUpdateInfoBean.getGame_version();
                                                    package_size = gameAutoUpdateInfoBean.getPackage_size();
                                                    download_size = StringHelper.sizeLongToSizeString(package_size);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // Sizes and URL here already include any auto-update override.
                                    download_info.res_url = download_url;
                                    download_info.res_url_obb = download_url_obb;
                                    download_info.download_type = download_type;
                                    download_info.version = download_version;//版本号
                                    download_info.pkg_size = download_size; //包大小
                                    download_info.enable_proxy = JsonParser.getBoolean(download_object, "enable_proxy", false);
                                    download_info.enable_cdn = JsonParser.getBoolean(download_object, "enable_cdn", false);
                                    // With CDN enabled and a host string, the host of both the apk
                                    // URL and the obb URL is replaced; the key from
                                    // buildFileInfoId is built the same way.
                                    if (download_info.enable_cdn) {
                                        download_info.cdn_string = JsonParser.getString(download_object, "cdn_string", "");
                                        if (!TextUtils.isEmpty(download_info.cdn_string)) {
                                            download_info.res_url = ConfigUtil.replaceHost(download_url, download_info.cdn_string);
                                            if (!TextUtils.isEmpty(download_url_obb)) {
                                                download_info.res_url_obb = ConfigUtil.replaceHost(download_url_obb, download_info.cdn_string);
                                            }
                                        }
                                    }

                                    // A package_size of 0 leaves both size fields at 0.
                                    if (package_size > 0) {//包大小赋值
                                        download_info.package_size_long = package_size;
                                        if (download_type == 3) {//obb包大小
                                            // Type 3 prefers package_obb_size and otherwise parses
                                            // the download_size text through
                                            // StringHelper.sizeStringtoSizeLong.
                                            long temp = JsonParser.getLong(download_object, "package_obb_size", 0L);
                                            if (temp > 0) {
                                                download_info.package_obb_size_long = temp;
                                            } else {
                                                download_info.package_obb_size_long = StringHelper.sizeStringtoSizeLong(download_info.pkg_size);
                                            }
                                        } else if (download_type == 6) {//分CPU架构包大小
                                            // For type 6 the obb size is read for the same CPU bit
                                            // chosen above; a zero CPU size falls back to the
                                            // download_size text.
                                            if (cpu_package_size > 0) {
                                                if ((cpu_support_mode & 1) == 1) {//v8a
                                                    cpu_package_size = JsonParser.getLong(download_object, "package_obb_size_v8a", 0L);
                                                    AccelerateApplication.sendToDqLog("current Cpu Mode : v8a");
                                                } else if ((cpu_support_mode & 2) == 2) {//v7a
                                                    cpu_package_size = JsonParser.getLong(download_object, "package_obb_size_v7a", 0L);
                                                    AccelerateApplication.sendToDqLog("current Cpu Mode : v7a");
                                                }
                                                download_info.package_obb_size_long = cpu_package_size;
                                            } else {
                                                download_info.package_obb_size_long = StringHelper.sizeStringtoSizeLong(download_info.pkg_size);
                                            }
                                        }
                                    }
                                    // Every entry starts as status 1 with no progress; the file
                                    // checks below can raise it to 3 or 4.
                                    download_info.current_process_ = 0;//更新进度值
                                    download_info.current_download_speed_ = "";//更新速度
                                    download_info.download_statue_ = 1;
                                    download_info.icon_ = game_info.icon;
                                    download_info.icon_hash_ = game_info.icon_hash;
                                    download_info.has_route_ = game_info.routes != null && game_info.routes.length() > 0;

                                    // File names come from the final URL, so a CDN host change
                                    // does not alter them.
                                    download_info.package_file_name = PathHelper.getFileNameFromUrl(download_info.res_url) + package_file_suffix;
                                    download_info.package_file_name_tmp = PathHelper.getFileNameFromUrl(download_info.res_url) + ".tmp";
                                    download_info.package_obbfile_dir = PathHelper.getFileNameFromUrl(download_info.res_url_obb);

                                    //判断是否已经开始下载
                                    String package_file_name_tmp = tmp_dir + download_info.package_file_name_tmp;
                                    // A temporary file means a download was started; its stored
                                    // record supplies status and progress.
                                    if (FileHelper.fileExists(package_file_name_tmp)) {
                                        //更新游戏信息
                                        DbHolder db_holder = new DbHolder();
                                        FileInfo file_info = db_holder.getFileInfo(buildFileInfoId(download_info, package_file_name_tmp));

                                        if (null != file_info) {
                                            // Progress is downloadLocation over size: 30,000,000
                                            // of 120,000,000 bytes gives 0.25 and current_process_
                                            // 25.
                                            float process = (float) (file_info.downloadLocation * 1.0 / file_info.size);
                                            // Record status 46 maps to 3; 45, 44 and 48 map to 4
                                            // with progress and speed; any other status leaves the
                                            // entry at 1.
                                            if (file_info.downloadStatus == 46) {
                                                download_info.download_statue_ = 3;
                                            } else if (file_info.downloadStatus == 45) {
                                                download_info.download_statue_ = 4;
                                                download_info.current_process_ = (int) (process * 100);
                                                download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                            } else if (file_info.downloadStatus == 44) {
                                                download_info.download_statue_ = 4;
                                                download_info.current_process_ = (int) (process * 100);
                                                download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                            } else if (file_info.downloadStatus == 48) {
                                                download_info.download_statue_ = 4;
                                                download_info.current_process_ = (int) (process * 100);
                                                download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                            }
                                        }

                                    } else {
                                        String package_file_name = tmp_dir + download_info.package_file_name;
                                        // No temporary file but a finished file counts as status 3
                                        // without a record lookup.
                                        if (FileHelper.fileExists(package_file_name)) {
                                            //下载完成
                                            download_info.download_statue_ = 3;
                                        }
                                    }

                                    // Only entries with source, name, package and URL all
                                    // non-empty are kept.
                                    if (download_info.res_from.length() > 0 && download_info.res_name.length() > 0 && download_info.res_package_name.length() > 0 && download_info.res_url.length() > 0) {
                                        game_info.game_download_infos.add(download_info);
                                    }
                                }
                            } else {
                                //没有下载列表时,如果自动更新列表中存在该游戏包名,使用自动更新列表构建下载信息
                                if (null != game_info.package_name && game_info.package_name.length > 0) {
                                    // Without a download list, an auto-update record matching one
                                    // of the game's package names supplies the entry, with source
                                    // "apk.tools" and the game's own name.
                                    if (null != gameAutoUpdateInfoBeans) {
                                        for (int k = 0; k < game_info.package_name.length; k++) {
                                            for (GameAutoUpdateInfoBean gameAutoUpdateInfoBean : gameAutoUpdateInfoBeans) {
                                                int auto_update_download_type = gameAutoUpdateInfoBean.getDown_type();
                                                String package_file_name;
                                                if (auto_update_download_type == 0 || auto_update_download_type == -1) {//标准包下载
                                                    package_file_name = ".apk";
                                                } else if (auto_update_download_type == 1 || auto_update_download_type == 7) {
                                                    package_file_name = "";
                                                } else if (auto_update_download_type == 2) { //zip包
                                                    package_file_name = ".zip";
                                                } else if (auto_update_download_type == 3) { //apk + obb包
                                                    package_file_name = ".apk";
                                                } else if (auto_update_download_type == 4) {    //渠道包
                                                    package_file_name = ApkTool.getCurrentChannelName().contains("") ? ".apk" : null;
                                                } else if (auto_update_download_type == 5
                                                        && ((cpu_support_mode & 1) == 1 || (cpu_support_mode & 2) == 2)) { //分CPU架构下载包, v8a 或者 v7a
                                                    package_file_name = ".apk";
                                                } else {
                                                    // Auto-update records of any other type, or
                                                    // CPU-specific ones on a device with neither bit,
                                                    // are skipped.
                                                    continue;
                                                }

                                                if (TextUtils.isEmpty(gameAutoUpdateInfoBean.getGame_download_url())) {
                                                    continue;
                                                }

                                                if (TextUtils.isEmpty(gameAutoUpdateInfoBean.getGame_version())) {
                                                    continue;
                                                }

                                                if (!gameAutoUpdateInfoBean.getGame_package().equals(game_info.package_name[k])) {
                                                    continue;
                                                }

                                                // The list is recreated for every matching record,
                                                // so only the last record that matches any of the
                                                // game's packages remains.
                                                game_info.game_download_infos = new ArrayList<GameDownloadInfo>();
                                                GameDownloadInfo download_info = new GameDownloadInfo();
                                                download_info.cdn_string = "";
                                                download_info.enable_cdn = false;

                                                download_info.enable_proxy = false;
                                                download_info.package_obb_size_long = 0;
                                                download_info.res_url_obb = "";

                                                download_info.id = game_info.id;
                                                download_info.group_id = game_info.group_id;
                                                download_info.res_from = "apk.tools";
                                                download_info.res_url = gameAutoUpdateInfoBean.getGame_download_url();
                                                download_info.current_process_ = 0;//更新进度值
                                                download_info.current_download_speed_ = "";//更新速度
                                                download_info.download_statue_ = 1;
                                                download_info.icon_ = game_info.icon;
                                                download_info.icon_hash_ = game_info.icon_hash;
                                                download_info.has_route_ = game_info.routes != null && game_info.routes.length() > 0;
                                                download_info.download_type = gameAutoUpdateInfoBean.getDown_type();
                                                download_info.version = gameAutoUpdateInfoBean.getGame_version();
                                                download_info.pkg_size = StringHelper.sizeLongToSizeString(gameAutoUpdateInfoBean.getPackage_size());
                                                download_info.res_name = game_info.name;
                                                download_info.res_package_name = gameAutoUpdateInfoBean.getGame_package();
                                                download_info.res_url = gameAutoUpdateInfoBean.getGame_download_url();

                                                if (gameAutoUpdateInfoBean.getPackage_size() > 0) {//包大小赋值
                                                    download_info.package_size_long = gameAutoUpdateInfoBean.getPackage_size();
                                                    if (download_info.download_type == 3) {//obb包大小
                                                        download_info.package_obb_size_long = StringHelper.sizeStringtoSizeLong(download_info.pkg_size);
                                                    } else if (download_info.download_type == 6) {//分CPU架构包大小
                                                        download_info.package_obb_size_long = StringHelper.sizeStringtoSizeLong(download_info.pkg_size);
                                                    }
                                                }
                                                download_info.current_process_ = 0;//更新进度值
                                                download_info.current_download_speed_ = "";//更新速度
                                                download_info.download_statue_ = 1;
                                                download_info.icon_ = game_info.icon;
                                                download_info.icon_hash_ = game_info.icon_hash;
                                                download_info.has_route_ = game_info.routes != null && game_info.routes.length() > 0;


                                                download_info.package_file_name = PathHelper.getFileNameFromUrl(download_info.res_url) + package_file_name;
                                                download_info.package_file_name_tmp = PathHelper.getFileNameFromUrl(download_info.res_url) + ".tmp";
                                                download_info.package_obbfile_dir = PathHelper.getFileNameFromUrl(download_info.res_url_obb);

                                                //判断是否已经开始下载
                                                String package_file_name_tmp = tmp_dir + download_info.package_file_name_tmp;
                                                if (FileHelper.fileExists(package_file_name_tmp)) {
                                                    //更新游戏信息
                                                    DbHolder db_holder = new DbHolder();
                                                    FileInfo file_info = db_holder.getFileInfo(buildFileInfoId(download_info, package_file_name_tmp));

                                                    if (null != file_info) {
                                                        float process = (float) (file_info.downloadLocation * 1.0 / file_info.size);
                                                        if (file_info.downloadStatus == 46) {
                                                            download_info.download_statue_ = 3;
                                                        } else if (file_info.downloadStatus == 45) {
                                                            download_info.download_statue_ = 4;
                                                            download_info.current_process_ = (int) (process * 100);
                                                            download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                                        } else if (file_info.downloadStatus == 44) {
                                                            download_info.download_statue_ = 4;
                                                            download_info.current_process_ = (int) (process * 100);
                                                            download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                                        } else if (file_info.downloadStatus == 48) {
                                                            download_info.download_statue_ = 4;
                                                            download_info.current_process_ = (int) (process * 100);
                                                            download_info.current_download_speed_ = GameDownloadManager.getNetSpeed(file_info, 0);
                                                        }
                                                    }

                                                } else {
                                                    String package_file_name_download = tmp_dir + download_info.package_file_name;
                                                    if (FileHelper.fileExists(package_file_name_download)) {
                                                        //下载完成
                                                        download_info.download_statue_ = 3;
                                                    }
                                                }

                                                if (download_info.res_from.length() > 0 && download_info.res_name.length() > 0 && download_info.res_package_name.length() > 0 && download_info.res_url.length() > 0) {
                                                    game_info.game_download_infos.add(download_info);
                                                }
                                            }
                                        }

                                    }

                                }

                            }

                        }

                        // Routes are read after the download entries are built.
                        game_info.routes = JsonParser.getJSONArray(game, "routes");
                        // Games with a hot_search rank go into both hot-search structures.
                        if (game_info.hot_search != 0) {
                            String name = game_info.name.replace("\n", " - ");
                            hot_search_lists_.put(game_info.hot_search, name);

                            this.hot_search_GameInfo_lists_.add(game_info);
                        }
                        try {
                            int group_type = kGameInfoListCatalogSize - 1;
                            if (null != game_info.name_pinyin && game_info.name_pinyin.length() > 0) {
                                // Same first-letter bucket rule as host games.
                                group_type = game_info.name_pinyin.charAt(0) - 97;
                                if (group_type >= kGameInfoListCatalogSize - 1 || group_type < 0) {
                                    group_type = kGameInfoListCatalogSize - 1;
                                }
                            }

                            ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(group_type);
                            if (null == game_info2_arraylist) {
                                game_info2_arraylist = new ArrayList<GameInfo2>();
                            }

                            game_info2_arraylist.add(game_info);

                            // Each package is also filed by its last character minus 97:
                            // "com.example.game" ends in 'e', bucket 4. A pattern ending in '*'
                            // (42) gives -55 and goes to bucket 26.
                            for (int j = 0; j < game_info.package_name.length; j++) {
                                String package_name = game_info.package_name[j];
                                if (null != package_name && package_name.length() > 0) {
                                    char c = package_name.charAt(package_name.length() - 1);
                                    group_type = c - 97;
                                    if (group_type >= kGameInfoListCatalogSize - 1 || group_type < 0) {
                                        group_type = kGameInfoListCatalogSize - 1;
                                    }

                                    game_info2_arraylist = game_info_lists_last_.get(group_type);
                                    if (null == game_info2_arraylist) {
                                        game_info2_arraylist = new ArrayList<GameInfo2>();
                                    }

                                    game_info2_arraylist.add(game_info);
                                }
                            }

                            // game_count only rises for games that got through bucket placement,
                            // and a positive count triggers the device scan at the end.
                            game_count++;
                            // Games with at least one kept download entry are listed for download
                            // views.
                            if (game_info.game_download_infos != null && game_info.game_download_infos.size() > 0) {
                                download_game_info_lists_.add(game_info);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (is_find_no_package_name_acc) {
                            // No-package games get a hidden MyGameInfo carrying the marker as
                            // their package.
                            trainslateInfo(myGameInfo_nopackage, ConfigsManager.getInstance().getNopackageNameAcc(), game_info, true, true);
                            ApiLogUtils.e("", "找到无包名游戏: " + game_info.name);
                        }

                        //判断预约时间
                        if (!TextUtils.isEmpty(game_info.start_game) && AccelerateApplication.mInterfaceTime < Long.parseLong(game_info.start_game)) {
                            // Only games releasing later than mInterfaceTime read game_online_time
                            // and join the booking list, unbooked until responses arrive.
                            game_info.game_online_time = JsonParser.getString(game, "game_online_time", "");
                            game_info.is_book = 0;
                            book_game_list.add(game_info);
                        }

                        try {
                            //设置获取Tag
                            game_info.game_category_array = JsonParser.getJSONArray(game, "game_category");
                            game_info.game_type_array = JsonParser.getJSONArray(game, "game_type");
                            game_info.game_area_array = JsonParser.getJSONArray(game, "game_area");

                            //设置限时免费信息
                            game_info.gameLimitFreeBean = getFreeGameInfo2(game_info.id);

                            /*限时免费游戏打上免费标签*/
                            if (game_info.gameLimitFreeBean != null && DolphinController.checkIsOnLimitFree(game_info)) {
                                if (game_info.game_type_array != null) {
                                    game_info.game_type_array.put("");
                                }
                            }
                            // Tag distribution runs after the limit-free tag is added, so
                            // limit-free games can reach the free tag list.
                            buildNewVersionGameStoreDatas(game_info);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //固定id的游戏作为Google安装配置
                        if (game_info.id == 101301) {
                            // The game with id 101301 feeds buildGoogleInstall;
                            // removeGoogleInstall later drops that id from local lists.
                            buildGoogleInstall(game_info);
                        }

                    }
                }

                // Variant lists are sorted before the store steps, because those steps take index
                // 0 of each variant list as the representative.
                sortMultiServerGame();

                //遍历初始化 - 游戏商店信息
                initGameStoreTotalMap();

                //构建游戏商店列表
                initGameStoreList();

                //按开服时间排序
                sortBookGameList("初始化games时添加");

            }
        }

        TunnelLog.log(from + "" + (System.currentTimeMillis() - startTime));
        // Starts the installed-package scan on a new thread once at least one game was placed.
        if (game_count > 0) {
            getMyGameInfos(true, from + " -> loadData");
            is_loading_ = false;
        }
        is_loading_ = false;
    }

    /**
     * First limit-free record with this game id, or null.
     */
    private GameLimitFreeResp.GameLimitFreeBean getFreeGameInfo2(int game_id) {
        if (!ListUtil.isEmpty(gameLimitFreeBeanList)) {
            for (GameLimitFreeResp.GameLimitFreeBean freeBean : gameLimitFreeBeanList) {
                if (freeBean.getGameId() == game_id) {
                    return freeBean;
                }
            }
        }

        return null;
    }

    /**
     * 多区服游戏列表按服务器排序
     */
    private void sortMultiServerGame() {
        // Orders each variant list by descending game_server_sort so index 0 is the preferred
        // server.
        if (multi_server_game_map != null && multi_server_game_map.size() > 0) {
            for (Integer type_id : multi_server_game_map.keySet()) {
                sortListByGameServerSort(multi_server_game_map.get(type_id));
            }
        }
    }

    private void initGameStoreList() {
        //每次初始化游戏商店的数据列表,都要根据详情页固定显示需求进行构建
        buildLayoutType4Module();
        // Layout-4 sections get their segment titles first, because fillGameLib uses the first
        // title as the tag key.
        fillGameLib();

        //每次解析完成后,需要更新游戏商店多区服游戏
        initMultiServerGameFromGameStoreList(game_store_show_list);
    }

    /**
     * 刷新详情页固定显示
     */
    private void buildLayoutType4Module() {
        // Walks backwards because reBuildLayoutType4ListInfo can remove the current section; it is
        // skipped entirely when no multi-server games were loaded.
        if (game_store_show_list != null && game_store_show_list.size() > 0) {
            if (multi_server_game_map != null && multi_server_game_map.size() > 0) {
                for (int i = game_store_show_list.size() - 1; i >= 0; i--) {
                    GameStoreShowBean storeShowBean = game_store_show_list.get(i);
                    if (storeShowBean.getLayout() == 4) {//游戏详情页固定列表样式4
                        reBuildLayoutType4ListInfo(storeShowBean);
                    }
                }
            }
        }
    }

    /**
     * layout样式为4时,使用游戏分类信息的标题作为子列表标题,没有分类信息则移除
     *
     * @param storeShowBean
     */
    private void reBuildLayoutType4ListInfo(GameStoreShowBean storeShowBean) {
        // Gives a layout-4 section the non-empty titles of game_category_info as segment titles,
        // or removes the section when that list is empty.
        if (!ListUtil.isEmpty(game_category_info_list)) {
            ArrayList<String> tag = new ArrayList<>();
            for (GameCategoryInfoBean bean : game_category_info_list) {
                String title = bean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tag.add(title);
                }
            }

            //判断是否存在着tag
            if (!ListUtil.isEmpty(tag)) {
                storeShowBean.setDetail_page_segment_title(tag);
            }

        } else {
            //如果没有就移除
            game_store_show_list.remove(storeShowBean);
        }
    }

    /**
     * 根据游戏商店列表,将多区服游戏指定区刷新
     *
     * @param game_store_show_list
     */
    private void initMultiServerGameFromGameStoreList(ArrayList<GameStoreShowBean> game_store_show_list) {
        // Collapses multi-server duplicates inside each section's array and writes the result back
        // as a new array.
        if (null == game_store_show_list || game_store_show_list.size() <= 0) {
            return;
        }
        if (multi_server_game_map == null || multi_server_game_map.size() <= 0) {
            return;
        }

        for (GameStoreShowBean showBean : game_store_show_list) {
            GameInfo2[] gameInfo2array = showBean.getGameInfo2array();
            if (gameInfo2array != null) {
                ArrayList<GameInfo2> gameInfo2s = new ArrayList<>();
                gameInfo2s.addAll(Arrays.asList(gameInfo2array));
                initGameInfo2ArrayList(gameInfo2s);
                gameInfo2array = new GameInfo2[gameInfo2s.size()];
                gameInfo2s.toArray(gameInfo2array);
                showBean.setGameInfo2array(gameInfo2array);
            }
        }
    }

    /**
     * 多区服游戏在列表中只保留一个,使用该区服列表中的第一个游戏
     *
     * @param gameInfo2sList
     */
    private void initGameInfo2ArrayList(List<GameInfo2> gameInfo2sList) {
        // Replaces the first entry of each multi-server group with the group's preferred variant
        // (index 0) and removes later entries of that group. With variants {5: [B, A]}, a list [A,
        // B, C] where A and B share type 5 becomes [B, C].
        try {
            HashMap<Integer, GameInfo2> find_map = new HashMap<>();
            if (gameInfo2sList == null || gameInfo2sList.size() <= 0) {
                return;
            }

            if (multi_server_game_map == null || multi_server_game_map.size() <= 0) {
                return;
            }

            Iterator<Integer> multiServerIteration = multi_server_game_map.keySet().iterator();
            while (multiServerIteration.hasNext()) {
                int type_id = multiServerIteration.next();

                //遍历游戏列表进行重设
                for (int i = 0; i < gameInfo2sList.size(); i++) {
                    GameInfo2 gameInfo2 = gameInfo2sList.get(i);
                    if (null != gameInfo2) {
                        if (gameInfo2.game_type_id == type_id) {
                            if (!find_map.containsKey(type_id)) {
                                ArrayList<GameInfo2> tem_list = multi_server_game_map.get(type_id);
                                if (tem_list != null && tem_list.size() > 0 && tem_list.get(0) != null
                                        && !ListUtil.isEmpty(tem_list)) {
                                    gameInfo2sList.set(i, tem_list.get(0));
                                    find_map.put(type_id, tem_list.get(0));
                                }
                            } else {
                                //删除有相同游戏type_id的游戏
                                gameInfo2sList.set(i, null);
                            }
                        }
                    }
                }
            }

            // Nulls marking removed duplicates are stripped from the back so indexes stay valid
            // during removal.
            for (int i = gameInfo2sList.size() - 1; i >= 0; i--) {
                GameInfo2 gameInfo2 = gameInfo2sList.get(i);
                if (gameInfo2 == null) {
                    gameInfo2sList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多区服游戏在列表中只保留一个,优先使用用户选择的区服
     *
     * @param gameInfo2sList
     */
    public void rebuildGameInfo2ArrayList(List<GameInfo2> gameInfo2sList) {
        // Like initGameInfo2ArrayList, but the user's stored server choice is preferred over the
        // group's index-0 variant.
        try {
            HashMap<Integer, GameInfo2> recordMap = SharedPreferencesUtils.getUserSelectGameServerMap();
            HashMap<Integer, GameInfo2> find_map = new HashMap<>();
            if (gameInfo2sList == null || gameInfo2sList.size() <= 0) {
                return;
            }

            if (multi_server_game_map == null || multi_server_game_map.size() <= 0) {
                return;
            }

            Iterator<Integer> multiServerIteration = multi_server_game_map.keySet().iterator();
            while (multiServerIteration.hasNext()) {
                int type_id = multiServerIteration.next();

                //遍历游戏列表进行重设
                for (int i = 0; i < gameInfo2sList.size(); i++) {
                    GameInfo2 gameInfo2 = gameInfo2sList.get(i);
                    if (null != gameInfo2) {
                        if (gameInfo2.game_type_id == type_id) {
                            if (find_map.containsKey(type_id)) {
                                //删除有相同游戏type_id的游戏
                                gameInfo2sList.set(i, null);
                            } else if (recordMap != null && recordMap.containsKey(type_id)) {
                                // The stored GameInfo2 from preferences is put into the list as
                                // is.
                                GameInfo2 record_game = recordMap.get(type_id);
                                gameInfo2sList.set(i, record_game);
                                find_map.put(type_id, record_game);
                            } else {
                                ArrayList<GameInfo2> tem_list = multi_server_game_map.get(type_id);
                                if (tem_list != null && tem_list.size() > 0 && tem_list.get(0) != null
                                        && !ListUtil.isEmpty(tem_list)) {
                                    gameInfo2sList.set(i, tem_list.get(0));
                                    find_map.put(type_id, tem_list.get(0));
                                }
                            }
                        }
                    }
                }
            }

            // Entries set to null above are removed from the back.
            for (int i = gameInfo2sList.size() - 1; i >= 0; i--) {
                GameInfo2 gameInfo2 = gameInfo2sList.get(i);
                if (gameInfo2 == null) {
                    gameInfo2sList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map; changes by the caller affect every later lookup.
     */
    public HashMap<Integer, ArrayList<GameInfo2>> getMultiServerGameMap() {
        return multi_server_game_map;
    }

    /**
     * 获取指定的多区服游戏列表
     *
     * @param gameInfo2
     * @return
     */
    public ArrayList<GameInfo2> getMultiServerGame(GameInfo2 gameInfo2) {
        // Returns the live variant list for the game's game_type_id, or null when there are no
        // variants.
        if (null != gameInfo2) {
            if (multi_server_game_map != null && multi_server_game_map.size() > 0) {
                if (multi_server_game_map.containsKey(gameInfo2.game_type_id)) {
                    return multi_server_game_map.get(gameInfo2.game_type_id);
                }
            }
        }
        return null;
    }

    public boolean isMultiServerGame(GameInfo2 gameInfo2) {
        ArrayList<GameInfo2> arrayList = getMultiServerGame(gameInfo2);
        if (arrayList != null && arrayList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new list for the tag with user server substitution applied; an unknown tag gives
     * an empty list.
     */
    public ArrayList<GameInfo2> getClassificationList(String cla) {
        HashMap<String, ArrayList<GameInfo2>> map = new HashMap<>();
        map.putAll(game_store_total_map);

        ArrayList<GameInfo2> curGameList = new ArrayList<>();
        if (map.containsKey(cla)) {
            ArrayList<GameInfo2> arrayList = map.get(cla);
            if (!ListUtil.isEmpty(arrayList)) {
                ArrayList<GameInfo2> game_list = new ArrayList<>(arrayList);
                if (game_list.size() > 0) {
                    reChangeMultiServerGameByUser(game_list);
                    curGameList.addAll(game_list);
                }
            }
        }

        return curGameList;
    }

    /**
     * Returns a shallow copy of the tag list without user substitution, or null when the tag is
     * missing or empty.
     */
    public ArrayList<GameInfo2> getGameCateGoryClassificationList(String gameCategory) {
        if (game_store_total_map != null && game_store_total_map.containsKey(gameCategory)) {
            ArrayList<GameInfo2> game_list = game_store_total_map.get(gameCategory);
            if (!ListUtil.isEmpty(game_list)) {
                //返回列表副本(浅拷贝)
                ArrayList<GameInfo2> deepCopyGameList = new ArrayList<>(game_list);
                return deepCopyGameList;
            }
        }

        return null;
    }

    /**
     * First section whose game_type equals the argument, searched in a copy of the stored list.
     */
    public GameStoreShowBean getClassificationBean(String game_type) {
        for (GameStoreShowBean bean : getInstance().getGameStoreOriginalShowList()) {
            if (bean.getGame_type().equals(game_type)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Copy taken under the lock; empty when nothing has been loaded.
     */
    public ArrayList<GameInfo2> getDownloadGameInfoLists() {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_lists = new ArrayList<GameInfo2>();
            if (null != download_game_info_lists_ && download_game_info_lists_.size() > 0) {
                game_info_lists.addAll(download_game_info_lists_);
            }

            return game_info_lists;
        }

    }

    /**
     * Copy of the static no-package list taken under the lock.
     */
    public ArrayList<GameInfo2> getMy_Game_info_nopackage() {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_lists = new ArrayList<GameInfo2>();
            if (null != myGameInfo_nopackage && myGameInfo_nopackage.size() > 0) {
                game_info_lists.addAll(myGameInfo_nopackage);
            }

            return game_info_lists;
        }

    }


    /**
     * Copy of the rank-to-name map taken under the lock.
     */
    public HashMap<Integer, String> getHotSearchList() {
        synchronized (this) {
            HashMap<Integer, String> hot_search_list = new HashMap<Integer, String>();
            if (null != hot_search_lists_ && hot_search_lists_.size() > 0) {
                hot_search_list.putAll(hot_search_lists_);
            }

            return hot_search_list;
        }
    }

    /**
     * Sorts a copy ascending by hot_search, so rank 1 comes before rank 2.
     */
    public List<GameInfo2> getSortedHotSearchGames() {
        synchronized (this) {
            List<GameInfo2> hot_search_game_info_list = new ArrayList<GameInfo2>();
            if (null != hot_search_GameInfo_lists_ && hot_search_GameInfo_lists_.size() > 0) {
                hot_search_game_info_list.addAll(hot_search_GameInfo_lists_);
            }

            Collections.sort(hot_search_game_info_list, (lhs, rhs) -> {
                return Integer.compare(lhs.hot_search, rhs.hot_search);
            });

            return hot_search_game_info_list;
        }
    }

    /**
     * Shallow copy: the per-group lists inside are the stored ones.
     */
    public HashMap<Integer, ArrayList<GameInfo2>> getGameGroupLists() {
        synchronized (this) {
            HashMap<Integer, ArrayList<GameInfo2>> map = new HashMap<Integer, ArrayList<GameInfo2>>();
            if (null != game_group_lists_ && game_group_lists_.size() > 0) {
                map.putAll(game_group_lists_);
            }

            return map;
        }
    }

    /**
     * Copy of the group map taken under the lock.
     */
    public HashMap<Integer, GroupInfo> getGroupLists() {
        synchronized (this) {
            HashMap<Integer, GroupInfo> map = new HashMap<Integer, GroupInfo>();
            if (null != group_lists_ && group_lists_.size() > 0) {
                map.putAll(group_lists_);
            }

            return map;
        }

    }


    /**
     * Two-stage lookup for an installed package. First it scans the bucket of the app label's
     * first pinyin letter; if that yields nothing it scans the bucket of the package's last
     * character in game_info_lists_last_. A label starting "wz" searches name bucket 22; package
     * "com.example.game" falls back to last-char bucket 4. Returns null when neither matches.
     */
    public ArrayList<GameInfo2> getGameInfoWithPackageName(String package_name, String name) {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_arraylist = null;

            if (null != game_info_lists2_) {
                int group_type = kGameInfoListCatalogSize - 1;
                String tmp_name = HuayuPinyinHelper.getFirstLettersLo(name);
                if (null != tmp_name && tmp_name.length() > 0) {
                    char c = tmp_name.toLowerCase().charAt(0);
                    group_type = c - 97;
                    if (group_type > kGameInfoListCatalogSize - 1 || group_type < 0) {
                        group_type = kGameInfoListCatalogSize - 1;
                    }
                }

                // A label whose first letter falls outside 'a' to 'z' skips the name stage.
                if (group_type != kGameInfoListCatalogSize - 1) {
                    ArrayList<GameInfo2> game_info2_arraylist = null;
                    if (null != game_info_lists2_ && game_info_lists2_.size() > 0 && group_type <= game_info_lists2_.size() - 1) {
                        game_info2_arraylist = game_info_lists2_.get(group_type);
                    }

                    if (null != game_info2_arraylist) {
                        for (int i = 0; i < game_info2_arraylist.size(); i++) {
                            GameInfo2 game_info = game_info2_arraylist.get(i);
                            if (null != game_info && null != game_info.package_name) {
                                for (int k = 0; k < game_info.package_name.length; k++) {
                                    // The configured name is the pattern and the installed package
                                    // the subject, so configured wildcards apply.
                                    if (comparePackageName(game_info.package_name[k], package_name)) {
                                        if (null == game_info_arraylist) {
                                            game_info_arraylist = new ArrayList<GameInfo2>();
                                        }

                                        game_info_arraylist.add(game_info);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Fallback stage, also taken when the name bucket had no matching package.
                if (null == game_info_arraylist) {
                    group_type = package_name.charAt(package_name.length() - 1);
                    group_type -= 97;
                    if (group_type > kGameInfoListCatalogSize - 1 || group_type < 0) {
                        group_type = kGameInfoListCatalogSize - 1;
                    }

                    ArrayList<GameInfo2> last_arraylist = null;
                    if (null != game_info_lists_last_ && game_info_lists_last_.size() > 0 && group_type <= game_info_lists_last_.size() - 1) {
                        last_arraylist = game_info_lists_last_.get(group_type);
                    }

                    if (null != last_arraylist) {
                        for (int i = 0; i < last_arraylist.size(); i++) {
                            GameInfo2 game_info = last_arraylist.get(i);
                            if (null != game_info.package_name) {
                                for (int k = 0; k < game_info.package_name.length; k++) {
                                    if (comparePackageName(game_info.package_name[k], package_name)) {
                                        if (null == game_info_arraylist) {
                                            game_info_arraylist = new ArrayList<GameInfo2>();
                                        }

                                        game_info_arraylist.add(game_info);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return game_info_arraylist;
        }
    }

    /**
     * s1 is the pattern, s2 the name. "*abc*" matches names containing "abc", "com.abc*" names
     * starting with it, "*.game" names ending with it; without '*' the two must be equal. A '*'
     * only in the middle of the pattern matches nothing, and empty input gives false.
     */
    public static boolean comparePackageName(String s1, String s2) {
        boolean is_the_same = false;
        try {
            if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                return is_the_same;
            }
            if (s1.contains("*")) {
                if (s1.startsWith("*") && s1.endsWith("*")) {
                    //移除第一个和最后一个*来比较
                    String temName = s1.substring(1, s1.length() - 1);
                    if (s2.contains(temName)) {
                        return true;
                    }
                } else if (!s1.startsWith("*") && s1.endsWith("*")) {
                    //移除最后一个*来比较
                    String temName = s1.substring(0, s1.length() - 1);
                    if (s2.startsWith(temName)) {
                        return true;
                    }
                } else if (s1.startsWith("*") && !s1.endsWith("*")) {
                    //移除第一个*来比较
                    String temName = s1.substring(1);
                    if (s2.endsWith(temName)) {
                        return true;
                    }
                }

            } else {
                if (s1.equals(s2)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the method returns false.
            LogUtil.e("comparePackageName Exception", e.getMessage());
        }
        return false;
    }

    /**
     * Scans every bucket; the inner break only ends the current bucket, so if an id appears in
     * more than one bucket, the entry from the later bucket is returned.
     */
    public GameInfo2 getGameInfoWithGameId(int game_id) {
        synchronized (this) {
            GameInfo2 game_info_return = null;
            if (null != game_info_lists2_) {
                for (int i = 0; i < game_info_lists2_.size(); i++) {
                    ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(i);
                    if (null != game_info2_arraylist) {
                        for (int k = 0; k < game_info2_arraylist.size(); k++) {
                            GameInfo2 game_info = game_info2_arraylist.get(k);
                            if (null != game_info && game_info.id == game_id) {
                                game_info_return = game_info;
                                break;
                            }
                        }
                    }
                }
            }

            return game_info_return;
        }
    }

    /**
     * Returns the first entry with this id in bucket order.
     */
    public GameInfo2 getGameInfo2WithGameId(int game_id) {
        synchronized (this) {
            if (null != game_info_lists2_) {
                for (int i = 0; i < game_info_lists2_.size(); i++) {
                    ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(i);
                    if (null != game_info2_arraylist) {
                        for (int k = 0; k < game_info2_arraylist.size(); k++) {
                            GameInfo2 game_info = game_info2_arraylist.get(k);
                            if (null != game_info && game_info.id == game_id) {
                                return game_info;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Only the first download entry is used; null when there is none.
     */
    public GameDownloadInfo getDownloadInfo(GameInfo2 gameInfo2) {
        if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null) {
            return gameInfo2.game_download_infos.get(0);
        }
        return null;
    }

    /**
     * Builds the display order of the local list on a copy: swaps in current catalogue entries,
     * drops hidden games and the fixed-id installer entry, applies the user's server choices,
     * sorts by most recent visit, then attaches tag data.
     */
    public synchronized ArrayList<GameInfo2> sortLocalGameList(ArrayList<GameInfo2> local_game_infos, GetGameTagsResp getGameTagsResp) {
        ArrayList<GameInfo2> game_info_list = new ArrayList<>();
        game_info_list.addAll(local_game_infos);

        //遍历并重置游戏信息为准确信息
        updateGameListData(game_info_list);

        //去除隐藏游戏
        removeHideGame(game_info_list);

        //去除Google安装的假游戏
        removeGoogleInstall(game_info_list);

        //更新本地游戏队列(多区服游戏)
        rebuildMultiServerGameFromLocalList(game_info_list);

        // Runs after server substitution so the swapped-in entries are sorted too.
        sortList(game_info_list);

        rebuildGameTags(game_info_list, getGameTagsResp);

        return game_info_list;
    }

    /**
     * Drops every entry with id 101301, the game loadData turned into installer-support data.
     */
    private void removeGoogleInstall(ArrayList<GameInfo2> game_info_list) {
        if (game_info_list != null && game_info_list.size() > 0) {
            for (int i = game_info_list.size() - 1; i >= 0; i--) {
                GameInfo2 gameInfo2 = game_info_list.get(i);
                if (gameInfo2.id == 101301) {
                    game_info_list.remove(i);
                }
            }
        }
    }

    /**
     * 本地游戏队列
     *
     * @param local_game_infos
     */
    private void updateGameListData(ArrayList<GameInfo2> local_game_infos) {
        //先找到游戏最新的一份数据
        if (ListUtil.isEmpty(local_game_infos)) {
            return;
        }

        // Replaces each entry found in the catalogue with the catalogue object and gives that
        // object the local MyGameInfo, so the shared catalogue entry now carries local state.
        for (int i = local_game_infos.size() - 1; i >= 0; i--) {
            GameInfo2 localGame = local_game_infos.get(i);
            //先判断当前游戏在配置中是否存在
            GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(localGame.id);
            if (gameInfo2 != null) {
                GameInfo2 gameInfo21 = gameInfo2;
                gameInfo21.my_game_info = localGame.my_game_info;
                //先移除,再添加
                local_game_infos.remove(i);
                local_game_infos.add(i, gameInfo21);
            }
        }

    }

    /**
     * Clears every tag first so games missing from the response lose stale tags; nothing changes
     * when the response is null.
     */
    private void rebuildGameTags(ArrayList<GameInfo2> game_info_list, GetGameTagsResp getGameTagsResp) {
        if (getGameTagsResp != null) {
            if (game_info_list != null && game_info_list.size() > 0) {
                List<GetGameTagsResp.TagListBean> tag_list = getGameTagsResp.getTag_list();
                //先将标签都置空
                for (GameInfo2 info2 : game_info_list) {
                    info2.tagBean = null;
                }
                //重置标签类信息
                for (GameInfo2 info2 : game_info_list) {
                    if (tag_list != null && tag_list.size() > 0) {
                        for (GetGameTagsResp.TagListBean tagListBean : tag_list) {
                            if (info2.id == tagListBean.getGame_id()) {
                                info2.tagBean = tagListBean;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 用用户选择的区服游戏替换本地列表中的多区服游戏
     *
     * @param local_game_infos
     */
    private void rebuildMultiServerGameFromLocalList(List<GameInfo2> local_game_infos) {
        // Only entries with a MyGameInfo and a stored server choice are replaced; the stored
        // object receives the local entry's download-added flag.
        if (multi_server_game_map == null) {
            return;
        }
        for (int i = 0; i < local_game_infos.size(); i++) {
            GameInfo2 localGame = local_game_infos.get(i);
            if (multi_server_game_map.containsKey(localGame.game_type_id)) {
                //有本地游戏
                if (localGame.my_game_info != null) {
                    HashMap<Integer, GameInfo2> hashMap = SharedPreferencesUtils.getUserSelectGameServerMap();
                    if (hashMap == null || !hashMap.containsKey(localGame.game_type_id)) {
                        continue;
                    }

                    GameInfo2 userSaveGame = hashMap.get(localGame.game_type_id);

                    if (userSaveGame == null) {
                        continue;
                    }

                    if (userSaveGame.my_game_info != null) {
                        userSaveGame.my_game_info.isAddByDownLoad = localGame.my_game_info.isAddByDownLoad;
                    }
                    //将用户队列中的该游戏进行替换
                    local_game_infos.set(i, userSaveGame);
                }
            }
        }
    }

    /**
     * 按游戏服务器排序
     *
     * @param game_list
     * @return
     */
    public ArrayList<GameInfo2> sortListByGameServerSort(ArrayList<GameInfo2> game_list) {
        // Bubble sort by descending game_server_sort, in place; the same list is returned.
        if (game_list != null && game_list.size() > 0) {
            //冒泡排序
            for (int i = 0; i < game_list.size() - 1; i++) {
                for (int j = 1; j < game_list.size() - i; j++) {
                    GameInfo2 prev = game_list.get(j - 1);
                    GameInfo2 next = game_list.get(j);
                    if (prev.game_server_sort < next.game_server_sort) {
                        GameInfo2 temInfo = game_list.get(j - 1);
                        game_list.set(j - 1, game_list.get(j));
                        game_list.set(j, temInfo);
                    }
                }
            }
        }
        return game_list;
    }

    /**
     * Bubble sort by descending recentVisitTime; a pair where either side lacks MyGameInfo is
     * never swapped.
     */
    private void sortList(ArrayList<GameInfo2> game_list) {
        if (game_list != null && game_list.size() > 0) {
            //冒泡排序
            for (int i = 0; i < game_list.size() - 1; i++) {
                for (int j = 1; j < game_list.size() - i; j++) {
                    if (game_list.get(j - 1).my_game_info != null && game_list.get(j).my_game_info != null) {
                        GameInfo2 prev = game_list.get(j - 1);
                        GameInfo2 next = game_list.get(j);
                        if (prev.my_game_info.recentVisitTime < next.my_game_info.recentVisitTime) {
                            GameInfo2 temInfo = game_list.get(j - 1);
                            game_list.set(j - 1, game_list.get(j));
                            game_list.set(j, temInfo);
                        }
                    }

                }
            }
        }
    }

    /**
     * 去除隐藏游戏
     *
     * @param local_game_infos
     */
    private void removeHideGame(ArrayList<GameInfo2> local_game_infos) {
        // Removes entries whose MyGameInfo is hidden, which includes host and no-package games
        // while they keep their hidden MyGameInfo.
        if (local_game_infos != null && local_game_infos.size() > 0) {
            for (int i = local_game_infos.size() - 1; i >= 0; i--) {
                GameInfo2 gameInfo2 = local_game_infos.get(i);
                if (gameInfo2.my_game_info != null && gameInfo2.my_game_info.isNotShowGame) {
                    local_game_infos.remove(i);
                }
            }
        }
    }


    /**
     * Each game appears at most once, even if several of its packages match.
     */
    public ArrayList<GameInfo2> getGameIdWithPackageName(String package_name) {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_arraylist = new ArrayList<GameInfo2>();

            if (null != game_info_lists2_) {
                for (int i = 0; i < game_info_lists2_.size(); i++) {
                    ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(i);
                    if (null != game_info2_arraylist) {
                        for (int j = 0; j < game_info2_arraylist.size(); j++) {
                            GameInfo2 game_info = game_info2_arraylist.get(j);
                            if (null != game_info && null != game_info.package_name) {
                                for (int k = 0; k < game_info.package_name.length; k++) {
                                    if (comparePackageName(game_info.package_name[k], package_name)) {
                                        game_info_arraylist.add(game_info);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return game_info_arraylist;
        }
    }

    /**
     * No break after a hit, so a game matching through two of its packages appears twice.
     */
    public ArrayList<GameInfo2> getGameInfoListWithPackageName(String package_name) {
        synchronized (this) {
            ArrayList<GameInfo2> game_info_arraylist = new ArrayList<GameInfo2>();

            if (null != game_info_lists2_) {
                for (int i = 0; i < game_info_lists2_.size(); i++) {
                    ArrayList<GameInfo2> game_info2_arraylist = game_info_lists2_.get(i);
                    if (null != game_info2_arraylist) {
                        for (int j = 0; j < game_info2_arraylist.size(); j++) {
                            GameInfo2 game_info = game_info2_arraylist.get(j);
                            if (null != game_info && null != game_info.package_name) {
                                for (int k = 0; k < game_info.package_name.length; k++) {
                                    if (comparePackageName(game_info.package_name[k], package_name)) {
                                        game_info_arraylist.add(game_info);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return game_info_arraylist;
        }
    }

    /**
     * Ignored until loadData has created the manager.
     */
    public void setPackagesFiltered(ArrayList<String> str_list) {
        if (null != my_game_manager_) {
            my_game_manager_.setPackagesFiltered(str_list);
        }
    }

    /**
     * Called once the refreshed local list has been saved.
     */
    public interface OnGameInfoSetListener {
        void onSet();
    }

    /**
     * Receives the live snapshot list after server collapsing and substitution.
     */
    public interface OnLoadMyGameFinishedListener {
        void onFinished(ArrayList<GameInfo2> result);
    }

    /**
     * Copies the manager's result into my_game_infos_ under this object's lock; a null result
     * keeps the previous snapshot.
     */
    private synchronized ArrayList<GameInfo2> getMyGameInfos(String from, OnLoadMyGameFinishedListener onLoadMyGameFinishedListener) {
        if (null != my_game_manager_) {
            ArrayList<GameInfo2> game_info_list = my_game_manager_.getMyGameInfos(from, onLoadMyGameFinishedListener);
            if (null != game_info_list) {
                if (null == my_game_infos_) {
                    my_game_infos_ = new ArrayList<GameInfo2>();
                }

                my_game_infos_.clear();
                my_game_infos_.addAll(game_info_list);
            }

        }

        return my_game_infos_;
    }

    /**
     * When threaded, it returns the previous snapshot at once, which is null before the first scan
     * has finished.
     */
    public ArrayList<GameInfo2> getMyGameInfos(boolean bUseThread, String from) {
        if (bUseThread) {
            new Thread(() -> {
                getMyGameInfos(from + "", null);
            }).start();
        } else {
            getMyGameInfos(from + "", null);
        }
        return my_game_infos_;
    }

    /**
     * Result only arrives through the listener, on a new thread when bUseThread is true.
     */
    public void getMyGameInfos(boolean bUseThread, String from, OnLoadMyGameFinishedListener onLoadMyGameFinishedListener) {
        if (bUseThread) {
            new Thread(() -> {
                getMyGameInfos(from + "", onLoadMyGameFinishedListener);
            }).start();
        } else {
            getMyGameInfos(from + "", onLoadMyGameFinishedListener);
        }
    }

    /**
     * False until loadData has created the manager.
     */
    public boolean isPackageInFiltered(PackageInfo pi) {
        if (null != my_game_manager_) {
            return my_game_manager_.isPackageInFiltered(pi);
        }

        return false;
    }


    /**
     * Gives game_info a fresh MyGameInfo for one package and puts it into list: games not seen in
     * the stored package list go to the front of a non-empty list, others to the end.
     * isNotShowGame is only ever set to true here, never cleared.
     */
    public static void trainslateInfo(ArrayList<GameInfo2> list, String package_name, GameInfo2 game_info, boolean is_old, boolean isNotShowGame) {
        MyGamesManager.MyGameInfo my_game_info = new MyGamesManager.MyGameInfo();
        my_game_info.package_name = new ArrayList<String>();
        my_game_info.package_name.add(package_name);
        my_game_info.app_icon_image = new ArrayList<Drawable>();
        // Loads the installed app's icon; for a no-package marker this is whatever ApkTool returns
        // for that name.
        Drawable drawable = ApkTool.getAppIcon(package_name, UIUtils.getPackageManager());
        my_game_info.app_icon_image.add(drawable);
        my_game_info.is_new = is_old ? false : true;  //区分新旧游戏

        if (isNotShowGame) {
            my_game_info.isNotShowGame = isNotShowGame;
        }
        if (null != game_info.routes && game_info.routes.length() > 0) {
            my_game_info.has_routes = true;
        } else {
            my_game_info.has_routes = false;
        }

        game_info.my_game_info = my_game_info;

        if (my_game_info.is_new && list.size() > 0) {
            list.add(0, game_info);
        } else {
            list.add(game_info);
        }
    }

    /**
     * Keeps one entry per game id inside a variant list: an earlier entry with the same id is
     * removed and the new one appended, so the last parsed copy wins.
     */
    private void putGameToMultiServerGampMap(HashMap<Integer, ArrayList<GameInfo2>> map, GameInfo2 gameInfo2) {
        if (null == gameInfo2) {
            return;
        }

        if (map.containsKey(gameInfo2.game_type_id)) {
            ArrayList<GameInfo2> game_list = map.get(gameInfo2.game_type_id);
            if (game_list == null) {
                game_list = new ArrayList<>();
            }
            //去除已添加相同GameID的游戏信息,使用最后加载的数据
            for (int n = game_list.size() - 1; n >= 0; n--) {
                GameInfo2 compareGameInfo2 = game_list.get(n);
                if (compareGameInfo2.id == gameInfo2.id) {
                    game_list.remove(n);
                }
            }
            game_list.add(gameInfo2);
        } else {
            ArrayList<GameInfo2> game_list = new ArrayList<>();
            game_list.add(gameInfo2);
            map.put(gameInfo2.game_type_id, game_list);
        }
    }

    /**
     * 按子分区排序升序排列,排序相同时按id降序
     *
     * @param game_list
     * @return
     */
    public ArrayList<GameInfo2> sortGameByNewRule(ArrayList<GameInfo2> game_list) {
        // Ascending sub_page_sort, ties by descending id: (sort 1, id 5), (sort 1, id 9), (sort 2,
        // id 3) come out as id 9, id 5, id 3. Sorts in place and returns the same list.
        Collections.sort(game_list, (lhs, rhs) -> {
            if (lhs.sub_page_sort == rhs.sub_page_sort) {
                return Integer.compare(rhs.id, lhs.id);
            }
            return Integer.compare(lhs.sub_page_sort, rhs.sub_page_sort);
        });
        return game_list;
    }

    /**
     * 根据配置中的游戏信息构建Google安装支持信息
     *
     * @param gameInfo2
     */
    private void buildGoogleInstall(GameInfo2 gameInfo2) {
        // Copies flags, icon, name, first download entry's size and URL, and non-empty package
        // names of the fixed-id game into a new support object replacing the previous one.
        if (gameInfo2 != null) {
            ApiLogUtils.e("", "配置中解析到 = googleInstallerSupport");
            googleInstallerSurpport = new GoogleInstallerSurpport();
            googleInstallerSurpport.setShowGoogleInstallOperation(gameInfo2.isShowGoogleInstallOperation);
            googleInstallerSurpport.setShowGoogleInstallDialog(gameInfo2.isShowGoogleInstallDialog);
            googleInstallerSurpport.setIcon(gameInfo2.icon);
            googleInstallerSurpport.setName(gameInfo2.name);
            if (!ListUtil.isEmpty(gameInfo2.game_download_infos) && gameInfo2.game_download_infos.get(0) != null) {
                googleInstallerSurpport.setPackageSize(gameInfo2.game_download_infos.get(0).pkg_size);
            }
            if (!ListUtil.isEmpty(gameInfo2.game_download_infos) && gameInfo2.game_download_infos.get(0) != null) {
                googleInstallerSurpport.setDownloadUrl(gameInfo2.game_download_infos.get(0).res_url);
            }
            if (gameInfo2.package_name != null && gameInfo2.package_name.length > 0) {
                ArrayList<GoogleInstallerSurpport.GooglePackageListBean> packageList = new ArrayList<>();
                for (int i = 0; i < gameInfo2.package_name.length; i++) {
                    String package_name = gameInfo2.package_name[i];
                    if (!TextUtils.isEmpty(package_name)) {
                        packageList.add(new GoogleInstallerSurpport.GooglePackageListBean(package_name));
                    }
                }
                googleInstallerSurpport.setGooglePackageList(packageList);
            }
        } else {
            googleInstallerSurpport = null;
            ApiLogUtils.e("", "配置中没有解析到 = googleInstallerSupport");
        }
    }

    /**
     * Builds the installed-games list by matching installed packages against the catalogue, and
     * remembers which packages were seen so later scans can mark newly installed games.
     */
    public static class MyGamesManager {
        /**
         * Replaced in place on each scan; the outer manager shares this list with its callers
         * through the listener.
         */
        private ArrayList<GameInfo2> my_game_infos_;
        /**
         * Packages matched in the last scan that found at least one game; written to preferences
         * under "installApps".
         */
        private ArrayList<String> my_game_packages_;
        /**
         * Name patterns excluded from scanning, in comparePackageName's wildcard form.
         */
        private ArrayList<String> packages_filtered_;

        public MyGamesManager() {
            my_game_infos_ = new ArrayList<GameInfo2>();
        }

        /**
         * Stores a copy so later changes to the caller's list have no effect.
         */
        public void setPackagesFiltered(ArrayList<String> str_list) {
            synchronized (this) {
                packages_filtered_ = new ArrayList<String>();
                packages_filtered_.addAll(str_list);

            }
        }

        /**
         * Scans installed packages while holding this manager's lock, skipping system and filtered
         * ones. A package whose label matches a catalogue game either adds a new entry or joins
         * the existing entry for that game id, collecting its package name and icon. Afterwards
         * the result is persisted, collapsed to one server per multi-server game, and swapped for
         * the user's chosen servers.
         */
        public ArrayList<GameInfo2> getMyGameInfos(String from, OnLoadMyGameFinishedListener onLoadMyGameFinishedListener) {
            long startTime = System.currentTimeMillis();
            TunnelLog.log(from + "初始化 GamesManager getMyGameInfos()--------  开始 ");
            synchronized (this) {
                ArrayList<GameInfo2> game_info_list = new ArrayList<GameInfo2>();
                ArrayList<String> package_name_list = new ArrayList<String>();

                // Packages from the previous scan; a package absent from it marks its game as new.
                ArrayList<String> local_package_name_list = readMyGameFromLocal();
                List<PackageInfo> all_packages = null;
                try {
                    // A failed package query leaves all_packages null and the scan finds nothing.
                    all_packages = UIUtils.getInstalledPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != all_packages && all_packages.size() > 0) {
                    for (int i = 0; i < all_packages.size(); i++) {
                        PackageInfo pi = all_packages.get(i);
                        if (null != pi && !isPackageInFiltered(pi)) {
                            String name = pi.applicationInfo.loadLabel(UIUtils.getPackageManager()).toString();
                            // Packages with an empty label are skipped, since lookup relies on the
                            // label's pinyin.
                            if (!TextUtils.isEmpty(name)) {
                                ArrayList<GameInfo2> game_infos = GamesManager.getInstance().getGameInfoWithPackageName(pi.packageName, name);
                                if (null != game_infos && game_infos.size() > 0) {
                                    for (int m = 0; m < game_infos.size(); m++) {
                                        GameInfo2 game_info = game_infos.get(m);
                                        if (null != game_info) {
                                            boolean is_old = false;
                                            if (null != local_package_name_list) {
                                                for (int j = 0; j < local_package_name_list.size(); j++) {
                                                    // Compared case-insensitively against the stored
                                                    // names.
                                                    if (pi.packageName.compareToIgnoreCase(local_package_name_list.get(j)) == 0) {
                                                        is_old = true;

                                                        break;
                                                    }
                                                }
                                            }

                                            // A second package of a game already in the result
                                            // adds its name and icon to that entry instead of
                                            // creating another.
                                            boolean is_find = false;
                                            for (int n = 0; n < game_info_list.size(); n++) {
                                                if (game_info_list.get(n).id == game_info.id) {
                                                    game_info_list.get(n).my_game_info.package_name.add(pi.packageName);
                                                    //添加游戏图标
                                                    if (game_info_list.get(n).my_game_info != null && game_info_list.get(n).my_game_info.app_icon_image != null) {
                                                        Drawable drawable = pi.applicationInfo.loadIcon(UIUtils.getPackageManager());
                                                        game_info_list.get(n).my_game_info.app_icon_image.add(drawable);
                                                    }
                                                    is_find = true;

                                                    break;
                                                }
                                            }

                                            if (!is_find) {
                                                trainslateInfo(game_info_list, pi.packageName, game_info, is_old, false);
                                            }
                                            // Recorded once per matched game, so a package
                                            // matching two games is listed twice.
                                            package_name_list.add(pi.packageName);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Cleared even when nothing was found, so an empty scan empties the list.
                if (null == my_game_infos_) {
                    my_game_infos_ = new ArrayList<GameInfo2>();
                } else {
                    my_game_infos_.clear();
                }

                // Stored package names change only when at least one game was found; an empty scan
                // keeps the previous names for the next comparison.
                if (game_info_list.size() > 0) {
                    my_game_infos_.addAll(game_info_list);

                    if (null == my_game_packages_) {
                        my_game_packages_ = new ArrayList<String>();
                    } else {
                        my_game_packages_.clear();
                    }

                    my_game_packages_.addAll(package_name_list);
                }
            }

            //将我的游戏包名写入本地
            writeMyGameToLocal();

            //将我的游戏列表进行多区服游戏重设
            GamesManager.getInstance().rebuildGameInfo2ArrayList(my_game_infos_);

            //更新多区服游戏
            GamesManager.getInstance().reChangeMultiServerGameByUser(my_game_infos_);

            TunnelLog.log("" + (System.currentTimeMillis() - startTime));

            // The listener runs on the scanning thread with the live list, after the persisting
            // and multi-server steps.
            if (null != onLoadMyGameFinishedListener) {
                onLoadMyGameFinishedListener.onFinished(my_game_infos_);
            }

            return my_game_infos_;
        }

        /**
         * Returns null when nothing is stored, which marks every found game as new.
         */
        private ArrayList<String> readMyGameFromLocal() {
            String json = PreferencesUtil.getSettingString("installApps", "");
            ArrayList<String> local_package_name_list = new ArrayList<String>();
            if (json.length() > 0) {
                local_package_name_list = JsonParser.parseToArray(json);
                return local_package_name_list;
            }

            return null;
        }

        /**
         * Writes nothing until a scan has found at least one game.
         */
        private void writeMyGameToLocal() {
            if (null != my_game_packages_) {
                String json = JsonParser.toJSONString(my_game_packages_);
                PreferencesUtil.setSettingString("installApps", json);
            }
        }

        private boolean isPackageInFiltered(PackageInfo pi) {

            // System apps are always excluded, before the pattern list is checked.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }

            synchronized (this) {
                boolean is_in = false;
                if (null != packages_filtered_ && packages_filtered_.size() > 0) {
                    for (int i = 0; i < packages_filtered_.size(); i++) {
                        if (comparePackageName(packages_filtered_.get(i), pi.packageName)) {
                            is_in = true;

                            break;
                        }
                    }
                }

                return is_in;
            }
        }

        /**
         * 判断google支持
         */
        private boolean isGoogleInstallPackage(PackageInfo pi, GameInfo2 game_info) {
            // True when any of the game's configured package patterns matches the installed
            // package.
            synchronized (this) {
                boolean is_in = false;
                if (null != game_info && null != game_info.package_name && game_info.package_name.length > 0) {
                    for (int i = 0; i < game_info.package_name.length; i++) {
                        if (comparePackageName(game_info.package_name[i], pi.packageName)) {
                            is_in = true;

                            break;
                        }
                    }
                }

                return is_in;
            }
        }

        /**
         * Checks every entry; when several match, the later one in the list is returned.
         */
        public GameInfo2 getMyGameInfoWithPackageName(String package_name) {
            synchronized (this) {
                if (null == my_game_infos_ || my_game_infos_.size() <= 0) {
                    return null;
                }

                GameInfo2 game_info_return = null;

                for (int i = 0; i < my_game_infos_.size(); i++) {
                    ArrayList<String> package_names = my_game_infos_.get(i).my_game_info.package_name;
                    for (int j = 0; j < package_names.size(); j++) {
                        if (comparePackageName(package_names.get(j), package_name)) {
                            game_info_return = my_game_infos_.get(i);
                            break;
                        }
                    }
                }

                return game_info_return;
            }
        }

        /**
         * Checks every entry; when several share the id, the later one is returned.
         */
        public GameInfo2 getMyGameInfoWithId(int game_id) {
            synchronized (this) {
                if (null == my_game_infos_ || my_game_infos_.size() <= 0) {
                    return null;
                }

                GameInfo2 game_info_return = null;

                for (int i = 0; i < my_game_infos_.size(); i++) {
                    if (game_id == my_game_infos_.get(i).id)
                        game_info_return = my_game_infos_.get(i);
                }

                return game_info_return;
            }

        }

        /**
         * Per-device state attached to a catalogue game. Icons are transient and not parcelled, so
         * they are null after a round trip.
         */
        public static class MyGameInfo implements Parcelable {
            public ArrayList<String> package_name;

            public transient ArrayList<Drawable> app_icon_image;
            public boolean is_new;
            public boolean has_routes;
            public boolean is_show_lol_entry;
            public int launch_counter;
            public boolean isNotShowGame;
            public boolean isAddByDownLoad; //是否通过下载添加到我的游戏队列
            public long recentVisitTime; //最近访问的时间

            /**
             * Reads in the same order writeToParcel writes.
             */
            protected MyGameInfo(Parcel in) {
                package_name = in.createStringArrayList();
                is_new = in.readByte() != 0;
                has_routes = in.readByte() != 0;
                is_show_lol_entry = in.readByte() != 0;
                launch_counter = in.readInt();
                isNotShowGame = in.readByte() != 0;
                isAddByDownLoad = in.readByte() != 0;
                recentVisitTime = in.readLong();
            }

            public MyGameInfo() {
            }

            public static final Creator<MyGameInfo> CREATOR = new Creator<MyGameInfo>() {
                @Override
                public MyGameInfo createFromParcel(Parcel in) {
                    return new MyGameInfo(in);
                }

                @Override
                public MyGameInfo[] newArray(int size) {
                    return new MyGameInfo[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(package_name);
                dest.writeByte((byte) (is_new ? 1 : 0));
                dest.writeByte((byte) (has_routes ? 1 : 0));
                dest.writeByte((byte) (is_show_lol_entry ? 1 : 0));
                dest.writeInt(launch_counter);
                dest.writeByte((byte) (isNotShowGame ? 1 : 0));
                dest.writeByte((byte) (isAddByDownLoad ? 1 : 0));
                dest.writeLong(recentVisitTime);
            }
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its GamesManager; it cannot be
     * created without one.
     */
    public class GroupInfo {
        public int group_id;
        public int acc_line_id;
        public String group_name;
        public String group_name_pinyin;
        public int default_line_type;
        public int config_1;
        public int config_2;
        public int dns_option;
        public int local_dns;
        public int lan_bypass;

        @Override
        public String toString() {
            return "GroupInfo{" +
                    "group_id=" + group_id +
                    "" + acc_line_id +
                    ", group_name='" + group_name + '\'' +
                    ", group_name_pinyin='" + group_name_pinyin + '\'' +
                    ", default_line_type=" + default_line_type +
                    ", config_1=" + config_1 +
                    ", config_2=" + config_2 +
                    ", dns_option=" + dns_option +
                    ", local_dns=" + local_dns +
                    ", lan_bypass=" + lan_bypass +
                    '}';
        }
    }


    /**
     * Parcelable pair of a free-acceleration time text and a group id; both directions use the
     * same two-field order.
     */
    public static class GameFreeType implements Parcelable {
        public String free_acc_time;
        public int group_id;


        protected GameFreeType(Parcel in) {
            free_acc_time = in.readString();
            group_id = in.readInt();
        }

        public static final Creator<GameFreeType> CREATOR = new Creator<GameFreeType>() {
            @Override
            public GameFreeType createFromParcel(Parcel in) {
                return new GameFreeType(in);
            }

            @Override
            public GameFreeType[] newArray(int size) {
                return new GameFreeType[size];
            }
        };

        public GameFreeType(String free_acc_time, int group_id) {
            this.free_acc_time = free_acc_time;
            this.group_id = group_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(free_acc_time);
            dest.writeInt(group_id);
        }
    }

    public GoogleInstallerSurpport getGoogleInstallerSurpport() {
        return googleInstallerSurpport;
    }

    public void setGoogleInstallerSurpport(GoogleInstallerSurpport googleInstallerSurpport) {
        this.googleInstallerSurpport = googleInstallerSurpport;
    }

    /**
     * From global_config_info; 0 when the key is missing.
     */
    public int getAllowUsePreManualSelectAccLine() {
        return allow_use_pre_manual_select_acc_line;
    }

    /**
     * From global_config_info; 0 when absent. Each game also has its own
     * allow_manual_select_acc_line, defaulting to -1.
     */
    public int getAllowManualSelectAccLine() {
        return allow_manual_select_acc_line;
    }
}
