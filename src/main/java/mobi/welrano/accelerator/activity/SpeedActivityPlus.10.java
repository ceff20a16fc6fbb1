package mobi.welrano.accelerator.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.adapter.LocalGameListAdapter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.listener.DialogListener;
import mobi.welrano.accelerator.model.MyBroadcastReciver;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.AnimatorUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.SPUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SobotHelper;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.GameListDialogList;
import mobi.welrano.accelerator.view.TabIndicatorView;
import mobi.welrano.accelerator.view.layoutmanager_diy.MyContentLinearLayoutManager;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {

    private LinearLayout tab_ll;
    private TabIndicatorView speed_tv;
    private TabIndicatorView me_tv;
    private TabIndicatorView game_tv;
    private LocalGameListAdapter localGameListAdapter;
    private Group accstatus_group;
    private RecyclerView localGameListRv;
    private LinearLayout accinfo_ll;
    private TextView runningtime_tv;
    private ImageView qualityRotateAnim_img;
    private RelativeLayout progressAndGamelist_rl;
    private RelativeLayout new_gamegroup_rl;
    private boolean isrestart;
    private ImageView logo_img;
    private ArrayList<ImageView> gameLogoViewList;
    private int currentGameLogoViewIndex = -1;
    private ObjectAnimator rotationAnimator;
    private ArrayList<GamesManager.GameInfo2> localGameList;

    private void initRegister() {
        try {
            // A failure here is caught so that receiver registration still goes ahead.
            ConfigUtil.deleteZlog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("mobi.welrano.accelerator.activity.SpeedActivity.reconnect");
        filter.addAction("mobi.welrano.accelerator.activity.SpeedActivity.mobi.welrano.accelerator.activity.notifytostopacc");
        filter.addAction("mobi.welrano.accelerator.dq_log_info");
        filter.addAction("mobi.welrano.accelerator.dq_restart_finish");
        filter.addAction("mobi.welrano.accelerator.connection_change");
        filter.addAction("mobi.welrano.accelerator.user_reset_accLine");
        // The receiver is kept in a static field of the application, replacing any earlier
        // instance stored there.
        AccelerateApplication.myBroadcastReciver = new MyBroadcastReciver();
        registerReceiver(AccelerateApplication.myBroadcastReciver, filter);
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netStateReceiver, filters);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ADD_GAME_TO_LOCAL");
        intentFilter.addAction("ACTION_REMOVE_GAME_FROM_LOCAL");
        registerReceiver(localGameOperateReceiver, intentFilter);
        IntentFilter multiXapk = new IntentFilter();
        multiXapk.addAction("ACTION_INSTALL_APKS");
        registerReceiver(multiXapkInstallReceiver, multiXapk);
        GameDownloadManager.registerReceiver(this, gamedownlod_receiver);
        SobotHelper.registerReceive();
        SobotHelper.setNotificationFlag(true, R.mipmap.small_icon, R.mipmap.icon);
    }

    private void startLaunchGame(GamesManager.GameInfo2 launch_game_info) {
        // The flag is stored before the dialog opens, so the prompt appears only once even if it
        // is declined. After that, games open without asking.
        if (!SPUtils.getBoolean("AUTOMATIC_LAUNCH_GAME", false)) {
            SPUtils.putBoolean("AUTOMATIC_LAUNCH_GAME", true);
            DialogUtil.showDialog(this, "海豚将为您自动打开加速的游戏", new DialogListener() {
                @Override
                public void positive() {
                    SharedPreferencesUtils.setIsAutoRun(true);
                    openGame(launch_game_info);
                }

                @Override
                public void negative() {

                }
            });
        } else {
            openGame(launch_game_info);
        }
    }

    /**
     * Returns without feedback when info is null or acceleration is not running. Host games do
     * nothing here.
     */
    public void openGame(GamesManager.GameInfo2 info) {
        if(info == null){
            return;
        }
        if(!AccelerateManager.getInstance().isSpeedUP()){
            return;
        }
        if (info.isHostGame) {
        } else {
            if (!info.h5game) {
                if (info.my_game_info != null
                        && info.my_game_info.package_name != null
                        && info.my_game_info.package_name.size() > 0) {
                    // More than one package name opens a chooser; exactly one goes straight to the
                    // launch tip.
                    if (info.my_game_info.package_name.size() > 1) {
                        GameListDialogList mRenamePopW = new GameListDialogList(this, R.style.BottomViewTheme_GameListDialog, R.layout.gamelist_dialog);
                        mRenamePopW.initViewToOpenGame(info.my_game_info.package_name, info);
                        mRenamePopW.setAnimation(R.style.BottomToTopAnim);
                        mRenamePopW.showGameListView(true, 30);
                    } else {
                        showLaunchGameTip(info);
                    }
                } else {
                    // Reached when the game has no package names at all, or no package list.
                    UIUtility.showToastTopScreenDIY("游戏加载失败，请检查网络并重启", 3000);
                }
            } else {
                showLaunchGameTip(info);
            }
        }
    }

    private void startQualityWithAnim() {
        // The old animator is cancelled first so that two rotations never drive the same view.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Rotating from 360 to 0 turns the image counter-clockwise once every 5 seconds, repeated
        // until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(qualityRotateAnim_img, "rotation", 360, 0).setDuration(5000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }

    private void startGameLogoChangeAnim() {
        // Needs at least one entry in gameLogoViewList; the stop method below needs two.
        AnimatorUtil.startLogoChangeAnim(logo_img, gameLogoViewList.get(0), 3000);
        currentGameLogoViewIndex = 0;

    }

    private void stopGameLogoChangeAnim() {
        qualityRotateAnim_img.setVisibility(View.GONE);
        gameLogoViewList.get(0).setVisibility(View.GONE);
        gameLogoViewList.get(1).setVisibility(View.GONE);
        // The logo is shown again once the spinner and both game logos are hidden.
        AnimatorUtil.showViewWithAnim(logo_img, 0);
    }

    private void showGameGroupWithAnim(boolean isshow) {
        UIUtility.setRvNoAnim(localGameListRv);
        ObjectAnimator game_group_v_anim = AnimatorUtil.setTranslateAnimVertical(new_gamegroup_rl, isshow);
        if (tab_ll != null) {
            // This reads as (visibility == GONE) == isshow. The tab bar slides only when showing
            // the group while the bar is GONE, or hiding it while the bar is not GONE.
            if (tab_ll.getVisibility() == View.GONE == isshow) {
                AnimatorUtil.setTranslateAnimVertical2(tab_ll, isshow);
            }
        }
        // On a restart only the slide runs; the info, running-time and progress views are not
        // faded.
        if (!isrestart) {
            ObjectAnimator acc_info = AnimatorUtil.setAlphaAnim(accinfo_ll, !isshow, 500);
            ObjectAnimator runningtime_alpha_anim = AnimatorUtil.setAlphaAnim(runningtime_tv, !isshow, 500);
            ObjectAnimator progressAndGamelist_rl_anim = AnimatorUtil.setAlphaAnim(progressAndGamelist_rl, !isshow, 500);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(game_group_v_anim, runningtime_alpha_anim, progressAndGamelist_rl_anim, acc_info);
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(game_group_v_anim);
            set.start();
        }
        // The listener is attached after start() but still gets the end event, because the
        // animation finishes on later frames. Visibility is swapped only once the slide ends, so
        // both views stay on screen during it.
        game_group_v_anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isshow) {
                    new_gamegroup_rl.setVisibility(View.VISIBLE);
                    accstatus_group.setVisibility(View.GONE);
                } else {
                    new_gamegroup_rl.setVisibility(View.GONE);
                    accstatus_group.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The restart flag affects only the one call that follows it; later calls run the full
        // fade again.
        isrestart = false;
    }


    public void initTab() {
        // Tab mode 1 selects the alternate icon set; any other value falls back to the common set.
        if (ConfigsManager.getInstance().getTabMode() == 1) {
            NewYearMode();
        } else {
            CommonMode();
        }
    }

    private void CommonMode() {
        game_tv.setTabIcon(R.mipmap.tap_game_normal, R.mipmap.tap_game, R.mipmap.tap_game_selected);
        game_tv.setTabTitle("游戏");
        game_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
        speed_tv.setTabIcon(R.mipmap.tap_acc_normal, R.mipmap.tap_acc, R.mipmap.tap_acc_selected);
        speed_tv.setTabTitle("加速");
        speed_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
        me_tv.setTabIcon(R.mipmap.tap_me_normal, R.mipmap.tap_me, R.mipmap.tap_me_selected);
        me_tv.setTabTitle("我的");
        me_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
    }

    private void NewYearMode() {
        game_tv.setTabIcon(R.mipmap.bql_yx_icon, -1, R.mipmap.bql_yx_icon_h);
        game_tv.setTabTitle("游戏");
        game_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
        speed_tv.setTabIcon(R.mipmap.bql_js_icon, -1, R.mipmap.bql_js_icon_h);
        speed_tv.setTabTitle("加速");
        speed_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
        me_tv.setTabIcon(R.mipmap.bql_wd_icon, -1, R.mipmap.bql_wd_icon_h);
        me_tv.setTabTitle("我的");
        me_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
    }

    private void initAdapter() {
        // The adapter is created only once; later calls re-attach the same instance and keep its
        // data.
        if (localGameListAdapter == null) {
            localGameListAdapter = new LocalGameListAdapter(this, R.layout.local_game_list_item);
        }
        UIUtility.setRvNoAnim(localGameListRv);
        localGameListRv.setLayoutManager(new MyContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        localGameListRv.setAdapter(localGameListAdapter);
        localGameListRv.setHasFixedSize(true);
        localGameListAdapter.bindToRecyclerView(localGameListRv);
    }

    private void showLaunchGameTip(GamesManager.GameInfo2 launch_game_info) {
        // Newlines in the name become spaces so the toast shows one line. The name must not be
        // null.
        UIUtility.showToastTopScreenDIY("正在打开" + launch_game_info.name.replace("\n", " "), 5 * 1000);
        // Launch the game about three seconds into the five-second toast
        new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division: any tick with 2000–2999 ms left gives 2 (e.g. 2998 / 1000 =
                // 2). Ticks come one second apart, so only one tick lands in that window and the
                // game is started once.
                if ((l / 1000) == 2) {
                    launchGame(launch_game_info);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void launchGame(GamesManager.GameInfo2 info) {
        if (!info.h5game) {
            if (info.my_game_info != null) {
                // The launch counter is raised before the activity starts, so it also counts
                // launches that then fail.
                info.my_game_info.launch_counter += 1;
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("LAUNCHGAME", info);
                // The whole local game list goes with the selected game to EmptyActivity.
                bundle.putParcelableArrayList("MYGAMEINFOLIST", localGameList);
                Intent i = new Intent(this, EmptyActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            } catch (Exception e) {
                TunnelLog.log("打开游戏报错：" + e.getMessage());
            }
        } else {
            // H5 games open in a browser; the launch counter is not raised for them.
            DolphinController.openBrowserUrl(this, StringHelper.appendH5GameUrl(info.h5game_type, info.h5game_code, info.h5game_url));
        }
    }
}
