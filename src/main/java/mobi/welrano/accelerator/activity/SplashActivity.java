/*
 * Runs the app's launch gate: it waits for privacy consent, then starts the native acceleration
 * client, device and config setup and the third-party SDKs, and finally picks the next screen.
 * Control passes from onCreate through initProvince to initApp, either directly or later through a
 * MESSAGE_AGREE_PROVINCE message handled by mHandler. mHandler is the state shared by the whole
 * flow: the permission step, the accelerate-info wait, the consent dialog, AccelerateManager and
 * Updater all receive it. After every message it handles, it checks whether consent, the
 * permission step and accelerate info (or a wait timeout) are all in place, and if so it leaves
 * for the next screen.
 */
package mobi.welrano.accelerator.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.admobiletop.adsuyi.ADSuyiSdk;
import cn.admobiletop.adsuyi.config.ADSuyiInitConfig;
import cn.admobiletop.adsuyi.listener.ADSuyiInitListener;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.welrano.www.DQAccelerator.DQAcceleratorJni;
import com.sobot.chat.SobotUIConfig;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.callback.InterfaceCallback;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.ProvinceLogPrinter;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SobotHelper;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtils;

public class SplashActivity extends AppBaseActivity implements InterfaceCallback {
    /**
     * Message codes handled by mHandler; code 3001 is handled there as accelerate info arriving
     * but has no constant in this class.
     */
    public static final int WHAT_TRAN2ACTI = 1;
    public static final int MESSAGE_WAIT_RECV_ACC_INFO = 2;
    public static final int MESSAGE_AGREE_PROVINCE = 3;
    /**
     * Delay in milliseconds used when re-posting WHAT_TRAN2ACTI after a permission result, or
     * while isRead is still false.
     */
    public static final int SLEEPTIME = 1000;

    /**
     * Becomes true once the permission step is finished, either because nothing needed requesting
     * or after the request result arrives; the jump to the next screen requires it.
     */
    private boolean isRead = false;  //判断设备信息读取

    /**
     * Set when mHandler receives message 3001; together with the wait counter it decides whether
     * the jump may happen.
     */
    private boolean recv_acc_info_ = false;

    public Thread initThread;

    @Override
    protected void initVariables() {

    }

    protected String getBarTitle() {
        return "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When an existing task is brought to the front, this new instance closes at once without
        // running any setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        LogUtil.e("===================1", "" + System.currentTimeMillis());
        initProvince();
    }


    /**
     * 检测用户是否同意隐私协议 同意再去初始化数据和第三方代码
     */
    private void initProvince() {
        ProvinceLogPrinter.writeLog("SplashActivity initProvince", "开始检测用户隐私----------------");
        if (!SharedPreferencesUtils.getIsAgree()) {
            ProvinceLogPrinter.writeLog("SplashActivity initProvince", "用户未同意,弹窗----------------");
            // Nothing else is initialised before consent; mHandler handles MESSAGE_AGREE_PROVINCE
            // by re-reading the consent flag and calling initApp.
            DialogUtil.showProvisionDialog(this, mHandler);
        } else {
            ProvinceLogPrinter.writeLog("SplashActivity initProvince", "用户已同意隐私,开始初始化---------------- initApp()");
            // The province log file is built only on this already-agreed path; the
            // MESSAGE_AGREE_PROVINCE path calls initApp without it.
            buildProvinceLogFile();
            initApp();
        }
    }

