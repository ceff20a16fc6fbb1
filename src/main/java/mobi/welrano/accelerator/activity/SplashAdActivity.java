/*
 * Shows an ADSuyi splash ad in a container and moves on to SpeedActivityPlus when the ad closes or
 * fails. onCreate looks up the container and the optional skip label, then initSplashAd sets the
 * ad size, platform and skip behaviour, registers the listener and loads the ad. The close and
 * failure callbacks both end in jumpMain, which starts the main screen and finishes this one.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.BaseConfig;
import mobi.welrano.accelerator.util.LogUtil;

public class SplashAdActivity extends AppBaseActivity {

    private FrameLayout flContainer;
    private TextView skipView;
    private ADSuyiSplashAd adSuyiSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flContainer = (FrameLayout)findViewById(R.id.flContainer);
        skipView = (TextView)findViewById(R.id.tvSkip);

        initSplashAd();
    }


    /**
     * Back is ignored, so the screen can be left only through the ad's close or failure callbacks.
     */
    @Override
    public void onBackPressed() {
        //拦截物理返回键
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_ad;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    private void initSplashAd() {


        adSuyiSplashAd = new ADSuyiSplashAd(this, flContainer);

        // The requested ad size is the full screen width by the height minus 136 px for the bottom
        // bar; for example, 1080 x 2340 px asks for 1080 x 2204.
        int widthPx = getResources().getDisplayMetrics().widthPixels;
        int heightPix = getResources().getDisplayMetrics().heightPixels;


        //设置广告位的期望尺寸大小(高度减去底栏)
        ADSuyiExtraParams params = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(widthPx, heightPix - 136))
                .build();
        adSuyiSplashAd.setLocalExtraParams(params);

        //设置开屏广告是否以沉浸式（全屏）展示
        adSuyiSplashAd.setImmersive(false);

        //设置仅支持的平台
        adSuyiSplashAd.setOnlySupportPlatform(BaseConfig.SPLASH_AD_ONLY_SUPPORT_PLATFORM);

        //是否自定义跳过按钮
        if(BaseConfig.SPLASH_AD_CUSTOM_SKIP_VIEW) {
            // With the custom skip view, the ad uses skipView with a 5000 ms countdown; the label
            // is shown in onAdReceive and updated in onADTick.
            adSuyiSplashAd.setSkipView(skipView, 5000L);
        }

        adSuyiSplashAd.setListener(new ADSuyiSplashAdListener() {

            @Override
            public void onADTick(long millisUntilFinished) {

                LogUtil.e("ADSuyiDemoLog", "倒计时剩余时长（单位秒）" + millisUntilFinished);
                // The label is rebuilt from each tick value; nothing changes without the custom
                // skip flag or when skipView is null.
                if(BaseConfig.SPLASH_AD_CUSTOM_SKIP_VIEW) {
                    if (skipView != null) {
                        skipView.setText("跳过" + millisUntilFinished + "s");
                    }
                }
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {

                //跳过回调不一定准确，埋点数据仅供参考
                LogUtil.e("ADSuyiDemoLog", "广告跳过回调，不一定准确，埋点数据仅供参考... ");
            }

            @Override
            public void onAdReceive(ADSuyiAdInfo adInfo) {
                LogUtil.e("ADSuyiDemoLog", "广告获取成功回调... ");
                if(BaseConfig.SPLASH_AD_CUSTOM_SKIP_VIEW) {
                    if (skipView != null) {
                        //当接收到广告回调时，显示跳过按钮
                        skipView.setVisibility(View.VISIBLE);
                        skipView.setAlpha(1);
                    }
                }
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adInfo) {
                //有展示回调不一定是有效曝光，如网络等情况导致上报失败
                LogUtil.e("ADSuyiDemoLog", "广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adInfo) {
                //有点击回调不一定是有效点击，如网络等情况导致上报失败
                LogUtil.e("ADSuyiDemoLog", "广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {

                //广告关闭后跳转主页面
                LogUtil.e("ADSuyiDemoLog", "广告关闭回调，需要在此进行页面跳转");
                // Closing is the normal way out of this screen.
                jumpMain();
            }

            @Override
            public void onReward(ADSuyiAdInfo adSuyiAdInfo) {
            }

            @Override
            public void onAdFailed(ADSuyiError error) {

                //广告请求或加载失败时直接打开主页面，避免用户等待
                if (error != null) {
                    LogUtil.e("ADSuyiDemoLog", "onAdFailed----->" + error.toString());
                }
                // A null error only skips the log; jumpMain runs either way.
                jumpMain();

            }

        });

        //加载广告
        adSuyiSplashAd.loadAd(BaseConfig.SPLASH_AD_POS_ID);
    }

    /**
     * 跳转主页面
     */
    private void jumpMain() {
        // Finishing after the start keeps this screen off the back stack, so Back from the main
        // screen does not return to the ad.
        startActivity(new Intent(this,SpeedActivityPlus.class));
        finish();
    }

}
