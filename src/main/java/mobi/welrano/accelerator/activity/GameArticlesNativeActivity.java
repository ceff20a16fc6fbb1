/*
 * Shows one game's detail page: the activity picks which game entry to show, stores it in a view
 * model, asks the view model for the article data, and fills banners, tags, screenshots, a header
 * video or picture and a fading title bar from one response LiveData that several observers watch
 * on their own. A status pipeline, from checkGameStatus through enterCommonStatus or
 * enterBookStatus down to showFinalStatus, turns the game's download, install, acceleration and
 * booking state into one visible group of action controls. Download broadcasts rerun that
 * pipeline, and an EventBus message can start acceleration. Click handlers on the action controls
 * start, pause, resume, install, book or accelerate, sometimes after a confirmation dialog.
 * Receivers, the EventBus subscription, the video player and the loading animator are set up in
 * onCreate and released in onDestroy.
 */
package mobi.welrano.accelerator.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.adapter.GameArticlesPicAdapter;
import mobi.welrano.accelerator.adapter.GameArticlesTagAdapter;
import mobi.welrano.accelerator.adapter.listener.GameNewsListener;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.apiplus.api.response.NewNewsBean;
import mobi.welrano.accelerator.apiplus.api.response.HelperTagBean;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.databinding.ActivityGameArticlesNativeBinding;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DataUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.IntentHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.CircleImageView;
import mobi.welrano.accelerator.view.ExoPlayerControllerView;
import mobi.welrano.accelerator.view.customBanner2.GameArticlesHelperBannerAdapter;
import mobi.welrano.accelerator.view.customBanner2.GameArticlesNewNewsAdapter;
import mobi.welrano.accelerator.view.layoutmanager_diy.LeftSpaceItemDecoration;
import mobi.welrano.accelerator.viewmodel.GameArticlesNativeViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

/**
 * One onClick method serves every control wired in initView and dispatches on the clicked view's
 * id.
 */
