/*
 * Filters server ad lists by the logged-in user's VIP type, stores each slot's list in
 * SharedPreferences, and later returns the stored ads that are still allowed by their remaining
 * show count or last-shown date. exludeAndSaveAd runs on a server response: it drops mismatched
 * ads in place, then setAdList copies in the locally kept popup_times and show_date, so spent
 * counts survive a refresh. getAdList and showGameBulletInDialog read a slot back and filter it,
 * and they can spend one show through depleteAd, which writes the updated counts to storage. All
 * state lives in SharedPreferencesUtils under the slot key strings.
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import mobi.welrano.accelerator.model.core.GamesManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告管理类
 */
public class CommonAdUtil {
    /**
     * Slot keys: each string is both the storage key for one slot's ad list and a value switched
     * on in checkIsShowAdByPopupTimesAndExpireTime, so a key without a case there hides its
     * zero-count ads.
     */
    public static final String ANROID_GAMEINTERFACE_AD = "ANROID_GAMEINTERFACE_AD"; //游戏界面中上部广告
    public static final String ANROID_HOSTGAMEACC_AD = "ANROID_HOSTGAMEACC_AD"; //主控制台界面广告
    public static final String ANROID_COUPON_AD = "ANROID_COUPON_AD"; // 优惠券界面中上部广告
    public static final String ANROID_GAMEINTERFACEBOTTOM_AD = "ANROID_GAMEINTERFACEBOTTOM_AD"; //游戏界面底部广告
    public static final String ANROID_MYINTERFACE_AD = "ANROID_MYINTERFACE_AD"; //我的界面中上部广告
    public static final String ANROID_SPEEDUP_INTERFACE_TOP_AD = "ANROID_SPEEDUP_INTERFACE_TOP_AD"; //云加速界面大广告
    public static final String ANROID_SPEEDUPINTERFACE_AD = "ANROID_SPEEDUPINTERFACE_AD"; //云加速界面小广告1
    public static final String ANROID_SPEEDUPINTERFACE_AD2 = "ANROID_SPEEDUPINTERFACE_AD2"; //云加速界面小广告2
    public static final String ANROID_SCREENADVERT_AD = "ANROID_SCREENADVERT_AD"; //开屏广告
    public static final String ANROID_GAMEBULLETIN_AD = "ANROID_GAMEBULLETIN_AD"; //游戏公告弹窗广告
    public static final String ANROID_SPEEDUP_BULLENTIN = "ANROID_SPEEDUP_BULLENTIN"; //加速界面公告弹框
    public static final String ANROID_SPEEDUP_BOTTOM = "ANROID_SPEEDUP_BOTTOM"; //加速界面广告更多
    public static final String ANROID_MIDDLE_AD = "ANROID_MIDDLE_AD"; //游戏中的广告弹框

    /**
     * Only cleared in clearAdList; nothing in this class saves a list under this key.
     */
    public static final String ANROID_ALL_AD = "ANROID_ALL_AD"; //广告弹框

    //本地用户类型
    public static final int LOCAL_USERTYPE_SEALUP = 0;   //封号状态
    /**
     * Values of the logged-in user's vip_type; sealed (0) passes only ads whose user_type is
     * ADLIMIT_USERTYPE_ALL.
     */
    public static final int LOCAL_USERTYPE_UNLOGIN = -1; //未登录
    public static final int LOCAL_USERTYPE_UNVIP = 1;    //未开通会员
    public static final int LOCAL_USERTYPE_MOBILE_COMMON_VIP = 2;    //移动普通会员
    public static final int LOCAL_USERTYPE_MOBILE_PLATINUM_VIP = 3;    //移动白金会员
    public static final int LOCAL_USERTYPE_PC_COMMON_VIP = 4;    //PC普通会员
    public static final int LOCAL_USERTYPE_PC_PLATINUM_VIP = 5;    //PC白金会员

    //广告从服务器返回的用户类型
    public static final int ADLIMIT_USERTYPE_ALL = 0;    //所有
    /**
     * Values of an ad's user_type, matched in checkAdIsShowByUserType; that method also accepts 6,
     * which matches only vip_type 6.
     */
    public static final int ADLIMIT_USERTYPE_UNVIP = 1;  //未开通会员
    public static final int ADLIMIT_USERTYPE_VIP = 2;    //开通会员