    /**
     * 正式启动正常流程
     */
    private void initApp() {
        UIUtils.getInstalledPackages();
        // Blocks the calling thread until the native client check returns 0, so everything below
        // waits for it.
        checkAndInitSOClient(); //初始化so

        SharedPreferencesUtils.setFirstInstall();
        // The permission step runs 500 ms later on a separate main-looper Handler. Example: a
        // Meizu device on API 30 or above asks for QUERY_ALL_PACKAGES; every other device passes
        // an empty array, which only schedules WHAT_TRAN2ACTI and sets isRead.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkPermission(Build.BRAND.toLowerCase().equals("meizu") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                    new String[]{Manifest.permission.QUERY_ALL_PACKAGES}
                    : new String[]{}); // api 30 及以上的魅族需要申请 QUERY_ALL_PACKAGES

        }, 500);
        initApplicationParm();
        initConfigs();

        initThirdSDK();
    }

    private void initThirdSDK() {

        ProvinceLogPrinter.writeLog("initThirdSDK", "用户已同意隐私,开始初始化----------------UMengHelper.initialize()");
        UMengHelper.initialize(AccelerateApplication.mContext);
        ProvinceLogPrinter.writeLog("initThirdSDK", "用户已同意隐私,开始初始化----------------initSobot()");
        initSobot(AccelerateApplication.mContext);
        ProvinceLogPrinter.writeLog("initThirdSDK", "用户已同意隐私,开始初始化----------------initSahnYan()");
        initSahnYan(AccelerateApplication.mContext);
        // ADSuyi is started only when the loaded configuration enables the SDK; the same flag also
        // gates the ad splash screen in goNextAct.
        if (ConfigsManager.getInstance().initSDK()) {
            ProvinceLogPrinter.writeLog("initThirdSDK", "用户已同意隐私,开始初始化----------------initADSuyi()");
            initADSuyi();
        }
    }


    private void initADSuyi() {
        // All privacy and data-access flags are set to true here, because this point is reached
        // only after the user has accepted the privacy agreement.
        ADSuyiInitConfig config = new ADSuyiInitConfig.Builder()
                .appId("YOUR_ADSUYI_APP_ID")    //广告平台的appID
                .debug(false)                    //是否是测试模式
                .agreePrivacyStrategy(true)     //用户是否同意隐私保护
                .filterThirdQuestion(true)      //是否过滤第三方法规问卷
                .isCanUseLocation(true)         //是否允许使用用户位置信息
                .isCanUsePhoneState(true)       //是否允许使用用户手机信息
                .isCanReadInstallList(true)     //是否允许读取应用安装信息
                .isCanUseReadWriteExternal(true) //是否允许读取写入外部存储
                .build();

        ADSuyiSdk.getInstance().init(this, config, new ADSuyiInitListener() {
            @Override
            public void onSuccess() {
                // SDK初始化成功

                ADSuyiSdk.setPersonalizedAdEnabled(true);
            }

            @Override
            public void onFailed(String errorMessage) {
                // SDK初始化失败
            }
        });

    }

    private void initConfigs() {
        // The packaged configs are copied before ConfigsManager is initialised from local files,
        // and the update check runs last with mHandler as its message target.
        ConfigsManager.getInstance().copyPackageConfigsToDodument();
        loadLocalConfigFile();
        loadLocalGamesFile();

        Updater.getInstance().checkUpdateAndReloadInfo(mHandler, "SplashActivityPlus -> Handle");

    }

    private void loadLocalConfigFile() {
        // The request URL is read only after initialize, so WebCommunicator gets the value from
        // the loaded configuration.
        ConfigsManager.getInstance().initialize("SplashActivity");
        //获取请求链接
        WebCommunicator.setRequestURL(ConfigsManager.getInstance().getUrlUserRequest());
    }

    private void loadLocalGamesFile() {
        //在子线程中加载本地的游戏信息和配置
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                LogUtil.e(" 配置更新优化", "开始加载本地(未更新前)的配置 ------------------>");
                GamesManager.getInstance().loadGamesUpdateInfoResource();
                DolphinController.loadConfigsFile("loadLocalGamesFile",false);
            }
        });
    }

    private void checkAndInitSOClient() {

        // Starts non-zero so the loop runs at least once; an exception counts as a failure and the
        // call is tried again at once, with no limit on attempts.
        int result = 1;

        while (result != 0) {
            try {
                // The first argument is derived from the current time in seconds.
                int ag = DQAcceleratorJni.CheckClient(
                        ~((byte) (System.currentTimeMillis() / 1000L) ^ 0xc4) & 0x6a,
                        AccelerateApplication.versionName);
                LogUtil.e("DQAcceleratorJni", "CheckClient1");
                result = ag;
            } catch (Exception e) {
                LogUtil.e("DQAcceleratorJni", "异常,重试");
                AccelerateApplication.sendToDqLog("DQAcceleratorJni.CheckClient 异常,重试");
                result = 1;
            }

            if (result == 0)
                break;
        }

        String files1 = FileHelper.getFiledirs(this);
        String myHelperPath = FileHelper.getNativeLibraryDir(AccelerateApplication.mContext);
        LogUtil.e("DQAcceleratorJni", "InitDQAcc");
        // Native init gets the app's files directory and native library directory, and runs only
        // after CheckClient has returned 0.
        DQAcceleratorJni.InitDQAcc(files1, myHelperPath, "");

    }

    private void initApplicationParm() {
        ProvinceLogPrinter.writeLog("initApplicationParm", "用户已同意隐私,开始初始化----------------initApplicationParm()");
        // API level 28 is Android 9 (Pie).
        if(Build.VERSION.SDK_INT >= 28){
            ConfigUtil.closeAndroidPDialog();
        }

        AccelerateApplication.versionName = ApkTool.getCurrentAppVersion();

        String deviceUUID = DeviceHelper.getInstance().deviceUUID();
        // An empty device UUID leaves the earlier IMEI value unchanged.
        if (!TextUtils.isEmpty(deviceUUID))
            AccelerateApplication.IMEI = deviceUUID;
        ProvinceLogPrinter.writeLog("initApplicationParm", deviceUUID +" ()  "+AccelerateApplication.IMEI  );

        // Network time is fetched on its own thread, so mInterfaceTime may still be unset while
        // the later setup steps run.
        initNetTime();

        AccelerateApplication.localBroadcastManager = LocalBroadcastManager
                .getInstance(AccelerateApplication.mContext);

        // The handler is registered with AccelerateManager before the accelerate-info broadcast is
        // requested.
        AccelerateManager.getInstance().setMessagHandler(mHandler);

        AccelerateManager.getInstance().sendBroadcastToGetAccelerateInfo();
        // Starts the accelerate-info timeout. This message raises the counter to 1 now, and its
        // re-post 500 ms later raises it to 2; from then on the jump no longer waits for message
        // 3001.
        mHandler.sendEmptyMessage(MESSAGE_WAIT_RECV_ACC_INFO);
    }

    /**
     * Static and uses only the given context; the init result code and message are only logged,
     * locally and to the app log.
     */
    public static void initSahnYan(Context mContext) {
        OneKeyLoginManager.getInstance().init(mContext, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int i, String s) {
                ApiLogUtils.e("一键登录功能", "AccelerateApplication中init结果: code = " + i + "\tresult = " + s);

                AccelerateApplication.sendToDqLog("一键登录功能 : AccelerateApplication中init结果: code = " + i + "\tresult = " + s);
            }
        });

    }

    /**
     * 获取网络时间
     */
    private void initNetTime() {
        // The result goes into a static field on AccelerateApplication and is logged; nothing
        // waits for this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccelerateApplication.mInterfaceTime = TimeHelper.getNetTime(0);
                ProvinceLogPrinter.writeLog("initApplicationParm", "用户已同意隐私,开始初始化----------------initNetTime() : " + AccelerateApplication.mInterfaceTime);
                ApiLogUtils.e("获取网络时间:", "" + AccelerateApplication.mInterfaceTime);
            }
        }).start();

    }



    private void initSobot(Context context) {
        SobotHelper.init(context);
        // SobotUIConfig is given resource ids, not resolved colours or drawables.
        SobotUIConfig.sobot_serviceImgId = R.mipmap.zc_icon_rg;
        SobotUIConfig.sobot_titleBgColor = R.color.color_202632;
        SobotUIConfig.sobot_titleTextColor = R.color.color_a6b2cd;
        SobotUIConfig.sobot_chat_bottom_bgColor = R.color.white;
        SobotUIConfig.sobot_chat_right_bgColor = R.color.white;
        SobotUIConfig.sobot_chat_right_link_textColor = R.color.color_288bff;
        SobotUIConfig.sobot_chat_right_textColor = R.color.color_a6b2cd;
    }


    /**
     * 生成省份文件
     */
    private void buildProvinceLogFile() {
        ProvinceLogPrinter.initFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        //必须同意了隐私协议才能调用
        if (SharedPreferencesUtils.getIsAgree()) {
            UMengHelper.resume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing mHandler stops pending WHAT_TRAN2ACTI and wait messages after destruction; the
        // 500 ms permission post uses a different Handler and is not removed here.
        super.onDestroy();
        //清除发到 handler 的 message
        mHandler.removeCallbacksAndMessages(null);
        onUnregisterBroadcast();
    }

    private void onUnregisterBroadcast() {

    }


    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {

    }

    @Override
    public void onSuccess(String response, WebInterfaceEnum webInterfaceEnum) {

    }

    @Override
    public void onFailure(String errorCode, String errorMessage, WebInterfaceEnum webInterfaceEnum) {

    }

    /**
     * 跳转到主界面
     */
    private void jumpToMainActivity() {
        // Stops the timeout re-posts. finish below makes isFinishing true, so later messages
        // cannot trigger a second jump.
        mHandler.removeMessages(MESSAGE_WAIT_RECV_ACC_INFO);
        AccelerateManager.getInstance().sendBroadcastToGetAccelerateInfo();

        //获取广告列表
        List<GetAdvertsResp.AdvertBean> adArray = CommonAdUtil.getAdList("ANROID_SCREENADVERT_AD", false);
        //是否有开屏广告
        boolean isDownedAd = adArray.size() > 0 && adArray.get(0) != null;

        Intent intent = null;

        if (isDownedAd) {

            if (!TextUtils.isEmpty(adArray.get(0).getType())) {
                intent = new Intent(this, WelcomeActivity.class); //广告界面
            } else {
                intent = goNextAct();
            }
        } else {
            intent = goNextAct();

        }

        startActivity(intent);
        LogUtil.e("===================1", "" + System.currentTimeMillis());
        finish();
    }

    private Intent goNextAct() {
        // SplashAdActivity is chosen only if the SDK is enabled, the ADSuyi splash is switched on
        // and the VIP check passes; any false result gives SpeedActivityPlus.
        return ConfigsManager.getInstance().initSDK() && ConfigsManager.getInstance().showADSuyiSplashAd() && DolphinController.checkShowForVip(ConfigsManager.getInstance().isShow_for_vip()) ? new Intent(this, SplashAdActivity.class) : new Intent(this, SpeedActivityPlus.class);
    }

    /**
     * 检查权限
     */
    public void checkPermission(String[] permissions) {
        // Only permissions that are not yet granted are collected; a null or empty array goes
        // straight to scheduling WHAT_TRAN2ACTI 100 ms later.
        List<String> requestPermisions = new ArrayList<String>();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermisions.add(permissions[i]);
                }
            }
        }

        if (requestPermisions.size() > 0) {
            String[] strings = new String[requestPermisions.size()];
            for (int i = 0; i < requestPermisions.size(); i++) {
                strings[i] = requestPermisions.get(i);
            }
            // Request code 1 links this request to case 1 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    strings,
                    1);
        } else {
            mHandler.sendEmptyMessageDelayed(WHAT_TRAN2ACTI, 100);
            isRead = true;
        }

    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 1 moves on whether or not the permissions were granted: it schedules WHAT_TRAN2ACTI
        // after SLEEPTIME and sets isRead.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    permission.equals(Manifest.permission.READ_PHONE_STATE);
                }

                mHandler.sendEmptyMessageDelayed(WHAT_TRAN2ACTI, SLEEPTIME);
                isRead = true;
                break;
            // Both branches schedule the same message, so the grant result does not change the
            // outcome; isRead is left as it is here.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.sendEmptyMessageDelayed(WHAT_TRAN2ACTI, SLEEPTIME);
                } else {
                    mHandler.sendEmptyMessageDelayed(WHAT_TRAN2ACTI, SLEEPTIME);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * Every message, whatever its code, ends with the shared jump check.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While isRead is false this message re-posts itself every SLEEPTIME ms; once it is
            // true it only logs the build fingerprint and lets the jump check run.
            if (WHAT_TRAN2ACTI == msg.what) {
                //读取系统信息
                if (isRead) {
                    Log.e("ht_acc_log", "设备信息 ：  " + android.os.Build.FINGERPRINT);

                } else {
                    mHandler.sendEmptyMessageDelayed(WHAT_TRAN2ACTI, SLEEPTIME);
                }
            } else if (3001 == msg.what) {
                // Message 3001 marks accelerate info as received and switches speed-up on.
                recv_acc_info_ = true;
                AccelerateManager.getInstance().setIsSpeedUp(true);
            } else if (MESSAGE_WAIT_RECV_ACC_INFO == msg.what) {
                wait_recv_acc_info_times_++; //等待次数 ++

                // Example: the message sent from initApplicationParm makes the counter 1 and
                // re-posts itself. 500 ms later the counter becomes 2 and stops, which meets the
                // timeout part of the jump condition.
                if (wait_recv_acc_info_times_ < 2) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_RECV_ACC_INFO, 500);
                }
            } else if (MESSAGE_AGREE_PROVINCE == msg.what) {
                // Consent is read again, because this message alone does not prove it was given.
                if (SharedPreferencesUtils.getIsAgree()) {
                    ProvinceLogPrinter.writeLog("SplashActivity agree_province", "用户已同意隐私,开始初始化----------------UMengHelper.initialize()");
                    initApp();
                }
            }

            //同意隐私、权限检查完成且收到加速信息(或等待超时)后跳转
            if (!isFinishing() && SharedPreferencesUtils.getIsAgree() && isRead && (recv_acc_info_ || wait_recv_acc_info_times_ >= 2)) {
                // Example: with no 3001 reply, the counter reaches 2 about 500 ms after setup, and
                // WHAT_TRAN2ACTI arrives about 600 ms after initApp with isRead already true.
                // Whichever of these messages is handled last triggers the jump.
                jumpToMainActivity();
            }
        }
    };
    /**
     * Counts MESSAGE_WAIT_RECV_ACC_INFO deliveries and is never reset, so once it reaches 2 the
     * timeout stays met.
     */
    private int wait_recv_acc_info_times_ = 0;
}
