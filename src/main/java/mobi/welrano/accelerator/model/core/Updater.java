package mobi.welrano.accelerator.model.core;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.welrano.www.DQAccelerator.DQAcceleratorJni;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.utils.BaseConfig;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.AssignUpdateVersionBean;
import mobi.welrano.accelerator.model.Bean.BrowserDownloadBean;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.HttpDownloader;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.TimeHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Updater {
    private static final String kConfigsName = "Configs.mejf";
    private static final String kIpdbName = "ipdb_simple.dat";
    private static final String kLatestInstallerName = "LatestInstaller.mejf";


    public static final int MESSAGE_LOAD_CONFIG_FILES = 2001;
    private static volatile Updater updater_ = null;
    private Date configs_update_time_ = null;
    private Date new_version_check_update_time_ = null;
    private volatile boolean isCheckUpdating = false;

    private static int kUpdateTimeElapsed = 1 * 60 * 60 * 1000; //一个小时,需要转成毫秒

    public class NewVersionInfo {
        public String version;       //新版版本号. 判断新版本需要对它和当前APK版本号进行比较.
        public String mini_version;      //兼容的最小版本号.
        public String update_content;    //版本升级内容,用来显示给用户看的.
        public String download_url;      //用来下载用的URL地址.
        public String apk_name;          //安装包的文件名
        public String apk_hash;          //安装包的hash,md5.
        public boolean force_update;
        public boolean is_browser_download;
        public int request_repeat_count;//重复下载的次数 默认使用 1
        public int requset_noproxy_count;//一次不用代理的下载次数 默认使用 1
        public int requset_read_timeout;//应用内apk更新读取超时 默认使用 5001
        public int requset_connect_timeout;//应用内apk更新连接超时 默认使用 5001
        public boolean requset_isproxy;//是否直接使用代理下载
    }

    private NewVersionInfo new_version_info_;
    private boolean has_new_version_;
    private volatile boolean updating_configs_ = false;
    private static String proxy_;
    private boolean allow_update_by_web;//是否允许应用内下载APK升级

    public static Updater getInstance() {
        if (updater_ == null) {
            synchronized (Updater.class) {
                if (updater_ == null)
                    updater_ = new Updater();
            }
        }

        return updater_;
    }

    public static synchronized String getProxy(String url){
        if(!TextUtils.isEmpty(url)){
            if(url.contains("https")){
                if(url.contains("mobi")){
                    proxy_= ConfigsManager.getInstance().getHttpsMobiProxyServer();
                }else{
                    proxy_= ConfigsManager.getInstance().getHttpsComProxyServer();
                }
            }else{
                if(url.contains("mobi")){
                    proxy_= ConfigsManager.getInstance().getHttpMobiProxyServer();
                }else{
                    proxy_= ConfigsManager.getInstance().getHttpComProxyServer();
                }
            }

        }
        return proxy_;
    }

    private class FileHashInfo {
        public String name;
        public String hash;
    }


    public int UpdateConfigs(String logTag) {

        boolean check_ipdb = false;
        Date now = new Date();
        if (configs_update_time_ != null) {
            if (now.getTime() - configs_update_time_.getTime() < Updater.kUpdateTimeElapsed) {
                TunnelLog.log(logTag +"更新配置：" + "更新时间距离上次更新小于一小时");
                return 0;
            } else {
                if (now.getTime() - PreferencesUtil.getSettingLong("ip_download_time", 0L) > ConfigsManager.getInstance().getIpdbDownloadTime())
                    check_ipdb = true;
                else
                    check_ipdb = false;
            }
        } else {
            if (now.getTime() - PreferencesUtil.getSettingLong("ip_download_time", 0L) > ConfigsManager.getInstance().getIpdbDownloadTime())
                check_ipdb = true;
            else
                check_ipdb = false;
        }
        configs_update_time_ = now;
        updating_configs_ = true;

        String update_base_url = getConfigDownloadTestURL();
        if (update_base_url==null || update_base_url.length()==0) { //update_base_url不为空则取本地配置，否则为服务器下发地址
            update_base_url = ConfigsManager.getInstance().getConfigDownloadUrl();
        }
        if (update_base_url==null || update_base_url.length()==0) {
            updating_configs_ = false;
            TunnelLog.log(logTag +"更新配置：" + "获取update_base_url更新地址为空");
            return 0;
        }

        this.makeTempDirectory();
        String ipdb_local_path ;
        String ipdb_remote_url ;

        String configs_local_path ;
        String configs_remote_url ;

        String local_document_path = PathHelper.documentsDirectory();
        String local_cache_path = PathHelper.cacheDirectory();

        //下载ipdb配置文件
        if (check_ipdb){
            String portUrl = ConfigsManager.getInstance().getResourceIpdbDownload();
            String proxy = getProxy(portUrl);
            int port = WebCommunicator.getPortWithUrl(portUrl);
            ipdb_remote_url = portUrl;
            ipdb_local_path = local_cache_path + kIpdbName;
            configs_local_path = local_document_path + kIpdbName;

            boolean download_ipdb_ok = false;
            download_ipdb_ok = CheckProxyAndDownloadToFile(ipdb_remote_url, ipdb_local_path, "", 0);
            if(!download_ipdb_ok){
                if (proxy != null && proxy.length() > 0) {
                    download_ipdb_ok = CheckProxyAndDownloadToFile(ipdb_remote_url, ipdb_local_path, proxy, port);
                }
            }
            if (download_ipdb_ok) {
                PreferencesUtil.setSettingLong("ip_download_time", new java.util.Date().getTime());
                TunnelLog.log( logTag +"更新配置："+"ipdb文件拷贝结果0 ："
                        + FileHelper.copyFileToFile(ipdb_local_path, configs_local_path, true));
            }
        }
        long downloadStartTime = System.currentTimeMillis();
        configs_local_path = local_cache_path + kConfigsName;
        //加时间是为了防止缓存
        configs_remote_url = update_base_url + kConfigsName + "?time=" + TimeHelper.getCurrentDate2();
        TunnelLog.log(logTag +"配置configs.mejf文件下载链接："+configs_remote_url);

        String proxy = getProxy(configs_remote_url);
        int port = WebCommunicator.getPortWithUrl(configs_remote_url);
        String configs_local_document_path = local_document_path + kConfigsName;;

        boolean download_configs_io_ok;
        download_configs_io_ok = CheckProxyAndDownloadToFile(configs_remote_url, configs_local_path, "", 0);
        TunnelLog.log(logTag +"开始下载Configs.mejf文件, 下载链接："+configs_remote_url);

        if(!download_configs_io_ok) {
            //下载失败
            TunnelLog.log(logTag +"更新配置：" + "配置Configs.mejf下载失败");
            if (proxy == null || proxy.length() <= 0) {
                updating_configs_ = false;
                //错误上报：第一次下载失败
                Reporter.reportConfigsUpdate("Config.mejf_download_fail");
                TunnelLog.log(logTag +"更新配置：" + "尝试再次下载Configs.mejf时,代理为空，结束更新");
                return 0;
            } else {
                //使用代理再次尝试下载,成功后其余文件也使用代理下载
                boolean download_configs_proxy_ok = CheckProxyAndDownloadToFile(configs_remote_url, configs_local_path, proxy, port);
                if (!download_configs_proxy_ok) {
                    updating_configs_ = false;
                    //错误上报：第二次下载失败
                    Reporter.reportConfigsUpdate("Config.mejf_download_fail");
                    TunnelLog.log(logTag +"更新配置：" + "尝试再次下载Configs.mejf失败,原因:代理不为空但系统有代理,或者下载失败");
                    return 0;
                }
            }
        }
        //下载configs配置文件成功(第一次或第二次)
        TunnelLog.log(logTag +"更新配置：" + "配置Configs.mejf下载成功,继续执行");
        //上报configs配置文件下载成功的信息
        Reporter.reportConfigsUpdate("Config.mejf_download_success");
        Reporter.reportTime(downloadStartTime,"config_file_download_time");

        if (FileHelper.isFileTheSame(configs_local_path, configs_local_document_path)) {
            updating_configs_ = false;
            TunnelLog.log(logTag +"更新配置：" + "下载的Configs.mejf文件与本地文件md5相同，退出更新");
            return 0;
        }

        ArrayList<FileHashInfo> update_list = new ArrayList<>();
        ArrayList<FileHashInfo> download_list = new ArrayList<>();
        ArrayList<FileHashInfo> local_list = new ArrayList<>();
        JSONObject configs_download = JsonParser.parseString(DQAcceleratorJni.DecodeMjf(configs_local_path));
        if (configs_download != null) {   //解析下载的配置文件
            String role_id = JsonParser.getString(configs_download, "role_id", "");
            if (!ConfigsManager.getInstance().getRoleId().contains(role_id)) {
                updating_configs_ = false;
                TunnelLog.log(logTag +"更新配置：" + "Configs.mejf的role_id不符合，不更新，退出更新");
                return 0;
            }
            JSONArray components_json = JsonParser.getJSONArray(configs_download, "components");
            if (components_json != null) {
                int len = components_json.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = JsonParser.getObjectFromArray(components_json, i);
                    String name = JsonParser.getString(obj, "name", "");
                    String hash = JsonParser.getString(obj, "hash", "");
                    if (!isPathInDirectory(local_cache_path, name) || !isPathInDirectory(local_document_path, name)) {
                        TunnelLog.log(logTag +"更新配置："+"Configs.mejf中的组件路径无效 : " + name);
                        continue;
                    }
                    FileHashInfo info = new FileHashInfo();
                    info.name = name;
                    info.hash = hash;
                    TunnelLog.log(logTag +"更新配置："+"解析Configs.mejf中的组件 : " + name);
                    download_list.add(info);
                }
            }
        }


        JSONObject configs_local = JsonParser.parseString(DQAcceleratorJni.DecodeMjf(configs_local_document_path));
        if (configs_local != null) {   //解析本地的配置文件
            JSONArray components_json = JsonParser.getJSONArray(configs_local, "components");
            if (components_json != null) {
                int len = components_json.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = JsonParser.getObjectFromArray(components_json, i);
                    String name = JsonParser.getString(obj, "name", "");
                    String hash = JsonParser.getString(obj, "hash", "");
                    FileHashInfo info = new FileHashInfo();
                    info.name = name;
                    info.hash = hash;
                    local_list.add(info);
                }
            }
        }

        for (int i = 0; i < download_list.size(); ++i) {
            FileHashInfo download_info = download_list.get(i);
            boolean found = false;
            boolean same = true;
            for (int k = 0; k < local_list.size(); ++k) {
                FileHashInfo local_info = local_list.get(k);
                if (download_info.name.compareTo(local_info.name) == 0) {
                    //name相同
                    found = true;//在local_list中查找到相同name的对象
                    same = download_info.hash.compareToIgnoreCase(local_info.hash) == 0;//比较hash是否相同
                    break;
                }
            }
            if (found) {//本地local_list存在与download_list相同name的对象
                if (!same) {//非相同
                    update_list.add(download_info);//加入下载更新列表
                }
            } else {
                update_list.add(download_info);//加入下载更新列表
            }
        }

        boolean download_ok = true;
        //更新update_list中的文件列表
        for (int i = 0; i < update_list.size(); ++i) {
            FileHashInfo info = update_list.get(i);
            String origin = local_cache_path + info.name;
            //加时间是为了防止缓存
            String remote_url = update_base_url + info.name + "?time=" + TimeHelper.getCurrentDate2();
            String proxy_1 = "";
            int port_1 = 0;
            if (!download_configs_io_ok) {
                proxy_1 = proxy;
                port_1 = port;
            }
            TunnelLog.log(logTag +"更新配置:"+info.name +"文件下载链接："+remote_url);

            download_ok = CheckProxyAndDownloadToFile(remote_url, origin, proxy_1, port_1);
            if (download_ok) {
                //记录上报相关的错误信息和次数
                if ("Games.mejf".equals(info.name)) {
                    Reporter.reportConfigsUpdate("Games.mejf_download_success");
                } else if ("Servers.mejf".equals(info.name)) {
                    Reporter.reportConfigsUpdate("Servers.mejf_download_success");
                }
                //更新的最后校验环节,我们在此时去匹配下md5
                String md5 = FileHelper.getMd5StringForFile(origin);
                if (md5.compareToIgnoreCase(info.hash) == 0) {
                    continue;
                } else {
                    if ("Games.mejf".equals(info.name)) {
                        Reporter.reportConfigsUpdate("Games.mejf_hash_different");
                    } else if ("Servers.mejf".equals(info.name)) {
                        Reporter.reportConfigsUpdate("Servers.mejf_hash_different");
                    }
                    //不符合继续重下
                    String remote_url_b = update_base_url + info.name + "?time=" + TimeHelper.getCurrentTime();
                    boolean download_ok_2 = CheckProxyAndDownloadToFile(remote_url_b, origin, proxy_1, port_1);
                    if (!download_ok_2) {
                        TunnelLog.log(logTag +"更新配置:"+info.name+"哈希值比较失败,尝试再次下载失败");
                        //上报失败信息
                        if ("Games.mejf".equals(info.name)) {
                            Reporter.reportConfigsUpdate("Games.mejf_download_fail");
                        } else if ("Servers.mejf".equals(info.name)) {
                            Reporter.reportConfigsUpdate("Servers.mejf_download_fail");
                        }
                        download_ok = false;
                        break;
                    } else {
                        //记录上报相关的错误信息和次数
                        if ("Games.mejf".equals(info.name)) {
                            Reporter.reportConfigsUpdate("Games.mejf_download_success");
                        } else if ("Servers.mejf".equals(info.name)) {
                            Reporter.reportConfigsUpdate("Servers.mejf_download_success");
                        }
                        md5 = FileHelper.getMd5StringForFile(origin);
                        if (md5.compareToIgnoreCase(info.hash) == 0) {
                            continue;
                        } else {
                            if ("Games.mejf".equals(info.name)) {
                                Reporter.reportConfigsUpdate("Games.mejf_hash_different");
                            } else if ("Servers.mejf".equals(info.name)) {
                                Reporter.reportConfigsUpdate("Servers.mejf_hash_different");
                            }
                            TunnelLog.log(logTag +"更新配置:"+ info.name + "哈希值比较失败");
                            download_ok = false;
                            break;
                        }
                    }
                }
            } else {
                TunnelLog.log( logTag +"更新配置:"+info.name +"下载失败1");
                //上报下载失败信息
                if ("Games.mejf".equals(info.name)) {
                    Reporter.reportConfigsUpdate("Games.mejf_download_fail");
                } else if ("Servers.mejf".equals(info.name)) {
                    Reporter.reportConfigsUpdate("Servers.mejf_download_fail");
                }
                break;
            }
        }

        if (!download_ok) {
            updating_configs_ = false;
            TunnelLog.log(logTag +"更新配置：" + "下载失败!all_ok，结束更新");
            return 0;
        }


        boolean copy_ok = true;
        for (int i = 0; i < update_list.size(); ++i) {
            FileHashInfo info = update_list.get(i);
            String origin = local_cache_path + info.name;
            String dest = local_document_path + info.name;
            boolean result = FileHelper.copyFileToFile(origin, dest, true);
            TunnelLog.log(logTag +"更新配置："+"文件"+info.name + "拷贝替换结果1 ：" + result);
            if (!result)
                copy_ok = false;
        }
        if (!copy_ok) {
            updating_configs_ = false;
            TunnelLog.log(logTag +"更新配置：" + "组件文件拷贝失败，结束更新");
            return 0;
        }

        //移动configs文件
        boolean result_move = FileHelper.copyFileToFile(configs_local_path, configs_local_document_path, true);
        TunnelLog.log(logTag +"更新配置："+"文件 " + configs_local_document_path + " 拷贝结果1 ：" + result_move);


        for (int i = 0; i < update_list.size(); ++i) {
            FileHashInfo info = update_list.get(i);
            String cache_path = local_cache_path + info.name;
            FileHelper.deleteFile(cache_path);
        }
        FileHelper.deleteFile(configs_local_path);


        int cnt = update_list.size() + 1;//更新的文件数 + Configs.mejf
        TunnelLog.log( logTag +"更新配置："+"执行更新结果 ： " + cnt + "个文件被下载替换");

        return cnt;
    }

    public void setAllowUpdateByWeb(boolean allow)
    {
        allow_update_by_web = allow;
    }

    //判断是否有新版本,经过两个判断 有新版本 并且可以应用内下载APK
    public boolean hasNewVersionFinally(){
        return has_new_version_ && allow_update_by_web;
    }

    //是否正在更新配置文件
    public boolean isUpdatingConfigs() {
        return updating_configs_;
    }
    private boolean CheckProxyAndDownloadToFile(String url, String save_path, String proxyHost, int proxyPort) {
        //未指定下载代理时，
        if (TextUtils.isEmpty(proxyHost) && proxyPort==0) {  //判断
            //系统设置了代理则不直接下载
            if (ProxyUtil.isSystemSetProxy()) {
                return false;
            }
        }
        return DownloadToFile(url, save_path, proxyHost, proxyPort);
    }

    private boolean DownloadToFile(String url, String save_path, String proxyHost,int proxyPort) {
        if (TextUtils.isEmpty(url)) {  //判断
            return false;
        }
        for(int i=0; i<2; ++i) {
            HttpDownloader download = new HttpDownloader();
            if (proxyHost != null && proxyHost.length() > 0)
                download.setHttpProxy(proxyHost, proxyPort);
            if (url.contains("https")){
                if (download.downloadToFileHttps(url, save_path))
                    return true;
            }else {
                if (download.downloadToFileHttp(url, save_path))
                    return true;
            }
        }
        return false;
    }
    /**
     * 检测是否更新APK ，这里仅是检测是否更新，不做下载和安装
     */
    public void CheckApkUpdate(String logTag) {
        Date now = new Date();
        if (new_version_check_update_time_ != null) {
            if (now.getTime() - new_version_check_update_time_.getTime() < kUpdateTimeElapsed) {
                TunnelLog.log(logTag +"更新配置：" + "更新时间距离上次更新小于一小时, 退出更新");
                return;
            }
        }
        new_version_check_update_time_ = now;

        String update_base_url = getConfigDownloadTestURL();
        if (update_base_url==null || update_base_url.length()==0) {  //update_base_url不为空则取本地配置，否则为服务器下发地址
            update_base_url = ConfigsManager.getInstance().getConfigDownloadUrl();
        }
        if (update_base_url==null || update_base_url.length()==0) {
            TunnelLog.log( logTag +"更新配置：" + "更新地址为空, 退出更新");
            return;
        }

        this.makeTempDirectory();
        String  local_cache_path = PathHelper.cacheDirectory();

        //下载Updater配置文件
        String  configs_local_path = local_cache_path + kLatestInstallerName;
        String remote_url = update_base_url + kLatestInstallerName + "?time=" + TimeHelper.getCurrentDate2();
        TunnelLog.log( logTag +"更新配置：" + "获取LastestInstaller.mejf文件下载链接："+remote_url);
        String proxy_1 = getProxy(remote_url);
        int port_1 = WebCommunicator.getPortWithUrl(remote_url);

        boolean download_ok = CheckProxyAndDownloadToFile(remote_url, configs_local_path, "", 0);
        if (!download_ok) {
            TunnelLog.log( logTag +"更新配置：" + "下载LastestInstaller.mejf文件失败");
            if (proxy_1 == null || proxy_1.length() <= 0) {
                TunnelLog.log( logTag +"更新配置：" + "未配置代理, 退出更新");
                return;
            } else {
                TunnelLog.log( logTag +"更新配置：" + "设置代理,再次尝试下载LastestInstaller.mejf文件");
                download_ok = CheckProxyAndDownloadToFile(remote_url, configs_local_path, proxy_1, port_1);
                if(!download_ok) {
                    TunnelLog.log( logTag +"更新配置：" + "使用代理再次下载LastestInstaller.mejf文件失败, 退出更新");
                    return;
                }else{
                    TunnelLog.log( logTag +"更新配置：" + "使用代理再次下载LastestInstaller.mejf文件成功");
                }
            }
        }
        else{
            TunnelLog.log( logTag +"更新配置：" + "下载LastestInstaller.mejf文件成功");
        }

        String channel = ApkTool.getCurrentChannelName();
        JSONObject updater_json = JsonParser.parseString(DQAcceleratorJni.DecodeMjf(configs_local_path));
        JSONObject updater_server = updater_json;
        if (updater_json != null) {
            TunnelLog.log( logTag +"更新配置：" + "解析LastestInstaller.mejf文件成功");

            //当前渠道有单独配置时使用渠道配置
            JSONObject other_version_json = JsonParser.getObject( updater_json, "z_channel");
            if (other_version_json!=null && other_version_json.has(channel)) {
                updater_server = JsonParser.getObject( other_version_json, channel);
            }
        }else
            TunnelLog.log( logTag +"更新配置：" + "解析LastestInstaller.mejf文件失败");

        if (updater_server!=null) {
            TunnelLog.log( logTag +"更新配置：" + "解析LastestInstaller.mejf中的channel配置成功");
            String role_id = JsonParser.getString(updater_server, "role_id", "");
            if (!ConfigsManager.getInstance().getRoleId().contains(role_id)) {
                TunnelLog.log( logTag +"更新配置：" + "LastestInstaller.mejf中的role_id不符合，退出更新 -> 配置role_id : "+role_id
                        +"当前role_id : " + ConfigsManager.getInstance().getRoleId());
                return;
            }

            synchronized (this) {
                if (new_version_info_ == null)
                    new_version_info_ = new NewVersionInfo();

                new_version_info_.version = JsonParser.getString(updater_server, "version", "0.0.0");
                new_version_info_.mini_version = JsonParser.getString(updater_server, "mini_version", "0.0.0");
                new_version_info_.update_content = JsonParser.getString(updater_server, "update_content", "");
                new_version_info_.download_url = JsonParser.getString(updater_server, "url", "");
                new_version_info_.apk_name = JsonParser.getString(updater_server, "name", "");
                new_version_info_.apk_hash = JsonParser.getString(updater_server,"hash","");
                new_version_info_.request_repeat_count = JsonParser.getInt(updater_server,"request_repeat_count",1);
                new_version_info_.requset_noproxy_count = JsonParser.getInt(updater_server,"requset_noproxy_count",1);
                new_version_info_.requset_read_timeout = JsonParser.getInt(updater_server,"requset_read_timeout",5001);
                new_version_info_.requset_connect_timeout = JsonParser.getInt(updater_server,"requset_connect_timeout",5001);
                new_version_info_.requset_isproxy = JsonParser.getBoolean(updater_server,"requset_isproxy", BaseConfig.DOWNLOAD_REQUESTCOUNT_ISPROXY_DEFAULT);
                has_new_version_ = false;
                new_version_info_.force_update = false;
                new_version_info_.is_browser_download = false;

                String current_app_version = AccelerateApplication.versionName;
                int current_version = StringHelper.StringVersionToInt( current_app_version);
                int new_version = StringHelper.StringVersionToInt( new_version_info_.version);
                TunnelLog.log( logTag +"更新配置：" + "解析LastestInstaller.mejf中的版本 ---> 当前app版本 : "+current_app_version+"  配置的版本 : " + new_version_info_.version);

                AssignUpdateVersionBean assignUpdateVersionBean = JsonParser.getPojo(updater_server, "assign_update_version", AssignUpdateVersionBean.class);

                if(assignUpdateVersionBean != null){
                    List<String> weakUpdateList = assignUpdateVersionBean.getWeakUpdateList();
                    if(!ListUtil.isEmpty(weakUpdateList) && weakUpdateList.contains(current_app_version)) {
                        TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf中指定弱更的版本列表 ---> 使用指定版本升级的方式");
                        //通过版本列表判断升级
                        boolean flag = false;
                        for (String weakUpdate : weakUpdateList) {
                            if (!TextUtils.isEmpty(weakUpdate) && !TextUtils.isEmpty(current_app_version) && weakUpdate.equals(current_app_version)) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            //弱更
                            if (new_version > current_version){
                                TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf中指定弱更的版本列表 ---> 有新版本");
                                has_new_version_ = true;
                            }
                            int mini_version = StringHelper.StringVersionToInt( new_version_info_.mini_version);
                            if (mini_version > current_version) {
                                TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf中指定弱更的版本列表 ---> 当前版本小于最小版本,使用强更");
                                new_version_info_.force_update = true;
                            }
                        }
                    }else{
                        TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf中指定弱更的版本列表 ---> 有指定版本列表,但无对应版本,使用默认方式");
                        //按版本号判断升级
                        if (new_version > current_version){
                            TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf,对比版本 ---> 有新版本");
                            has_new_version_ = true;
                        }
                        int mini_version = StringHelper.StringVersionToInt( new_version_info_.mini_version);
                        if (mini_version > current_version) {
                            TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf,对比版本 ---> 小于最小版本, 使用强更");
                            new_version_info_.force_update = true;
                        }
                    }
                }else{
                    TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf中指定弱更的版本列表 ---> 无指定版本列表,使用默认方式");
                    //未配置弱更 按版本号判断升级
                    if (new_version > current_version){
                        TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf,对比版本 ---> 有新版本");
                        has_new_version_ = true;
                    }
                    int mini_version = StringHelper.StringVersionToInt( new_version_info_.mini_version);
                    if (mini_version > current_version) {
                        TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf,对比版本 ---> 小于最小版本, 使用强更");
                        new_version_info_.force_update = true;
                    }
                }

                //有新版本时由配置决定更新方式
                if (has_new_version_) {
                    new_version_info_.force_update = JsonParser.getBoolean(updater_server, "force_update", false);
                    TunnelLog.log( logTag + "更新配置：" + "解析LastestInstaller.mejf,发现有新版本 ---> 解析更新方式force_update : " + new_version_info_.force_update);
                }

                //判断是否下载浏览器安装包
                ArrayList<BrowserDownloadBean> list = JsonParser.getList(updater_json, "browser_download", BrowserDownloadBean.class);
                if (list != null && list.size() > 0) {
                    for (BrowserDownloadBean browserDownloadBean : list) {
                        String brand = browserDownloadBean.getBrand();
                        List<String> system_version = browserDownloadBean.getSystem_version();

                        if (!TextUtils.isEmpty(brand) && brand.equals(Build.BRAND) && system_version != null && system_version.size() > 0) {
                            for (String precise_system : system_version) {
                                if (!TextUtils.isEmpty(precise_system) && precise_system.equals(Build.VERSION.RELEASE)) {
                                    new_version_info_.is_browser_download = true;
                                    String browser_download_url = browserDownloadBean.getUrl();
                                    if(!TextUtils.isEmpty(browser_download_url)){
                                        new_version_info_.download_url = browser_download_url;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }else{
            TunnelLog.log( logTag +"更新配置：" + "解析LastestInstaller.mejf中的channel配置失败,退出更新");
        }
    }

    public boolean hasNewVersion() {
        return has_new_version_;
    }
    public NewVersionInfo getNewVersionInfo() {
        //返回new_version_info_的值拷贝
        NewVersionInfo info = new NewVersionInfo();
        synchronized (this) {
            if (new_version_info_!=null) {
                info.version = new_version_info_.version;
                info.mini_version = new_version_info_.mini_version;
                info.update_content = new_version_info_.update_content;
                info.download_url = new_version_info_.download_url;
                info.apk_name = new_version_info_.apk_name;
                info.apk_hash = new_version_info_.apk_hash;
                info.force_update = new_version_info_.force_update;
                info.is_browser_download = new_version_info_.is_browser_download;
                info.requset_noproxy_count = new_version_info_.requset_noproxy_count;
                info.requset_read_timeout = new_version_info_.requset_read_timeout;
                info.requset_connect_timeout = new_version_info_.requset_connect_timeout;
                info.request_repeat_count = new_version_info_.request_repeat_count;
                info.requset_isproxy = new_version_info_.requset_isproxy;
            }
        }
        return info;
    }
    public boolean DownloadIcon(String url, String name , String md5) {
        if (!isPathInDirectory(PathHelper.iconFolderDirectory(), name)
                || !isPathInDirectory(PathHelper.cacheDirectory2(), name)) {
            return false;
        }
        String icon_path = PathHelper.iconFolderDirectory() + name;
        String icon_cache_path =  PathHelper.cacheDirectory2() + name;

        if (FileHelper.fileExists(icon_path)) {
            String md5_file = FileHelper.getMd5StringForFile(icon_path);
            if (md5_file.compareToIgnoreCase(md5) == 0) {
                return true;
            }
        }

        String proxy_1 = getProxy(url);
        int port_1 = WebCommunicator.getPortWithUrl(url);

        boolean download_ok = CheckProxyAndDownloadToFile(url, icon_cache_path, "", 0);
        if (!download_ok) {
            if (!CheckProxyAndDownloadToFile(url, icon_cache_path, proxy_1, port_1)) {
                return false;
            }
        }

        String md5_cache_file = FileHelper.getMd5StringForFile(icon_cache_path);
        File _icon_cache_file = new File(icon_cache_path);
        String md5_cache_file_1 = ConfigUtil.md5forFile(_icon_cache_file);
        if (md5_cache_file_1.compareToIgnoreCase(md5) != 0) { //校验下载文件的md5值
            FileHelper.deleteFile(icon_cache_path);
            return false;
        }

        //从网址下载到缓存目录成功后，拷贝到本地icon_path路径
        FileHelper.copyFileToFile(icon_cache_path, icon_path, true);
        return true;
    }

    public boolean installApk(String file_path) {
        return false;
    }

    private synchronized String getConfigDownloadTestURL() {
        String config_download_url_tmp = "";
        String root_path = ConfigUtil.getDir("");

        File test_config_ut= new File(root_path,"239cf9144c43e2");
        if (test_config_ut.exists())
            config_download_url_tmp = ConfigUtil.readFile(test_config_ut);

        //重写config_download_url为带测试标志文件的地址
        if (!TextUtils.isEmpty(TestConfig.TestConfigsURL)) {
            config_download_url_tmp = TestConfig.TestConfigsURL;
        }
        return config_download_url_tmp;
    }

    private String getHostGameRoutesDownloadURL() {
        String config_download_url_tmp = "";
        String root_path =  ConfigUtil.getDir("");

        File test_config_ut = new File(root_path,"239cf9144c43e2");
        if(test_config_ut.exists()) {
            String tmp = ConfigUtil.readFile(test_config_ut);
            config_download_url_tmp = tmp + "Routes/";
        }
        //重写config_download_url为带测试标志文件的地址
        if (!TextUtils.isEmpty(TestConfig.TestRoutesConfigsURL)) {
            config_download_url_tmp = TestConfig.TestRoutesConfigsURL;
        }
        return config_download_url_tmp;
    }

    private static boolean isPathInDirectory(String base, String name) {
        if (name == null) {
            return false;
        }
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base + name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void makeTempDirectory(){
        File local_cache = new  File(PathHelper.cacheDirectory());
        if(!local_cache.exists() || !local_cache.isDirectory()){
            local_cache.mkdirs();
        }
    }

    //更新宿主游戏路由文件的回调接口
    public interface HostGameRouteConfigUpdateListener {
        void onSuccess();
        void onFailed();
    }

    //更新宿主游戏路由文件
    public void updateHostGameRouteConfig(GamesManager.GameInfo2 info, HostGameRouteConfigUpdateListener callback) {
        if (!isPathInDirectory(PathHelper.documentsDirectory(), info.routeFile)) {
            if (callback != null)
                callback.onFailed();
            return;
        }
        String file_path = PathHelper.documentsDirectory() + info.routeFile;
        File file = new File(file_path);
        if (file.exists()) {
            String file_hash = FileHelper.getMd5StringForFile(file_path);
            if (file_hash.compareToIgnoreCase(info.routeHash) == 0) {//文件存在且hash匹配
                if (callback != null)
                    callback.onSuccess();
                return;
            }
        }
        //添加线程池异步去下载
        ThreadHelper.getThreadPool().execute(() -> {
            String proxy = "";
            String routesUrl = getHostGameRoutesDownloadURL();
            LogUtil.e("===========",routesUrl);
            String proxy_url = routesUrl;
            if (TextUtils.isEmpty(proxy_url)) {
                proxy_url = ConfigsManager.getInstance().getHostGameRoutesDownloadUrl();
            }
            if (TextUtils.isEmpty(proxy_url)) {
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
            String url_1 = proxy_url + info.routeFile + "?time=" + TimeHelper.getCurrentDate2();
            LogUtil.e("===========",url_1);
            boolean result = CheckProxyAndDownloadToFile(url_1, file_path, proxy, 0);
            if (result) {
                if (callback != null) {
                    callback.onSuccess();
                }
                //判断路由文件hash是否相同，不同上报错误
                String hash = FileHelper.getMd5StringForFile(file_path);
                if (!TextUtils.isEmpty(hash) && !hash.equals(info.routeHash)) {
                    reportError(61, "路由表hash值不相同");
                }
            } else {
                proxy = getProxy(url_1);
                int port = WebCommunicator.getPortWithUrl(url_1);
                if (proxy == null || proxy.length() <= 0) {
                    //上报下载失败信息
                    reportError(62, "路由表下载失败");
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    boolean result2 = CheckProxyAndDownloadToFile(url_1, file_path, proxy, port);
                    if (result2) {//再次下载成功
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        //判断路由文件hash是否相同，不同上报错误
                        String hash = FileHelper.getMd5StringForFile(file_path);
                        if (!TextUtils.isEmpty(hash) && !hash.equals(info.routeHash)) {
                            reportError(61, "路由表hash值不相同");
                        }
                    } else {
                        //上报下载失败信息
                        reportError(62, "路由表下载失败");
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }
            }
        });
    }

    private void  reportError(final int error_code,final String error_desc){
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TunnelLog.log("UpdateConfigsReport", error_code + " : " + error_desc);
                WebCommunicator.reportErrorInfo(Math.abs(error_code), error_desc, 2, ""
                        , AccelerateManager.getInstance().getCurrentAccGame(), true, null);
                WebCommunicator.reportErrorInfo_old(Math.abs(error_code), AccelerateManager.getInstance().getCurrentAccGame(), "", true);
            }
        });
    }

    public synchronized void checkUpdateAndReloadInfo(Handler mHandler,final String handleName){
        //防止重复进入检测
        if(isCheckUpdating)
            return;
        isCheckUpdating = true;
        final AtomicInteger pendingTasks = new AtomicInteger(2);
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e(handleName + " 配置更新优化","开始检测Configs / Games / Server 配置更新 ------------------>");
                    Updater.getInstance().UpdateConfigs("Thread1配置更新优化  ");
                    DolphinController.loadConfigsFile("checkUpdateAndReloadInfo",true);
                    //更新后通知刷新本地游戏列表
                    EventMessage eventMessage = new EventMessage(1023, "EVENTBUS_REFRESH_LOCAL_GAME_LIST_STR");
                    EventBus.getDefault().postSticky(eventMessage);
                } finally {
                    if (pendingTasks.decrementAndGet() == 0)
                        isCheckUpdating = false;
                }
            }
        });
        //单独开个线程去做LatestInstaller更新
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e(handleName + " 配置更新优化","开始检测LatestInstaller 配置更新 ------------------>");
                    Updater.getInstance().CheckApkUpdate("Thread2配置更新优化  ");
                } finally {
                    if (pendingTasks.decrementAndGet() == 0)
                        isCheckUpdating = false;
                }
            }
        });
    }
}