    /**
     * 排除用户类型不匹配的广告，保存本地
     * @param data
     */
    public static void exludeAndSaveAd(GetAdvertsResp data){
        // Each pair first filters the response list in place, then stores it under its slot key,
        // so dropped ads never reach storage.
        exludeShowAd(data.getGameInterface());
        setAdList(data.getGameInterface(),ANROID_GAMEINTERFACE_AD);

        exludeShowAd(data.getHostGameAcc());
        setAdList(data.getHostGameAcc(),ANROID_HOSTGAMEACC_AD);

        exludeShowAd(data.getGameInterfaceBottom());
        setAdList(data.getGameInterfaceBottom(),ANROID_GAMEINTERFACEBOTTOM_AD);

        exludeShowAd(data.getMyInterface());
        setAdList(data.getMyInterface(),ANROID_MYINTERFACE_AD);

        exludeShowAd(data.getSpeedUpInterfaceTop());
        setAdList(data.getSpeedUpInterfaceTop(),ANROID_SPEEDUP_INTERFACE_TOP_AD);

        exludeShowAd(data.getSpeedUpInterface());
        setAdList(data.getSpeedUpInterface(),ANROID_SPEEDUPINTERFACE_AD);

        exludeShowAd(data.getSpeedUpInterface2());
        setAdList(data.getSpeedUpInterface2(),ANROID_SPEEDUPINTERFACE_AD2);

        exludeShowAd(data.getCoupontop());
        setAdList(data.getCoupontop(),ANROID_COUPON_AD);

        exludeShowAd(data.getGamebulletin());
        setAdList(data.getGamebulletin(),ANROID_GAMEBULLETIN_AD);

        exludeShowAd(data.getMiddle());
        setAdList(data.getMiddle(),ANROID_MIDDLE_AD);

        exludeShowAd(data.getSpeedUpBullentin());
        setAdList(data.getSpeedUpBullentin(),ANROID_SPEEDUP_BULLENTIN);

        exludeShowAd(data.getSpeedUpBottom());
        setAdList(data.getSpeedUpBottom(),ANROID_SPEEDUP_BOTTOM);

        exludeShowAd(data.getScreen());
        // Only screen ads are sorted, by numeric ad_id with the largest first, before they are
        // stored.
        setAdList(sortAdByAdId(data.getScreen()),ANROID_SCREENADVERT_AD);
        ScreenAdvertUtil.downloadAdvertFile(); //下载图片或视频
        exludeShowAd(data.getTop());
    }

    /**
     * 根据adId字段，对广告数据进行降序排序
     * @param list
     * @return
     */
    private static List<GetAdvertsResp.AdvertBean> sortAdByAdId(List<GetAdvertsResp.AdvertBean> list){

        // Bubble sort in place on Integer.parseInt(ad_id), so a non-numeric or null id throws; the
        // same list object is returned, and null is returned unchanged. Example ids 3,7,5: pass
        // one gives 7,3,5 and then 7,5,3; pass two compares 7 with 5 and swaps nothing.
        if (list!= null && list.size()>0){

            for (int i = 0; i < list.size()-1; i++) {
                for(int j=1; j < list.size()-i; j++){
                    if (Integer.parseInt(list.get(j-1).getAd_id()) < Integer.parseInt(list.get(j).getAd_id())){

                        GetAdvertsResp.AdvertBean bean = list.get(j-1);
                        list.set(j-1, list.get(j) ) ;
                        list.set(j, bean ) ;
                    }
                }
            }
        }

        return list;
    }

    /**
     * 用户类型不匹配的剔除
     * @param data
     */
    private static void exludeShowAd(List<GetAdvertsResp.AdvertBean> data){
        if (data != null && data.size() != 0){
            // Walks backwards so that removing index i does not shift entries still to be visited;
            // null entries stay in the list.
            for (int i = data.size()-1; i>=0; i--){
                GetAdvertsResp.AdvertBean bean = data.get(i);

                if (bean != null ){
                    if (!checkAdIsShowByUserType(bean.getUser_type())){
                        data.remove(i);
                    }
                }

            }
        }

    }


    /**
     * 初始化显示列表，并排除不符合投放次数或日期要求的广告
     * @param dataList
     * @param adId
     * @return
     */
    private  static ArrayList<GetAdvertsResp.AdvertBean> checkIsShowAd(List<GetAdvertsResp.AdvertBean> dataList,String adId){
        // A new list is always returned, and it is empty when the stored list is null or empty, so
        // callers may call size() without a null check.
        ArrayList<GetAdvertsResp.AdvertBean> showList = new ArrayList<>();

        if (dataList != null && dataList.size() > 0){
            for (GetAdvertsResp.AdvertBean bean: dataList) {
                if (bean != null && checkIsShowAdByPopupTimesAndExpireTime(bean , adId )){
                    showList.add(bean);
                }
            }
        }

        return showList;
    }