public class GameArticlesNativeActivity extends AppCompatActivity implements View.OnClickListener {
    private GameArticlesNativeViewModel viewModel;
    private ActivityGameArticlesNativeBinding mBindinding;
    /**
     * Holds the runtime class's fully qualified name and is used as the log tag by the download
     * receiver.
     */
    private String TAG = this.getClass().getName();
    /**
     * Scroll offset in pixels at which the title bar reaches full opacity in initTitle.
     */
    private float scrollYToShowTitle = 750;
    /**
     * Kept so that onDestroy can cancel the endlessly repeating spinner started in initView.
     */
    private ObjectAnimator loadingAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindinding = DataBindingUtil.setContentView(this, R.layout.activity_game_articles_native);
        initStateBar();
        // The order matters: initViewModel must run before initGameInfo2Data, which stores the
        // chosen game in the view model, and both must run before initAccButton, whose status
        // check reads that stored value. getData runs last, after every observer of the response
        // LiveData has been registered.
        initViewModel();
        initGameInfo2Data();
        initRegist();
        initView();
        initTitle();
        initTopItem();
        initGameTagsAdapter();
        initGameHelper();
        initNewNews();
        initGameNews();
        initGamePicAdapter();
        initExoPlayer();
        initAccButton();
        getData();

    }

    private void initGameNews() {
        // Sets the layout's gameNewListener binding variable to a GameNewsListener built on this
        // activity.
        mBindinding.setGameNewListener(new GameNewsListener(this));
    }

    private void initNewNews() {
        // The banner starts out visible and is hidden only once a response arrives whose news list
        // is empty; indicators are 9dp by 2dp, spaced 2dp apart, 26dp above the bottom.
        mBindinding.newNewsBanner.setVisibility(View.VISIBLE);
        final GameArticlesNewNewsAdapter gameArticlesNewNewsAdapter = new GameArticlesNewNewsAdapter(this, null);
        mBindinding.newNewsBanner.setAdapter(gameArticlesNewNewsAdapter);
        RectangleIndicator rectangleIndicator = new RectangleIndicator(this);
        mBindinding.newNewsBanner.setIndicator(rectangleIndicator);
        mBindinding.newNewsBanner.setIndicatorNormalColor(getResources().getColor(R.color.color_999999));
        mBindinding.newNewsBanner.setIndicatorSelectedColor(getResources().getColor(R.color.color_00c7ff));
        mBindinding.newNewsBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBindinding.newNewsBanner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, (int) BannerUtils.dp2px(26)));
        mBindinding.newNewsBanner.setIndicatorHeight((int) BannerUtils.dp2px(2));
        mBindinding.newNewsBanner.setIndicatorNormalWidth((int) BannerUtils.dp2px(9));
        mBindinding.newNewsBanner.setIndicatorSpace((int) BannerUtils.dp2px(2));
        mBindinding.newNewsBanner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(9));
        mBindinding.newNewsBanner.setIndicatorRadius(1);


        viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
            @Override
            public void onChanged(GetGameArticlesResp countryItemInfoList) {
                // A null response or a missing article leaves the banner exactly as it is, still
                // visible with an empty adapter.
                if (countryItemInfoList != null && countryItemInfoList.getArticle() != null) {
                    List<NewNewsBean> newNewsList = countryItemInfoList.getArticle().getNewNewsList();
                    List<List<NewNewsBean>> newNewBeans = new ArrayList<>();
                    if(!ListUtil.isEmpty(newNewsList)){
                        // Keeps at most four items; for example, six items become the first four.
                        // The items are copied out first because subList is a view of the same
                        // list, which is cleared on the next line. This edits the response's own
                        // list in place.
                        if (newNewsList.size()>4){
                            List<NewNewsBean> newNewsList2 = new ArrayList<>();
                            newNewsList2.addAll(newNewsList.subList(0,4));
                            newNewsList.clear();
                            newNewsList.addAll(newNewsList2);
                        }
                        mBindinding.newNewsBanner.setVisibility(View.VISIBLE);
                        // DataUtil.cutList receives the trimmed list with 2, and its list-of-lists
                        // result becomes the banner's data.
                        newNewBeans.addAll(DataUtil.cutList(newNewsList, 2));
                        gameArticlesNewNewsAdapter.updateData(newNewBeans, true, true);
                    }else{
                        mBindinding.newNewsBanner.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initStateBar() {
        // Makes barRl exactly as tall as the status bar, so the title bar's background covers the
        // area the translucent system bars now draw over.
        resetNavigationColor();
        int statusBarHeight = getStatusBarHeight();
        LogUtil.e("导航高度", statusBarHeight + "");
        // When the reflective lookup fails and returns 0, a fixed 72 pixels is used instead.
        if (statusBarHeight == 0)statusBarHeight = 72;
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mBindinding.barRl.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mBindinding.barRl.setLayoutParams(layoutParams);
    }
    private void resetNavigationColor() {
        // 半透明导航栏，内容布局延伸到系统栏下方
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // On API 21 and up these flags let the content lay out behind both the status bar and the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private int getStatusBarHeight() {
        try {
            // Reads the platform's internal dimen id for status_bar_height by reflection, then
            // resolves it to pixels for the current configuration; any failure along the way ends
            // in the return of 0 below.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initRegist() {
        // Both registrations are undone in onDestroy. EventBus needs at least one @Subscribe
        // method here, which onMessageEvent supplies.
        GameDownloadManager.registerReceiver(this, gamedownlod_receiver);
        EventBus.getDefault().register(this);
    }

    private void initAccButton() {
        // Only the first status check happens here; later refreshes come from
        // gamedownlod_receiver.
        checkGameStatus();

    }

    private void checkGameStatus() {
        // With no game stored in the view model, no status is applied and the action controls keep
        // their layout defaults.
        GamesManager.GameInfo2 liveDataGameInfo = viewModel.getGameInfo2MutableLiveData().getValue();
        if (liveDataGameInfo == null) {
            return;
        }
        // A multi-server game is swapped for the entry that getWithGameId-style lookup
        // getGameInfoWithGameId returns for the same id. That lookup can yield null, which ends in
        // enterUndownloadStatus returning early.
        if (GamesManager.getInstance().isMultiServerGame(liveDataGameInfo)) {
            liveDataGameInfo = GamesManager.getInstance().getGameInfoWithGameId(liveDataGameInfo.id);
        }
        // Defaults to 1 when there is no first download record, so the game takes the
        // not-downloaded path.
        int download_statue = 1;
        if (liveDataGameInfo != null && liveDataGameInfo.game_download_infos != null && liveDataGameInfo.game_download_infos.size() > 0 && liveDataGameInfo.game_download_infos.get(0) != null) {
            download_statue = liveDataGameInfo.game_download_infos.get(0).download_statue_;
        }
        // An open booking window takes precedence over any download or install state.
        if (liveDataGameInfo != null && GamesManager.getInstance().checkBookGameTimeIsAvilable(liveDataGameInfo)) {
            enterBookStatus(liveDataGameInfo);
        } else {
            enterCommonStatus(liveDataGameInfo, download_statue);
        }


    }

    private void enterCommonStatus(GamesManager.GameInfo2 liveDataGameInfo, int download_statue) {
        // 1 leads to the not-downloaded tree, 2 and 4 to the progress bar, 3 to the install
        // button. Any other value matches no case and leaves the controls unchanged.
        switch (download_statue) {
            case 1:
                enterUndownloadStatus(liveDataGameInfo);
                break;
            case 2:
            case 4:
                enterDownloadingStatus(liveDataGameInfo, download_statue);
                break;
            case 3:
                enterFinishDownloadStatus(liveDataGameInfo);
                break;
        }
    }

    private void enterUndownloadStatus(GamesManager.GameInfo2 liveDataGameInfo) {
        if (liveDataGameInfo == null) return;
        // Acceleration is checked first, so a game being accelerated shows status 1 whatever its
        // install or download state.
        if (AccelerateManager.getInstance().isGameAccing(liveDataGameInfo.id)) {
            //加速中
            showFinalStatus(liveDataGameInfo, 1);
            return;
        }
        if (liveDataGameInfo.game_download_infos != null && liveDataGameInfo.game_download_infos.size() > 0 && liveDataGameInfo.game_download_infos.get(0) != null) {
            // With download info present: if the download channel check passes, an installed game
            // shows status 7 or 0, and a missing one shows 2 or 6 depending on download_enable. If
            // the check fails, it shows 0 when installed and 6 otherwise. Without download info,
            // it also shows 0 when installed and 6 otherwise.
            if (DolphinController.checkDownLoadChannel(liveDataGameInfo)) {
                if (liveDataGameInfo.my_game_info != null)//游戏已安装
                {
                    // The update button appears only when checkHasUpdata reports an update and the
                    // remote update_enable flag is on; otherwise the plain accelerate button is
                    // shown.
                    if (DolphinController.checkHasUpdata(liveDataGameInfo) && update_enable)//有更新
                    {
                        showFinalStatus(liveDataGameInfo, 7);
                    } else {//无更新
                        showFinalStatus(liveDataGameInfo, 0);
                    }
                } else//没安装该游戏
                {
                    TunnelLog.log("屏蔽配置", "name:" + liveDataGameInfo.name + "  download_enable:" + download_enable);
                    if (download_enable)//游戏允许下载
                    {
                        showFinalStatus(liveDataGameInfo, 2);
                    } else
                        showFinalStatus(liveDataGameInfo, 6);
                }
            } else//非对应下载渠道
            {
                TunnelLog.log("非对应下载渠道 屏蔽配置", "name:" + liveDataGameInfo.name + "  download_enable:" + download_enable);
                if (liveDataGameInfo.my_game_info != null) {
                    showFinalStatus(liveDataGameInfo, 0);
                } else {
                    showFinalStatus(liveDataGameInfo, 6);
                }
            }
        } else {
            if (liveDataGameInfo.my_game_info != null)//游戏已安装
            {
                showFinalStatus(liveDataGameInfo, 0);
                return;
            }
            showFinalStatus(liveDataGameInfo, 6);
        }

    }

    private void enterDownloadingStatus(GamesManager.GameInfo2 liveDataGameInfo, int download_statue) {
        // Statuses 2 and 4 only come from checkGameStatus after it has found a non-null first
        // download record, so get(0) here reads an existing element. A null list or a null first
        // entry shows nothing.
        if (liveDataGameInfo.game_download_infos == null || liveDataGameInfo.game_download_infos.get(0) == null) {
        } else {
            // Status 2 shows the progress bar with a percentage (3); 4, and any other value that
            // could reach here, shows it with the continue label (4).
            switch (download_statue) {
                case 2:
                    showFinalStatus(liveDataGameInfo, 3);
                    break;
                case 4:
                default:
                    showFinalStatus(liveDataGameInfo, 4);
                    break;
            }
        }
    }

    private void enterFinishDownloadStatus(GamesManager.GameInfo2 liveDataGameInfo) {
        showFinalStatus(liveDataGameInfo, 5);
    }

    private void enterBookStatus(GamesManager.GameInfo2 liveDataGameInfo) {
        // is_book equal to 1 shows the booked label (8); any other value shows the book button
        // (9).
        if (liveDataGameInfo.is_book == 1) {//已经预约
            showFinalStatus(liveDataGameInfo, 8);
        } else {//未预约状态
            showFinalStatus(liveDataGameInfo, 9);
        }
    }

    private void showFinalStatus(GamesManager.GameInfo2 liveDataGameInfo, int statu) {
        // hasMultiGame is true only when getMultiServerGame returns a non-empty list, and it
        // matters only for statuses 0 and 1.
        ArrayList<GamesManager.GameInfo2> multiServerGame = GamesManager.getInstance().getMultiServerGame(liveDataGameInfo);
        boolean hasMultiGame = false;
        if (multiServerGame != null && multiServerGame.size() > 0) {
            hasMultiGame = true;
        }
        // Every case sets the visibility of all six action views (mask, maskLl, btDownload,
        // relativeLayoutProgress, btInstall, btBookGame), so only that status's group stays
        // visible. Statuses 0 and 1 share mask plus maskLl.
        switch (statu) {
            case 0://仅加速按钮
                if (hasMultiGame) {
                    // Newlines in the type name become spaces, so "A\nB" shows as "A B". The
                    // server type is cut to three characters, so "abcdef" shows as "abc".
                    mBindinding.gameNameTv.setText(liveDataGameInfo.game_type_id_name.replace("\n", " "));
                    String str_type = liveDataGameInfo.game_server_type;
                    if (str_type.length() > 3) str_type = str_type.substring(0, 3);
                    mBindinding.mask.setText(str_type);
                } else {
                    mBindinding.mask.setText(UIUtility.getTextResource(R.string.button_text_acc));
                }
                // The multi-zone icon is shown for host games and for games with sibling servers;
                // otherwise it is INVISIBLE, keeping its space in the layout.
                mBindinding.multiZoneGameImg.setVisibility(liveDataGameInfo.isHostGame || hasMultiGame ? View.VISIBLE : View.INVISIBLE);

                mBindinding.maskLl.setBackgroundResource(R.drawable.shape_login);
                mBindinding.mask.setVisibility(View.VISIBLE);
                mBindinding.maskLl.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 1://加速中
                mBindinding.multiZoneGameImg.setVisibility(liveDataGameInfo.isHostGame || hasMultiGame ? View.VISIBLE : View.INVISIBLE);
                mBindinding.mask.setText(UIUtility.getTextResource(R.string.button_text_accing));
                mBindinding.mask.setBackgroundResource(R.drawable.shape_login);
                mBindinding.mask.setVisibility(View.VISIBLE);
                mBindinding.maskLl.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 2://安装游戏
                mBindinding.btDownload.setText(UIUtility.getTextResource(R.string.button_text_install));
                mBindinding.btDownload.setBackgroundResource(R.drawable.shape_login);
                mBindinding.btDownload.setVisibility(View.VISIBLE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 5://下载完成
                mBindinding.btInstall.setText(UIUtility.getTextResource(R.string.button_text_click_to_install));
                mBindinding.btInstall.setVisibility(View.VISIBLE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                break;
            case 3://下载中
                int progress = GameDownloadManager.getInstance().getDownloadProgress(liveDataGameInfo);
                mBindinding.downloadPb.setProgress(progress);
                // A progress of 0 is shown as "0.1%", so a started download never reads zero; 37
                // shows as "37%".
                mBindinding.progressText.setText((progress == 0 ? "0.1" : progress) + "%");

                mBindinding.relativeLayoutProgress.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 4://下载暂停
                // A paused download keeps its bar filled to the current progress but replaces the
                // percentage with the continue label, and that label's click resumes the download
                // in onProgressTextClick.
                int progress2 = GameDownloadManager.getInstance().getDownloadProgress(liveDataGameInfo);
                mBindinding.downloadPb.setProgress(progress2);
                mBindinding.progressText.setText(UIUtility.getTextResource(R.string.button_text_continue));

                mBindinding.relativeLayoutProgress.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 6://游戏未安装，无法下载
                mBindinding.btDownload.setText(UIUtility.getTextResource(R.string.button_text_uninstall));
                mBindinding.btDownload.setBackgroundResource(R.drawable.shape_btn_downloaddisable);
                mBindinding.btDownload.setVisibility(View.VISIBLE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 8://已预约
                mBindinding.btBookGame.setText(UIUtility.getTextResource(R.string.button_text_booked));
                mBindinding.btBookGame.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                break;
            case 7://需更新
                mBindinding.btDownload.setText(UIUtility.getTextResource(R.string.button_text_update));
                mBindinding.btDownload.setBackgroundResource(R.drawable.shape_login);
                mBindinding.btDownload.setVisibility(View.VISIBLE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                mBindinding.btBookGame.setVisibility(View.GONE);
                break;
            case 9://未预约
                mBindinding.btBookGame.setText(UIUtility.getTextResource(R.string.button_text_book));
                mBindinding.btBookGame.setVisibility(View.VISIBLE);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.mask.setVisibility(View.GONE);
                mBindinding.maskLl.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.GONE);
                break;
        }
    }

    private void initExoPlayer() {
        // For each response with a non-empty bannerVideo, sets up the player with the Android
        // MediaPlayer factory, the URL and a fresh controller, then starts playback at once.
        // Whether the video view is visible is decided separately in checkToShowTopItem.
        viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
            @Override
            public void onChanged(GetGameArticlesResp countryItemInfoList) {
                if (countryItemInfoList != null && countryItemInfoList.getArticle() != null) {
                    String bannerVideo = countryItemInfoList.getArticle().getBannerVideo();
                    if (!TextUtils.isEmpty(bannerVideo)) {
                        mBindinding.gameTopVideo.setPlayerFactory(AndroidMediaPlayerFactory.create());
                        mBindinding.gameTopVideo.setUrl(countryItemInfoList.getArticle().getBannerVideo());
                        ExoPlayerControllerView overseasPlayerControllerView = new ExoPlayerControllerView(GameArticlesNativeActivity.this);
                        overseasPlayerControllerView.addDefaultControlComponent("", false);
                        mBindinding.gameTopVideo.setVideoController(overseasPlayerControllerView);
                        mBindinding.gameTopVideo.start();
                    }
                }
            }
        });
    }

    private void initTitle() {
        // View.OnScrollChangeListener needs API 23, so on older versions the title keeps its
        // layout alpha and never fades.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleAlpha(0);
            mBindinding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The fade runs only while scrollY is under 750 px. alpha2 = scrollY / 750 *
                    // 1.33, which reaches 1.0 near 564 px; for example scrollY 375 gives 0.665.
                    // From 750 on the title is fully opaque.
                    if (scrollY < scrollYToShowTitle) {
                        float alpha = (float) scrollY / scrollYToShowTitle;
                        float alpha2 = alpha * 1.33f;
                        setTitleAlpha(alpha2);
                    } else {
                        setTitleAlpha(1);
                    }
                }
            });
        }
    }

    private void setTitleAlpha(float alpha) {
        // The title text, its background and the status-bar strip always fade together at the same
        // alpha.
        mBindinding.titleTv.setAlpha(alpha);
        mBindinding.bgTv.setAlpha(alpha);
        mBindinding.barRl.setAlpha(alpha);
    }


    private void initViewModel() {
        // The view model is created through the application-based factory and scoped to this
        // activity. setBinding then hands it the binding, and initGameTagsAdapter later reads the
        // game info from that binding.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())).get(GameArticlesNativeViewModel.class);
        viewModel.setBinding(this, mBindinding);
    }

    private void getData() {
        // Requests the article data for the id taken from the intent; results reach the observers
        // through getGameArticlesRespMutableLiveData.
        viewModel.requestDate(gameId);
    }

    /**
     * Taken from the GAME_ID extra, and 0 when the extra is missing.
     */
    private int gameId;
    /**
     * Both remote flags are read once in initGameInfo2Data, so a remote change made while the page
     * is open is not seen by the status tree.
     */
    boolean download_enable;
    boolean update_enable;

    private void initGameInfo2Data() {
        download_enable = ConfigUtil.isDownloadEnableByWeb();  //远程配置控制
        update_enable = ConfigUtil.isUpdateEnableByWeb();//远程配置控制
        gameId = getIntent().getIntExtra("GAME_ID", 0);
        // Looks up the game by id; for multi-server games the user's saved server choice may
        // replace it below.
        GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfo2WithGameId(gameId);
        try {
            if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                // The saved map is keyed by game_type_id, so any saved entry of the same game type
                // replaces the looked-up one.
                HashMap<Integer, GamesManager.GameInfo2> userSelectGameServerMap = SharedPreferencesUtils.getUserSelectGameServerMap();
                if (userSelectGameServerMap != null) {
                    //查找当前已选择的多线游戏，如果有同类的游戏就拿来用。
                    if (userSelectGameServerMap.containsKey(gameInfo2.game_type_id)) {
                        GamesManager.GameInfo2 gameInfo2InMap = userSelectGameServerMap.get(gameInfo2.game_type_id);
                        if (gameInfo2InMap != null) {
                            // Copies isAddByDownLoad from the freshly looked-up entry onto the
                            // saved one when both have install info, so the saved entry does not
                            // carry a stale value.
                            if (gameInfo2InMap.my_game_info != null && gameInfo2.my_game_info != null) {
                                gameInfo2InMap.my_game_info.isAddByDownLoad = gameInfo2.my_game_info.isAddByDownLoad;
                            }
                            gameInfo2 = gameInfo2InMap;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception is only reported through sendToDqLog, and whatever gameInfo2 holds at
            // that point is still stored on the next line.
            AccelerateApplication.sendToDqLog("游戏详情页面问题：+" + e.getMessage() + "游戏id：" + gameId);
        }
        // Everything that later reads getGameInfo2MutableLiveData, including the status pipeline
        // and every click handler, sees the entry chosen here.
        viewModel.setGameInfo2(gameInfo2);
    }

    private void initTopItem() {
        viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
            @Override
            public void onChanged(GetGameArticlesResp countryItemInfoList) {
                checkToShowTopItem(countryItemInfoList);
            }
        });
    }

    private void checkToShowTopItem(GetGameArticlesResp countryItemInfoList) {
        // A banner video wins over a banner picture. When both are empty, the visibility of both
        // views is left as it was.
        if (countryItemInfoList != null && countryItemInfoList.getArticle() != null) {
            String bannerPic = countryItemInfoList.getArticle().getBannerImage();
            if (!TextUtils.isEmpty(countryItemInfoList.getArticle().getBannerVideo())) {//有视频显示视频
                mBindinding.gameTopVideo.setVisibility(View.VISIBLE);
                mBindinding.gameTopPicImg.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(bannerPic)) {//无视频有图片显示图片
                mBindinding.gameTopVideo.setVisibility(View.GONE);
                mBindinding.gameTopPicImg.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initGameTagsAdapter() {
        final GameArticlesTagAdapter gameArticlesTagAdapter = new GameArticlesTagAdapter();
        mBindinding.gameTagRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mBindinding.gameTagRv.setAdapter(gameArticlesTagAdapter);
        // Reads the game info from the binding at this moment. If it has a category array, the
        // tags come from that JSON text and no observer is registered; otherwise they come from
        // the response's comma-separated tags.
        GamesManager.GameInfo2 gameInfo2 = mBindinding.getGameInfo2();
        if (gameInfo2 != null && gameInfo2.game_category_array != null) {
            List<String> strings = JsonParser.parseString2List(gameInfo2.game_category_array.toString(), String.class);
            // At most three tags are shown; for example, "a,b,c,d" yields a, b and c.
            if (strings.size() > 3) {
                List<String> strings1 = strings.subList(0, 3);
                gameArticlesTagAdapter.addDatas(strings1, true, true);
            } else {
                gameArticlesTagAdapter.addDatas(strings, true, true);
            }
        } else {
            viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
                @Override
                public void onChanged(GetGameArticlesResp countryItemInfoList) {
                    if (countryItemInfoList != null && countryItemInfoList.getArticle() != null && countryItemInfoList.getArticle().getTags() != null) {
                        String tags = countryItemInfoList.getArticle().getTags();
                        String[] strList = tags.split(",");
                        List<String> strings = Arrays.asList(strList);
                        if (strings.size() > 3) {
                            List<String> strings1 = strings.subList(0, 3);
                            gameArticlesTagAdapter.addDatas(strings1, true, true);
                        } else {
                            gameArticlesTagAdapter.addDatas(strings, true, true);
                        }
                    }
                }
            });
        }
    }


    private void initGameHelper() {
        // Works like the news banner, except that DataUtil.cutList is called with 4 and the
        // indicator sits 13dp above the bottom.
        mBindinding.helperBanner.setVisibility(View.VISIBLE);
        final GameArticlesHelperBannerAdapter gameArticlesHelperBannerAdapter = new GameArticlesHelperBannerAdapter(this, null);
        mBindinding.helperBanner.setAdapter(gameArticlesHelperBannerAdapter);
        RectangleIndicator rectangleIndicator = new RectangleIndicator(this);
        mBindinding.helperBanner.setIndicator(rectangleIndicator);
        mBindinding.helperBanner.setIndicatorNormalColor(getResources().getColor(R.color.color_999999));
        mBindinding.helperBanner.setIndicatorSelectedColor(getResources().getColor(R.color.color_00c7ff));
        mBindinding.helperBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBindinding.helperBanner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, (int) BannerUtils.dp2px(13)));
        mBindinding.helperBanner.setIndicatorHeight((int) BannerUtils.dp2px(2));
        mBindinding.helperBanner.setIndicatorNormalWidth((int) BannerUtils.dp2px(9));
        mBindinding.helperBanner.setIndicatorSpace((int) BannerUtils.dp2px(2));
        mBindinding.helperBanner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(9));
        mBindinding.helperBanner.setIndicatorRadius(1);

        viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
            @Override
            public void onChanged(GetGameArticlesResp countryItemInfoList) {
                // A null response, article or helper leaves the banner visible and unchanged; only
                // an empty helper tag list hides it.
                if (countryItemInfoList != null && countryItemInfoList.getArticle() != null && countryItemInfoList.getArticle().getHelper() != null) {
                    List<HelperTagBean> helperTagBeanList = countryItemInfoList.getArticle().getHelper().getHelperTag();
                    List<List<HelperTagBean>> helperTagBeans = new ArrayList<>();
                    if(!ListUtil.isEmpty(helperTagBeanList)){
                        mBindinding.helperBanner.setVisibility(View.VISIBLE);
                        helperTagBeans.addAll(DataUtil.cutList(helperTagBeanList, 4));
                        gameArticlesHelperBannerAdapter.updateData(helperTagBeans, true, true);
                    }else {
                        mBindinding.helperBanner.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initGamePicAdapter() {
        viewModel.getGameArticlesRespMutableLiveData().observe(this, new Observer<GetGameArticlesResp>() {
            @Override
            public void onChanged(GetGameArticlesResp countryItemInfoList) {
                // Each response builds a new adapter, layout manager and left-spacing decoration
                // of 17dp. The image type and image list come from the view model, not from the
                // response passed in.
                String imageType = viewModel.getImageType();
                final GameArticlesPicAdapter gameArticlesPicAdapter = new GameArticlesPicAdapter(GameArticlesNativeActivity.this, imageType);
                mBindinding.gameImgRv.setLayoutManager(new LinearLayoutManager(GameArticlesNativeActivity.this, RecyclerView.HORIZONTAL, false));
                mBindinding.gameImgRv.setAdapter(gameArticlesPicAdapter);
                mBindinding.gameImgRv.addItemDecoration(new LeftSpaceItemDecoration(PixelUtils.dp2px(17)));
                List<String> arrayList = viewModel.getImages();
                if (!ListUtil.isEmpty(arrayList)) {
                    gameArticlesPicAdapter.addDatas(arrayList, true, true);
                }
            }
        });
    }

    /**
     * Download, package-delete, install and uninstall broadcasts all rerun checkGameStatus so the
     * action controls follow outside changes. Other actions and a null intent are ignored.
     */
    BroadcastReceiver gamedownlod_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (GameDownloadManager.isDownloadAction(action)) {
                    LogUtil.e(TAG, "接收到下载游戏安装包广播");
                    checkGameStatus();
                } else if (GameDownloadManager.isDeletePackageAction(action)) {
                    LogUtil.e(TAG, "接收到删除游戏安装包广播");
                    checkGameStatus();
                } else if (GameDownloadManager.isInstallAction(action)) {
                    LogUtil.e(TAG, "接收到安装游戏广播");
                    checkGameStatus();
                } else if (GameDownloadManager.isUninstallAction(action)) {
                    checkGameStatus();
                    LogUtil.e(TAG, "接收到卸载游戏广播");
                }
            }

        }
    };

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which is what the dialogs
     * DolphinController may show require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//此方法执行在主线程
    public void onMessageEvent(EventMessage eventMsg) {
        // Only a type 1100 event carrying exactly this message string is handled; its int, string
        // and boolean parameters are passed on unchanged.
        if (1100 == eventMsg.getType() && "EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_DETAIL".equals(eventMsg.getMessage())) {
            DolphinController.checkToStartAcc(this, eventMsg.getIntParm(), eventMsg.getStringParm(), eventMsg.isBooleanParm());
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity's visibility: it is paused here and resumed in onResume.
        mBindinding.gameTopVideo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBindinding.gameTopVideo.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, stops the spinner and undoes both registrations made in initRegist,
        // so nothing keeps calling into this activity after it is destroyed.
        mBindinding.gameTopVideo.release();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        GameDownloadManager.unRegisterReceiver(this, gamedownlod_receiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The video view gets the first chance to consume the back press; only when it returns
        // false does the activity handle it normally.
        if (!mBindinding.gameTopVideo.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initView() {
        mBindinding.mask.setOnClickListener(this);
        mBindinding.multiZoneGameImg.setOnClickListener(this);
        mBindinding.btDownload.setOnClickListener(this);
        mBindinding.progressText.setOnClickListener(this);
        mBindinding.btInstall.setOnClickListener(this);
        mBindinding.btBookGame.setOnClickListener(this);
        mBindinding.showMoreIntroduceTv.setOnClickListener(this);
        // Rotates the loading image from 0 to 360 degrees every 1000 ms at constant speed. A
        // repeat count of -1 is ObjectAnimator.INFINITE, so it runs until onDestroy cancels it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mBindinding.loadingImg, "rotation", 0.0f, 360.0f);
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        loadingAnimator = animator;
    }

    @Override
    public void onClick(View v) {
        // The ids here match the seven views given this listener in initView.
        switch (v.getId()) {
            case R.id.mask:
                onMaskClick();
                break;
            case R.id.multi_zone_game_img:
                onMultiServerGameImgClick();
                break;
            case R.id.bt_download:
                onBtDownloadClick();
                break;
            case R.id.progress_text:
                onProgressTextClick();
                break;
            case R.id.bt_install:
                onBtInstallClick();
                break;
            case R.id.bt_book_game:
                onBtBookGameClick();
                break;
            case R.id.show_more_introduce_tv:
                showMoreIntroduce();
                // Expanding cannot be undone: the description is allowed 100 lines and the
                // show-more control is hidden.
                mBindinding.showMoreIntroduceTv.setVisibility(View.GONE);
                break;

        }
    }

    private void showMoreIntroduce() {
        mBindinding.gameDetailTv.setMaxLines(100);
    }

    public void onBtBookGameClick() {
        GamesManager.GameInfo2 value = viewModel.getGameInfo2MutableLiveData().getValue();
        if (value != null) {
            LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
            // The user counts as logged in only when stored login info with a user_info part
            // exists.
            if (loginInfo != null && loginInfo.getUser_info() != null)//判断登录状态
            {//已登录
                // An is_book of 0 books the game and changes the label right away, before the
                // request; any other value cancels the booking. is_book itself is not changed
                // here.
                if (value.is_book == 0)//未预约，执行预约
                {
                    mBindinding.btBookGame.setText("已预约");
                    DolphinController.bookGame(value, 6);
                } else//已预约，取消预约
                {
                    DolphinController.unBookGame(value, 6);
                    mBindinding.btBookGame.setText("预约");
                }
            } else { //未登录校验
                // Without a login, DolphinController.noticeAndJumpToLogin is called with the
                // need-login notice text instead of booking.
                DolphinController.noticeAndJumpToLogin(this, value, UIUtility.getTextResource(R.string.notice_book_need_login), null, false, 6);
            }
        }
    }

    public void onBtInstallClick() {
        // The current game info is passed as is and may be null.
        GameDownloadManager.getInstance().installGame(this, viewModel.getGameInfo2MutableLiveData().getValue());
    }

    public void onProgressTextClick() {
        GamesManager.GameInfo2 gameInfo2 = viewModel.getGameInfo2MutableLiveData().getValue();
        if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null) {
            GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
            // Status 2 pauses: the local status becomes 4 and the label becomes continued before
            // the pause request. Any other status resumes, but only after checkIsAllow passes;
            // then the local status becomes 2 and the bar and "N%" label are refreshed before the
            // continue request.
            if (gameDownloadInfo.download_statue_ == 2) {//当前状态为下载中，则暂停下载
                gameDownloadInfo.download_statue_ = 4;
                mBindinding.progressText.setText(getResources().getText(R.string.continued));
                GameDownloadManager.getInstance().downloadOperation(gameDownloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_PAUSE, -1);
            } else {
                if (DolphinController.checkIsAllow(this, "OPTION_DOWNLOAD", gameInfo2, true, false, -1)) {
                    gameDownloadInfo.download_statue_ = 2;
                    int progress = GameDownloadManager.getInstance().getDownloadProgress(gameInfo2);
                    mBindinding.downloadPb.setProgress(progress);
                    mBindinding.progressText.setText(progress + "%");
                    GameDownloadManager.getInstance().downloadOperation(gameDownloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_CONTINUE, -1);
                }
            }
        }

    }

    private void onBtDownloadClick() {
        // The button's current label, set by showFinalStatus, decides both which branch runs and
        // which event is reported afterwards.
        String text = mBindinding.btDownload.getText().toString();
        GamesManager.GameInfo2 gameInfo2 = viewModel.getGameInfo2MutableLiveData().getValue();
        if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null) {
            GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
            // For download_type 4 the download needs a channel name containing "xiaomi" and the
            // remote download flag. The first two branches deliberately do nothing when either is
            // missing.
            if (gameDownloadInfo.download_type == 4) {
                if (!ApkTool.getCurrentChannelName().contains("xiaomi")) {
                    //非小米渠道
                } else if (!ConfigUtil.isDownloadEnableByWeb()) {
                    //小米渠道游戏下载关闭
                } else if (DeviceHelper.getInstance().getNetwork().isWifi()) {
                    // On Wi-Fi, after checkToDownload passes, either the Google download dialog or
                    // the third-party statement dialog is shown; the handler passed to the Google
                    // dialog starts the download later.
                    if (checkToDownload(gameInfo2)) {
                        //检查是否需要弹出谷歌下载对话框
                        if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
                            AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                            DolphinController.showGoogleDownloadDialog(this, autoDownLoadGameHandler);

                        } else {
                            showThirdStatementDialog(gameInfo2);
                        }
                    }
                } else {
                    if (checkToDownload(gameInfo2)) {
                        showNetCheckDialog(gameInfo2);
                    }
                }
            } else if (("安装".equals(text) && ConfigUtil.isDownloadEnableByWeb() || ("更新".equals(text) && ConfigUtil.isUpdateEnableByWeb()))) {
                if (DeviceHelper.getInstance().getNetwork().isWifi()) {
                    if (checkToDownload(gameInfo2)) {
                        //检查是否需要弹出谷歌下载对话框
                        if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
                            ApiLogUtils.e("GoogleInstaller检测功能", "检测结束showGoogleDownloadDialog");
                            AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                            DolphinController.showGoogleDownloadDialog(this, autoDownLoadGameHandler);

                        } else {
                            ApiLogUtils.e("GoogleInstaller检测功能", "检测结束showThirdStatementDialog");
                            showThirdStatementDialog(gameInfo2);
                        }
                    }
                } else {
                    if (checkToDownload(gameInfo2)) {
                        showNetCheckDialog(gameInfo2);
                    }
                }
            }
            // Reporting runs after either branch, whether or not a download actually began. The
            // "未安装" label instead leads to the login check and jump.
            if ("安装".equals(text)) {
                WebCommunicator.reportGameDownloadOrUpdateEvent("game_download", gameDownloadInfo);
            } else if ("更新".equals(text)) {
                WebCommunicator.reportGameDownloadOrUpdateEvent("game_update", gameDownloadInfo);
            } else if ("未安装".equals(text)) {
                //非对应下载渠道跳转检测登录状态
                DolphinController.checkLoginStatusAndJump(this);

            }
        }

    }

    public void onMaskClick() {
        // Hides the soft keyboard, then hands the current game to
        // DolphinController.jumpBackAndStartAcc, which starts acceleration.
        UIUtility.setSoftKeyBroad(this, false);
        DolphinController.jumpBackAndStartAcc(this, viewModel.getGameInfo2MutableLiveData().getValue(), null, -1, false);
    }

    public void onMultiServerGameImgClick() {
        UIUtility.setSoftKeyBroad(this, false);
        GamesManager.GameInfo2 gameInfo2 = viewModel.getGameInfo2MutableLiveData().getValue();
        if (gameInfo2 != null) {
            // Host games open the zone acceleration-type dialog; other games open the multi-server
            // choice dialog.
            if (gameInfo2.isHostGame) {
                DialogUtil.showHostGameZoneAccTypeSelectDialog(this, gameInfo2, null);
            } else {
                DialogUtil.OpenMultiServerGameDialog(this, gameInfo2, null);
            }
        }
    }

    /**
     * Passed to the Google download dialog; a message with what equal to 1 starts the download.
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * at every creation site here because they all run in click handlers.
     */
    private class AutoDownLoadGameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //开始下载游戏
                toStartDownloadGame(viewModel.getGameInfo2MutableLiveData().getValue());
            }
        }
    }

    /**
     * 移动流量提示对话框
     */
    public void showNetCheckDialog(final GamesManager.GameInfo2 gameInfo2) {
        // Bottom dialog shown when downloading off Wi-Fi. Continue dismisses it and runs the same
        // Google-or-statement choice; the give-up button only dismisses it.
        final CenterDialog netCheckPop = new CenterDialog(this, R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        netCheckPop.showBottomView(true, Gravity.BOTTOM);
        View contentView = netCheckPop.getView();
        TextView title = (TextView) contentView.findViewById(R.id.bottomview_title);
        UIUtility.setViewText(title, R.string.download_tip);
        TextView message = (TextView) contentView.findViewById(R.id.bottomview_closr_message);
        UIUtility.setViewTextAndVisible(message, R.string.mobile_data_tip, View.VISIBLE);
        TextView btContinue = (TextView) contentView.findViewById(R.id.continueclose);
        btContinue.setText(R.string.download_continue);
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netCheckPop.dismissBottomView();
                if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
                    AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                    DolphinController.showGoogleDownloadDialog(GameArticlesNativeActivity.this, autoDownLoadGameHandler);
                } else {
                    showThirdStatementDialog(gameInfo2);
                }
            }
        });
        TextView tvGive = (TextView) contentView.findViewById(R.id.gievup);
        tvGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netCheckPop.dismissBottomView();
            }
        });

    }

    public boolean checkToDownload(final GamesManager.GameInfo2 gameInfo2) {
        // Every download path in this activity goes through this gate before any dialog is shown.
        return DolphinController.checkIsAllow(this, "OPTION_DOWNLOAD", gameInfo2, true, false, 6);
    }

    /**
     * 第三方声明对话框
     */
    public void showThirdStatementDialog(final GamesManager.GameInfo2 gameInfo2) {
        //权限未授权或游戏信息为空时不弹出
        if (!DolphinController.checkWritePermission(this) ||
                !DolphinController.checkInstallPackagePermission(this) ||
                gameInfo2 == null)
            return;
        // Reached only with write and package-install permissions granted and non-null game info;
        // otherwise the method returns with no dialog and no download.
        final CenterDialog mThirdStatement = new CenterDialog(this, R.style.CenterADWebTheme_Defalut, R.layout.statement_dialog);
        mThirdStatement.showBottomView(true, Gravity.BOTTOM);

        View view = mThirdStatement.getView();
        View iv_del = view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThirdStatement.dismissBottomView();
            }
        });
        final CircleImageView gameIcon = (CircleImageView) view.findViewById(R.id.game_icon);
        try {
            String gameUrl;
            // The icon URL is the configured base plus multi_zone_game_icon for multi-server
            // games, or plus the first download record's icon_ otherwise. Exceptions while
            // starting the load are only printed, and the dialog still opens.
            if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                gameUrl = ConfigUtil.getIconDownloadUrl() + gameInfo2.multi_zone_game_icon;
            } else
                gameUrl = ConfigUtil.getIconDownloadUrl() + gameInfo2.game_download_infos.get(0).icon_;
            Glide.with(gameIcon.getContext())
                    .load(gameUrl).signature(new ObjectKey(gameInfo2.game_download_infos.get(0).icon_hash_))
                    .placeholder(R.mipmap.square_empty_game)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable glideDrawable, Transition<? super Drawable> glideAnimation) {
                            gameIcon.setImageDrawable(glideDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Shows the placeholder while loading, since the custom target
                            // replaces Glide's default handling of the CircleImageView.
                            gameIcon.setImageDrawable(placeholder);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView game_name = (TextView) view.findViewById(R.id.game_name);
        // Name, source, version and size all come from the first download record, which must exist
        // for these lines to run.
        UIUtility.setViewText(game_name, gameInfo2.game_download_infos.get(0).res_name);
        TextView res_from = (TextView) view.findViewById(R.id.res_from);
        UIUtility.setViewText(res_from, gameInfo2.game_download_infos.get(0).res_from);
        TextView version = (TextView) view.findViewById(R.id.version_name);
        UIUtility.setViewText(version, gameInfo2.game_download_infos.get(0).version);
        TextView pkgsize = (TextView) view.findViewById(R.id.pkg_size);
        UIUtility.setViewText(pkgsize, gameInfo2.game_download_infos.get(0).pkg_size);

        ConfigsManager configsManager = ConfigsManager.getInstance();
        int type = configsManager.getUrlIsShow() ? View.VISIBLE : View.GONE;
        TextView res_fromUrl = (TextView) view.findViewById(R.id.tv_download_url);
        UIUtility.setViewTextAndVisible(res_fromUrl, "http://" + gameInfo2.game_download_infos.get(0).res_from, type);

        Button download = (Button) view.findViewById(R.id.bt_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the download starts, so a second tap cannot start
                // it twice from the same dialog.
                mThirdStatement.dismissBottomView();
                toStartDownloadGame(gameInfo2);
            }
        });
    }

    private void toStartDownloadGame(GamesManager.GameInfo2 gameInfo) {
        // Does nothing without a first download record; the dialogs and the handler both call
        // this, sometimes with the LiveData value, which may be null.
        if (gameInfo != null
                && gameInfo.game_download_infos != null && gameInfo.game_download_infos.size() > 0 && gameInfo.game_download_infos.get(0) != null) {
            GamesManager.GameDownloadInfo downloadInfo = gameInfo.game_download_infos.get(0);
            //清除自动安装游戏忽略配置
            DolphinController.delIgnoreAutoInstallGame(downloadInfo.id);
            long downloadStartTime = SharedPreferencesUtils.getLatestReportGameDownloadTime();
            long currentTime = System.currentTimeMillis();
            // Both times are passed to TimeHelper.isTheSameDay as strings. When the last reported
            // download time falls on a different day, the current time is recorded as the start
            // time for this download id.
            if (!TimeHelper.isTheSameDay(currentTime + "", downloadStartTime + "")) {
                AppManager.getInstance().setGameDownloadStartTimeMap(downloadInfo.id, currentTime);
            }
            // A finished download skips the network and shows the install button with local status
            // 3. Otherwise the local status becomes 2, the start request is sent, the progress
            // area is shown, and an ACTION_ADD_GAME_TO_LOCAL broadcast carries the id as game_id.
            if (GameDownloadManager.getInstance().isDownloadSucceed(downloadInfo)) {//已下载完成
                // Only btDownload and one other view are switched here, not the full set that
                // showFinalStatus manages; the next status check redraws all six.
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.btInstall.setVisibility(View.VISIBLE);//显示安装按钮
                downloadInfo.download_statue_ = 3;
            } else {
                downloadInfo.download_statue_ = 2;
                GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_START, 6);
                mBindinding.btDownload.setVisibility(View.GONE);
                mBindinding.relativeLayoutProgress.setVisibility(View.VISIBLE);//显示进度条区域
                IntentHelper.sendBroadcast("ACTION_ADD_GAME_TO_LOCAL", "game_id", downloadInfo.id);
            }
        }
    }

}
