/*
 * Builds the user-account panel: login header, VIP status, translation count, an ad image and a
 * list of rows that open other screens. onCreate registers with EventBus and loads the ad list.
 * initEvent creates the presenter, binds the views and shows the cached ad. onResume and
 * onHiddenChanged(false) call checkLogin, which rebuilds the header from the stored LoginResp and
 * ConfigsManager flags. Most taps go through onClick by view id; an EventBus refresh event reruns
 * checkLogin, and presenter results update the translation count in place.
 */
package mobi.welrano.accelerator.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.AboutActivity;
import mobi.welrano.accelerator.activity.BindMobileActivity;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.activity.ConfigTestActivity;
import mobi.welrano.accelerator.activity.FeedWebActivity;
import mobi.welrano.accelerator.activity.MessageActivity;
import mobi.welrano.accelerator.activity.SettingActivity;
import mobi.welrano.accelerator.activity.UserEditActivity;
import mobi.welrano.accelerator.activity.WebViewActivity;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.HeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.TranslateReportCheckResp;
import mobi.welrano.accelerator.apiplus.presenter.BasePresenter;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.LOLSubjectBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SobotHelper;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.util.UpdateDialog;
import mobi.welrano.accelerator.view.CircleImageView;
import mobi.welrano.accelerator.view.CustomUserBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment implements View.OnClickListener, DlophinView {


    /**
     * Used as the type of the single heartbeat EventMessage posted from the translation refresh
     * button, so this fragment's own subscriber, which only matches type 1003, ignores it.
     */
    private static final int MESSAGE_AD_STATICS = 1001;
    private TextView login_tv;
    private CircleImageView headpic_img;
    private View view;
    private ImageView ad_img;

    private SpeedPresenter speedPresenter;


    private CustomUserBar message_cub;
    private CustomUserBar updata_cub;
    private TextView vip_tv;
    private LinearLayout vip_ll;
    private TextView repay_tv;
    private ImageView vipsign_img;
    private TextView untiltime_tv;
    private TextView daoqishijian_tv;
    /**
     * Set by checkLogin from the VIP type ("会员" or "续费") and shown on repay_tv; the repay click
     * also sends it as the analytics "type" value, so it is null until a logged-in user with
     * charging enabled has been shown.
     */
    private String option_type;
    private LinearLayout fanyi_ll;
    private TextView fanyi_count_tv;
    private Button fanyi_update_btn;

    /**
     * Filled by getAd; only its first entry is ever displayed or used.
     */
    private List<GetAdvertsResp.AdvertBean> myInterfaceBeanList;
    /**
     * Keeps the first ad so the ad click and checkAd can reuse it without reading the list again.
     */
    private GetAdvertsResp.AdvertBean myInterfaceBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getAd();
    }

    /**
     * Reads the ad list for the "ANROID_MYINTERFACE_AD" slot and shows only its first entry; with
     * an empty list or a null first entry the image is INVISIBLE, so it keeps its layout space,
     * and myInterfaceBean keeps whatever value it had.
     */
    private void getAd() {
        myInterfaceBeanList = CommonAdUtil.getAdList("ANROID_MYINTERFACE_AD", true);

        if (myInterfaceBeanList.size() > 0 && myInterfaceBeanList.get(0) != null) {

            myInterfaceBean = myInterfaceBeanList.get(0); //保存一份用于点击跳转

            ad_img.setVisibility(View.VISIBLE);
            GlideUtil.showRoundImage(ad_img, myInterfaceBeanList.get(0).getAd_img(), 7);
        } else {
            ad_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the handler lazily on first use, then posts a new Message with the given what after
     * delayTime milliseconds; the handler holds the fragment only weakly, so a queued message does
     * not keep it alive.
     */
    private void sendMessage(int message_id, int delayTime) {
        if (userFragmentHandler == null) {
            userFragmentHandler = new UserFragmentHandler(this);
        }
        Message message = new Message();
        message.what = message_id;
        userFragmentHandler.sendMessageDelayed(message, delayTime);
    }

    private UserFragmentHandler userFragmentHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep a reference to the
        // destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    private void jumpToShanYanLogin() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headpic_img:
            case R.id.login_tv://登陆
                // With no stored login, the login flow is left to DolphinController; with a login,
                // the avatar or name opens the profile edit screen.
                if (SharedPreferencesUtils.getLoginInfo() == null) {
                    DolphinController.checkLoginTypeAndJump(getActivity(), null, null, false, -1, "");
                } else {
                    jump(getActivity(), UserEditActivity.class, 0, 0);
                }
                break;
            case R.id.repay_tv://充值或者会员界面
                // The pay page opens only when charging is enabled, but the analytics event below
                // fires on every click, with option_type as checkLogin last set it.
                if (ConfigsManager.getInstance().isIs_charge_able()) {
                    DolphinController.reportEventToWeb("recharge_from_member_button");
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                    startActivity(intent);
                }
                //分析会员中心的续费点击量
                UMengHelper.event(getActivity(), "2.0desposit_page", "type", option_type);
                break;
            case R.id.about_cub://关于海豚
                jump(getActivity(), AboutActivity.class, 0, 0);
                break;
            case R.id.customer_cub://在线客服
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                // Any of no login, no user info or an empty name falls back to a fixed label for
                // the customer-service session; the + "" only forces a String.
                if (loginResp == null || loginResp.getUser_info()==null ||TextUtils.isEmpty(loginResp.getUser_info().getHt_user_name())) {
                    SobotHelper.startaApi("未登录用户");
                } else {
                    SobotHelper.startaApi(loginResp.getUser_info().getHt_user_name() + "");
                }
                break;
            case R.id.feedback_cub://意见反馈
                // 360 手机需先获取相机权限再进入反馈页
                if (DeviceHelper.getDeviceBrand().toLowerCase().contains("360")) {
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    // The callback receives whether CAMERA was granted; only then
                                    // is the feedback page opened, otherwise a toast is shown and
                                    // nothing opens.
                                    if (granted) {
                                        jump(getActivity(), FeedWebActivity.class, 0, 0);
                                    } else {
                                        UIUtils.showToast("请到设置页开启相册权限");
                                    }
                                }
                            });
                } else {
                    jump(getActivity(), FeedWebActivity.class, 0, 0);
                }
                break;
            case R.id.updata_cub://检查更新
                // The update dialog gets the version from getNewVersionInfo; without a newer
                // version a toast is shown at the top of the screen for 3000 ms.
                if (Updater.getInstance().hasNewVersionFinally()) { //有最新版本. 弹出下载窗口
                    UpdateDialog.getInstance().showUpdateDialog(getActivity(), Updater.getInstance().getNewVersionInfo().version);
                } else {    //没有最新版本, 弹出提示框
                    UIUtility.showToastTopScreenDIY("当前已是最新版本", 3000);
                }
                break;
            case R.id.setting_cub://设置中心
                jump(getActivity(), SettingActivity.class, 0, 0);
                break;
            case R.id.message_cub://消息
                // 刷新最新消息时间
                PreferencesUtil.setSettingLong("notice_latest_time", PreferencesUtil.getSettingLong("notice_server_latest_time", 0L));
                jump(getActivity(), MessageActivity.class, 0, 0);
                break;
            case R.id.provision_cub:
                // getActivity() is null while the fragment is detached; the check skips starting
                // the page then.
                if (getActivity() != null) {
                    Intent vip_intent = new Intent(getActivity(), WebViewActivity.class);
                    vip_intent.putExtra("url", "http://www.app-vendor.example/app/article/261-3-notice");
                    getActivity().startActivity(vip_intent);
                }
                break;
            case R.id.ad_img://打开网页进入充值界面
                if (myInterfaceBean != null) {   //等于空的话就不能跳转
                    // myInterfaceBean is set only by getAd when the list had a first entry;
                    // "enter_recharge_from_mine_ad" is passed along as the source label.
                    DolphinController.checkUserTypeAndJump(getActivity(), myInterfaceBean, true, "enter_recharge_from_mine_ad");
                }
                break;
            case R.id.fanyi_update_btn://刷新
                //60秒内最多尝试3次
                if (System.currentTimeMillis() >= update_translate_count_time + 60 * 1000) {
                    update_translate_count_click_times = 0;
                    update_translate_count_time = System.currentTimeMillis();
                }
                if (update_translate_count_click_times >= 3) {
                    DialogUtil.showNoticeDialog(getActivity(), "DIALOG_UPDATE_TRANSLATE_COUNT", UIUtility.getTextResource(R.string.notice_translate_update_later), "确定", "取消", "");
                } else {
                    //发送一次心跳事件
                    EventMessage heartBeatMsg = new EventMessage(MESSAGE_AD_STATICS, "EVENTBUS_SINGLE_HEART_BEAT");
                    EventBus.getDefault().post(heartBeatMsg);
                    // The count rises only when a heartbeat is posted, so clicks that hit the
                    // dialog do not extend the limit.
                    update_translate_count_click_times++;

                }
                break;


            default:
                break;
        }
    }

    private long update_translate_count_time = 0;//计时起点(毫秒)，用来判断是否超过60秒
    private int update_translate_count_click_times = 0;//点击的次数，限制每分钟最多点击3次


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again through show/hide gets no onResume, so the header and ad are
        // refreshed here as well.
        if (!hidden) {
            checkLogin();
            checkAd();
        }
    }

    /**
     * 根据已保存的广告刷新广告图
     */
    private void checkAd() {
        // Uses only the bean cached by getAd and does not re-read the ad list.
        if (myInterfaceBean != null) {
            ad_img.setVisibility(View.VISIBLE);
            GlideUtil.showRoundImage(ad_img, myInterfaceBean.getAd_img(), 7);
        } else {
            ad_img.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPresenterResult(Object object) {
        // Closes any loading dialog first, whatever the result type.
        dismissDialog();
        if (object instanceof Response) {
            Response response = (Response) object;
            // An errorId of 0 takes the data branches; any other value shows the server message as
            // a 3000 ms toast.
            if (response.getErrorId() == 0) {
                if (response.getData() instanceof HeartBeatResp) {
                    ((HeartBeatResp) response.getData()).getUser_info();
                }
                if (response.getData() instanceof TranslateReportCheckResp) {
                    //本地更新即可
                    TranslateReportCheckResp bean = ((TranslateReportCheckResp) response.getData());
                    LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
                    // The label changes only when login info with user info exists; the count and
                    // expn type are written into the login's translate object only when it has
                    // one, but the label shows the new count either way.
                    if (loginInfo != null && loginInfo.getUser_info() != null) {
                        //设置新的数据
                        if (loginInfo.get_user_translate() != null) {
                            loginInfo.get_user_translate().set_translate_num(bean.get_translate_num());
                            loginInfo.get_user_translate().set_expn_type(bean.get_expn_type());
                        }
                        fanyi_count_tv.setText(Integer.toString(bean.get_translate_num()));
                    }
                }
            } else {
                UIUtility.showToastTopScreenDIY(response.getErrorMsg(), 3000);
            }
        }
    }

    @Override
    public void onPresenterError(Object object) {

    }

    @Override
    public View getView() {
        // Inflated once with no parent and cached, so every call returns the same view; this field
        // is what initEvent hands to initView.
        if (null == view) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user, null);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update dot is only switched on here, never off; the message dot follows the stored
        // flag on each resume.
        if (Updater.getInstance().hasNewVersionFinally()) { //有更新的时候
            updata_cub.setRedDotVisible(true);
        }
        message_cub.setRedDotVisible(SharedPreferencesUtils.getIsMessageRedBotVisible());
        checkLogin();
    }


    /**
     * Sets repay visibility and the slogan from config first, whatever the login state, then
     * either resets the header for a logged-out user or fills it from the stored LoginResp. When
     * user info is null the method returns after the VIP row settings, so name, avatar and
     * translation rows keep their previous state.
     */
    private void checkLogin() {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        boolean isChargeAble = ConfigsManager.getInstance().isIs_charge_able();
        boolean is_bind_charge = ConfigsManager.getInstance().isIs_bind_charge();
        if (isChargeAble) {
            repay_tv.setVisibility(View.VISIBLE);
        } else {
            repay_tv.setVisibility(View.GONE);
        }
        //会员口号
        if (is_bind_charge) {   //显示新用户赠送内容
            vip_tv.setText("新用户赠送" + ConfigsManager.getInstance().getExperience_text());
        } else {    //else就显示当前的口号
            vip_tv.setText("体验加速快感");
        }
        if (loginInfo == null) {//未登陆
            daoqishijian_tv.setVisibility(View.INVISIBLE);
            untiltime_tv.setVisibility(View.GONE);
            vipsign_img.setVisibility(View.GONE);
            fanyi_ll.setVisibility(View.GONE);
            headpic_img.setImageResource(R.mipmap.gr_img_tx);
            login_tv.setText("登录");
            repay_tv.setText("会员");
            // setCompoundDrawables draws nothing without bounds, so the arrow is given its minimum
            // width and height first.
            Drawable drawable = getResources().getDrawable(R.drawable.login_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            login_tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            if (isChargeAble) {
                if(loginInfo.getUser_info()==null) return;

                vip_ll.setVisibility(View.VISIBLE);
                // Types 0 and 1 get the non-VIP icon, hidden expiry and "会员"; types 2 to 5 get the
                // VIP icon, visible expiry and "续费". This runs after the expiry-date check and
                // overrides it: type 0 with an expiry date still hides it, and type 4 with an
                // empty date still shows both views. Any other type leaves the icon and
                // option_type from an earlier call.
                int type = loginInfo.getUser_info().getVip_type();
                // Decoded with StringHelper.UnicodeToString and then replaces the slogan set
                // above.
                String vip_desc = StringHelper.UnicodeToString(loginInfo.getUser_info().getVip_type_desc());
                //显示到期日. 如果有的话
                if (!TextUtils.isEmpty(loginInfo.getUser_info().getExpire_date_show())) {
                    untiltime_tv.setVisibility(View.VISIBLE);
                    daoqishijian_tv.setVisibility(View.VISIBLE);
                    untiltime_tv.setText(loginInfo.getUser_info().getExpire_date_show());
                } else {    //否则隐藏
                    untiltime_tv.setVisibility(View.GONE);
                    daoqishijian_tv.setVisibility(View.INVISIBLE);
                }
                //中间显示的。
                vip_tv.setText(vip_desc);


                vipsign_img.setVisibility(View.VISIBLE);
                //显示vip 类型
                if (type == 1 || type == 0) {
                    option_type = "会员";
                    vipsign_img.setImageResource(R.mipmap.non_vip_icon);
                    daoqishijian_tv.setVisibility(View.INVISIBLE);
                    untiltime_tv.setVisibility(View.GONE);
                } else if (type == 4 || type == 5) {
                    option_type = "续费";
                    vipsign_img.setImageResource(R.mipmap.vip_icon);
                    daoqishijian_tv.setVisibility(View.VISIBLE);
                    untiltime_tv.setVisibility(View.VISIBLE);
                } else if (type == 2 || type == 3) {
                    option_type = "续费";
                    vipsign_img.setImageResource(R.mipmap.vip_icon);
                    daoqishijian_tv.setVisibility(View.VISIBLE);
                    untiltime_tv.setVisibility(View.VISIBLE);
                }
                repay_tv.setText(option_type);
            } else {
                vip_ll.setVisibility(View.GONE);
                daoqishijian_tv.setVisibility(View.INVISIBLE);
                untiltime_tv.setVisibility(View.GONE);
                if(loginInfo.getUser_info()==null) return;
            }
            //展示"翻译弹窗"流量数
            if (ConfigsManager.getInstance().TranslateNeedMoney()) {
                fanyi_ll.setVisibility(View.VISIBLE);
                if (loginInfo.get_user_translate() == null) {
                    fanyi_count_tv.setText(Integer.toString(0));
                } else {
                    fanyi_count_tv.setText(Integer.toString(loginInfo.get_user_translate().get_translate_num()));
                }
            }
            login_tv.setText(loginInfo.getUser_info().getShow_name());
            login_tv.setCompoundDrawables(null, null, null, null);
            // Status 1 loads the remote avatar with the default image as placeholder and sets the
            // result directly on ready; any other status shows the default image.
            if (loginInfo.getUser_info().getWechat_bind_status() == 1) {
                Glide.with(headpic_img.getContext())
                        .load(loginInfo.getUser_info().getHeadimg_url())
                        .placeholder(R.mipmap.gr_img_tx)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                headpic_img.setImageDrawable(resource);
                            }
                        });
            } else {
                headpic_img.setImageResource(R.mipmap.gr_img_tx);
            }
            // Status 2 opens the bind-phone screen with the LoginResp as an extra; since
            // checkLogin runs on every resume, it opens again on each resume while the stored
            // status is still 2.
            if (loginInfo.getUser_info().getPhone_bind_status() == 2) {
                // 跳转绑定手机页面
                Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                intent.putExtra("EXTRA_LOGININFO", loginInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    protected BasePresenter[] getPresenters() {
        // Returns an empty array; the SpeedPresenter is created in initEvent instead.
        return new BasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The guard keeps one presenter even if initEvent runs again.
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter(this);
        }
        initView(view);
        checkAd();
    }


    /**
     * Binds the views and makes this fragment the click listener for most rows; the subject row
     * and the avatar long press get their own listeners.
     */
    private void initView(View view) {
        message_cub = view.findViewById(R.id.message_cub);
        final CustomUserBar feedback_cub = view.findViewById(R.id.feedback_cub);//意见反馈
        final CustomUserBar lolSubjectCub = view.findViewById(R.id.lol_subject_cub);//lol专题
        updata_cub = view.findViewById(R.id.updata_cub);//更新
        final CustomUserBar setting_cub = view.findViewById(R.id.setting_cub);//设置
        final CustomUserBar customer_cub = view.findViewById(R.id.customer_cub);//客服
        final CustomUserBar about_cub = view.findViewById(R.id.about_cub);//关于
        final CustomUserBar provision_cub = view.findViewById(R.id.provision_cub);//协议

        vip_tv = view.findViewById(R.id.vip_tv);
        vipsign_img = view.findViewById(R.id.vipsign_img);
        login_tv = view.findViewById(R.id.login_tv);
        repay_tv = view.findViewById(R.id.repay_tv);
        untiltime_tv = view.findViewById(R.id.untiltime_tv);
        daoqishijian_tv = view.findViewById(R.id.daoqishijian_tv);
        headpic_img = view.findViewById(R.id.headpic_img);
        vip_ll = view.findViewById(R.id.vip_ll);
        ad_img = view.findViewById(R.id.ad_img);

        //翻译
        fanyi_ll = view.findViewById(R.id.fanyi_ll);       //翻译更新
        fanyi_count_tv = view.findViewById(R.id.fanyi_count_tv); //翻译的条数
        fanyi_update_btn = view.findViewById(R.id.fanyi_update_btn);//更新按钮
        fanyi_update_btn.setOnClickListener(this);
        ad_img.setOnClickListener(this);


        // Read once when binding and captured as final for the click listener below, so later
        // config changes are not seen until initView runs again.
        final LOLSubjectBean lolSubjectBean = ConfigsManager.getInstance().getLolSubjectBean();
        //假如配置中没有内容, 那么这个内容也不显示了
        if (lolSubjectBean == null) {
            lolSubjectCub.setVisibility(View.GONE);
        } else {
            lolSubjectCub.setVisibility(View.VISIBLE);
            lolSubjectCub.setTitle(lolSubjectBean.getTitle());
        }

        // With the login option off, the login text and slogan are GONE and the avatar click is
        // cleared; login_tv and vip_tv still receive listeners below but cannot be tapped while
        // GONE.
        if (ConfigsManager.getInstance().getOpenLoginOption()) {
            headpic_img.setOnClickListener(this);
        } else {    //否则隐藏登录相关控件
            login_tv.setVisibility(View.GONE); //隐藏登陆按钮
            vip_tv.setVisibility(View.GONE);    //vip
            headpic_img.setOnClickListener(null);//清除点击动作
        }
        repay_tv.setOnClickListener(this);
        message_cub.setOnClickListener(this);//消息
        feedback_cub.setOnClickListener(this);//意见反馈
        updata_cub.setOnClickListener(this);//检查更新
        setting_cub.setOnClickListener(this);//设置
        customer_cub.setOnClickListener(this);//客服
        about_cub.setOnClickListener(this);//关于
        // onClick has no case for vip_tv, so its clicks fall to default and do nothing.
        vip_tv.setOnClickListener(this);
        login_tv.setOnClickListener(this);


        provision_cub.setOnClickListener(this);//协议

        // Opens the web page only for a non-empty url while an activity is attached, passing the
        // subject title along.
        lolSubjectCub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lolSubjectBean != null) {
                    String url = lolSubjectBean.getUrl();
                    if (!TextUtils.isEmpty(url) && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", lolSubjectBean.getTitle());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // 存在测试开关文件时，长按头像进入配置测试页
        if (new File(ConfigUtil.getDir(""), "239cf9144c43e2").exists()) {
            // The file is checked when binding and again on each long press, so removing it
            // disables the entry without rebinding; returning false leaves the long press
            // unconsumed.
            headpic_img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (new File(ConfigUtil.getDir(""), "239cf9144c43e2").exists()) {
                        Intent intent = new Intent(getActivity(), ConfigTestActivity.class);
                        getActivity().startActivity(intent);
                    }
                    return false;
                }
            });
        }
    }


    /**
     * MAIN delivery is needed because checkLogin touches views; only type 1003 with the refresh
     * string triggers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        //登录状态变化时刷新
        if (1003 == message.getType() && "EVENTBUS_REFRESH_LOGINSTATUS".equals(message.getMessage())) {
            checkLogin();
        }
    }

    /**
     * Static with a weak reference so pending messages do not hold the fragment; handleMessage
     * returns at once when the fragment has been collected.
     */
    private static class UserFragmentHandler extends Handler {

        private WeakReference<UserFragment> mFragmnet;

        private UserFragmentHandler(UserFragment fragment) {
            mFragmnet = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int messageId = msg.what;
            UserFragment userFragment = mFragmnet.get();

            if (userFragment == null) {
                return;
            }


        }
    }
}