    /**
     * 判断限定投放次数和过期日期
     * @param bean
     * @param adId
     * @return
     */
    private  static boolean checkIsShowAdByPopupTimesAndExpireTime(GetAdvertsResp.AdvertBean bean,String adId){
        //popup_times大于0表示剩余可投放次数，为0时部分广告每天只显示一次
        //show_date为当天已展示过的日期，与当天相同则不再显示
        String popup_times = bean.getPopup_times();
        String show_date = bean.getShow_date();

        // A missing or empty popup_times hides the ad; a non-numeric value throws
        // NumberFormatException from parseInt.
        if (TextUtils.isEmpty(popup_times)){
            return false; //服务器未提供此参数，不显示
        }

        // Positive counts always show. Zero depends on the slot, and negative counts, such as the
        // -1 that depleteAd writes after the last show, fall through to false.
        if (Integer.parseInt(popup_times)>0){
            return true; //还有剩余投放次数，可以显示
        }else if(Integer.parseInt(popup_times)==0){
            // Zero-count rules: the first group shows once per day, the second group shows without
            // limit, and any other key hides the ad.
            switch (adId){
                case ANROID_SCREENADVERT_AD:
                case ANROID_GAMEBULLETIN_AD:
                case ANROID_SPEEDUPINTERFACE_AD:
                case ANROID_SPEEDUPINTERFACE_AD2:
                case ANROID_MIDDLE_AD://当天已展示过就不显示
                case ANROID_GAMEINTERFACEBOTTOM_AD:
                    // Shown when no show date is recorded or the recorded string differs from
                    // TimeHelper.getCurrentDate().
                    if (TextUtils.isEmpty(show_date) ||
                            !TimeHelper.getCurrentDate().equals(show_date)){
                        return true; //当天第一次进入展示
                    }
                    break;
                case ANROID_HOSTGAMEACC_AD:
                case ANROID_GAMEINTERFACE_AD:
                case ANROID_COUPON_AD:
                case ANROID_MYINTERFACE_AD:
                case ANROID_SPEEDUP_INTERFACE_TOP_AD:
                case ANROID_SPEEDUP_BULLENTIN:
                case ANROID_SPEEDUP_BOTTOM:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 判断渠道，是否为相匹配的渠道或未匹配到渠道
     * @param channelList
     * @return
     */
    public static boolean checkAdIsShowByChannel(ArrayList<String> channelList) {
        // An ad with no channel list, or a build whose channel name is empty, is shown everywhere;
        // otherwise the current channel must equal one list entry exactly.
        if (channelList == null || channelList.size() == 0){
            return true;
        }else {
            String channel = ApkTool.getCurrentChannelName();
            if (TextUtils.isEmpty(channel)){
                return true;
            }else {
                for(String item : channelList){
                    if (channel.equals(item)){
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * 检测用户类型是否匹配
     * @param user_type
     * @return true 匹配  false 不匹配
     */
    public static boolean checkAdIsShowByUserType(int user_type){
        //根据服务器返回的广告所针对的用户类型和 本地用户类型来匹配广告投放
        boolean result = false;

        // The saved login is read on each call; without it, ads of every user_type pass.
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();

        if (loginResp == null || loginResp.getUser_info() == null){
            return true; //没有登录信息时默认显示
        }
        int vip_type = loginResp.getUser_info().getVip_type();
        // Example: vip_type 1 sees user_type 0 and 1; vip_type 3 sees 0 and 2; a user whose
        // expn_type is "1" also sees 1. An unlisted user_type gives false.
        switch (user_type){
            case ADLIMIT_USERTYPE_ALL:
                result = true;
                break;
            case ADLIMIT_USERTYPE_UNVIP:
                if (LOCAL_USERTYPE_UNVIP == vip_type){
                    result = true;
                }else if (loginResp != null &&
                        loginResp.getUser_info() != null && //体验用户也显示非vip广告
                        "1".equals(loginResp.getUser_info().getExpn_type())){
                    result = true;
                }
                break;
            case ADLIMIT_USERTYPE_VIP:
                if (LOCAL_USERTYPE_MOBILE_COMMON_VIP == vip_type ||
                        LOCAL_USERTYPE_MOBILE_PLATINUM_VIP == vip_type ||
                        LOCAL_USERTYPE_PC_COMMON_VIP == vip_type ||
                        LOCAL_USERTYPE_PC_PLATINUM_VIP == vip_type){
                    result = true;
                }
                break;
            case 6:
                if (6 == vip_type){
                    result = true;
                }
                break;

        }
        return result;
    }

    /**
     * 根据广告ID减少一次投放次数
     * @param showList
     * @param adId
     */
    private static void  depleteAd(List<GetAdvertsResp.AdvertBean> showList, String adId){
        // Works on a separate read of the stored list, matches shown ads to stored entries by
        // ad_id, and writes the stored list back; nothing happens when either list is empty.
        List<GetAdvertsResp.AdvertBean> localData = SharedPreferencesUtils.getSPAdList(adId);
        if (showList == null || showList.size()<1
                || localData==null || localData.size() < 1){
            return;
        }
        for (int i= showList.size()-1; i>=0; i--){
            String show_AdItem_adId = showList.get(i).getAd_id();
//      遍历数据源
            for (int j = localData.size()-1; j>=0; j--){
                GetAdvertsResp.AdvertBean localMapBean = localData.get(j);
                if (localMapBean != null && localMapBean.getAd_id().equals(show_AdItem_adId)){
//            找到对应广告ID
                    int localAdPopup_times = Integer.parseInt(localMapBean.getPopup_times());
//            还存在剩余投放次数
                    if (localAdPopup_times>1){
                        localMapBean.setPopup_times(""+(localAdPopup_times-1));
                    }else if(localAdPopup_times == 1){
                        localMapBean.setPopup_times(""+(localAdPopup_times-2)); //最后一次显示，置为-1之后不再显示
                    }else if(localAdPopup_times == 0) //附当前日期值
                    {
                        //记录当天已展示
                        localMapBean.setShow_date(TimeHelper.getCurrentDate2());
                    }
                }
            }
        }
        // On the next refresh, setAdList copies these stored counts over the server's values for
        // any ad_id still present.
        SharedPreferencesUtils.setAdList(localData,adId);
    }

    /**
     * 清空本地缓存的广告数据
     */
    public static void clearAdList(){
        // Writes null under each slot key listed here, including the ALL key.
        SharedPreferencesUtils.setAdList(null,ANROID_ALL_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_GAMEINTERFACE_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_HOSTGAMEACC_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_GAMEBULLETIN_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_MIDDLE_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_SCREENADVERT_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_SPEEDUPINTERFACE_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_SPEEDUPINTERFACE_AD2);
        SharedPreferencesUtils.setAdList(null,ANROID_COUPON_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_GAMEINTERFACEBOTTOM_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_SPEEDUP_INTERFACE_TOP_AD);
        SharedPreferencesUtils.setAdList(null,ANROID_SPEEDUP_BULLENTIN);
        SharedPreferencesUtils.setAdList(null,ANROID_SPEEDUP_BOTTOM);
    }

    /**
     * 写入开屏图片或视频文件路径数据
     * @param adId 广告ID
     * @param path 文件路径
     */
    public static void setScreenAdvertFilePath(String adId, String path){
        // The stored list is read unfiltered, so every entry, with its counts and dates, is
        // written back.
        List<GetAdvertsResp.AdvertBean> screenAdList = SharedPreferencesUtils.getSPAdList(ANROID_SCREENADVERT_AD);

        if (screenAdList != null && screenAdList.size() > 0){
            for (GetAdvertsResp.AdvertBean item : screenAdList){
                if (item != null) {
                    String item_id = item.getAd_id();
                    // A null or empty stored id never matches; every stored entry with an equal
                    // ad_id gets the path.
                    if (!TextUtils.isEmpty(item_id) && item_id.equals(adId)){
                        //是指定项
                        item.setFilePah(path);
                    }
                }
            }
        }

        //回写到sp
        setAdList(screenAdList, ANROID_SCREENADVERT_AD);
    }

    /**
     * 保留本地记录的投放次数和展示日期后保存广告列表
     */
    private static void setAdList(List<GetAdvertsResp.AdvertBean> data, String adId){
        // Server entries whose ad_id matches a stored entry take the stored popup_times and
        // show_date, so spent counts and daily dates survive a refresh; new ads keep the server
        // values. When several stored entries match, the last one wins.
        if (data != null && data.size() >0){
            List<GetAdvertsResp.AdvertBean> localAdMap = SharedPreferencesUtils.getSPAdList(adId);
            if (localAdMap != null){
                for (GetAdvertsResp.AdvertBean item : data){
                    for (GetAdvertsResp.AdvertBean item2 : localAdMap){
                        if (item != null  &&
                                !TextUtils.isEmpty(item.getAd_id()) &&
                                !TextUtils.isEmpty(item2.getAd_id()) &&
                                item.getAd_id().equals(item2.getAd_id())){
                            item.setPopup_times(item2.getPopup_times());
                            item.setShow_date(item2.getShow_date());
                        }
                    }
                }
            }
        }

        // Runs even for null or empty data, which then replaces whatever the slot held.
        SharedPreferencesUtils.setAdList(data, adId);
    }

    /**
     * 取出广告数据
     * 从本地缓存中读取，并按投放次数和日期过滤
     *
     * @param adId
     *           ANROID_COUPON_AD = "ANROID_COUPON_AD"; // 优惠券界面中上部广告
     *           ANROID_GAMEBULLETIN_AD = "ANROID_GAMEBULLETIN_AD"; //游戏公告弹窗广告
     *           ANROID_GAMEINTERFACE_AD = "ANROID_GAMEINTERFACE_AD"; //游戏界面广告
     *           ANROID_GAMEINTERFACEBOTTOM_AD = "ANROID_GAMEINTERFACEBOTTOM_AD"; //游戏界面底部广告
     *           ANROID_HOSTGAMEACC_AD = "ANROID_HOSTGAMEACC_AD"; //主控制台界面广告
     *           ANROID_MYINTERFACE_AD = "ANROID_MYINTERFACE_AD"; //我的界面中上部广告
     *           ANROID_SPEEDUP_INTERFACE_TOP_AD = "ANROID_SPEEDUP_INTERFACE_TOP_AD"; //云加速界面大广告
     *           ANROID_SPEEDUPINTERFACE_AD = "ANROID_SPEEDUPINTERFACE_AD"; //云加速界面小广告1
     *           ANROID_SPEEDUPINTERFACE_AD2 = "ANROID_SPEEDUPINTERFACE_AD2"; //云加速界面小广告2
     *           ANROID_MIDDLE_AD = "ANROID_MIDDLE_AD";
     *
     * @param bool
     *            true   获取广告，且减少一次该广告的显示次数
     *            false  获取广告
     * @return
     */
    public static List<GetAdvertsResp.AdvertBean> getAdList(String adId,boolean bool){
        List<GetAdvertsResp.AdvertBean> localData = SharedPreferencesUtils.getSPAdList(adId);

        ArrayList<GetAdvertsResp.AdvertBean> showData = checkIsShowAd(localData,adId); //初始化要显示的列表
        // With bool true, every returned ad spends one show and is reported once; with false,
        // storage is left untouched.
        if (bool){
            //减少投放次数
            depleteAd(showData,adId);
            reportAdShow(showData);
        }
        return showData;
    }


    /**
     * 发送广告展示上报事件
     * @param showData
     */
    private static void reportAdShow(ArrayList<GetAdvertsResp.AdvertBean> showData){
        if (showData != null && showData.size()>0){
            for (GetAdvertsResp.AdvertBean item: showData){
                // One EventMessage with code 1015 is posted per shown ad, carrying an AdReportBean
                // with that ad_id to subscribers on the default EventBus.
                EventMessage msg=new EventMessage(1015,"EVENTBUS_UPDATA_AD_STATIS_UPDATE");
                msg.setObj(new AdReportBean(item.getAd_id(),1));  // 1，表示上报展示
                EventBus.getDefault().post(msg);
            }
        }
    }

    //游戏公告弹框
    public static void showGameBulletInDialog(Activity activity, GamesManager.GameInfo2 game2){
        List<GetAdvertsResp.AdvertBean> filterAdList = new ArrayList<>(); //符合当前游戏广告
        // Read without spending, so only this game's ads are charged below, and ads for other
        // games keep their counts.
        List<GetAdvertsResp.AdvertBean> list = getAdList(ANROID_GAMEBULLETIN_AD,false);
        int game2Id = game2.id;
        if (list.size()>0){
            for (GetAdvertsResp.AdvertBean item : list){
                // Compares the game id as an int with the ad's game_id; game2 must not be null.
                if (game2Id == item.getGame_id()){
                    filterAdList.add(item);
                }
            }
        }
        // The dialog opens only when at least one ad matches, and unlike getAdList with true, no
        // show report is posted here.
        if (filterAdList.size()>0) {
            depleteAd(filterAdList,ANROID_GAMEBULLETIN_AD);
            DialogUtil.showGameBulletInDialog(activity, filterAdList);
        }
    }

}
