/*
 * Builds and shows the app's dialogs through static helpers. Most helpers take an Activity, or
 * fetch the current one from MyActivityManager, and return early when it is finishing. The typical
 * helper inflates a CenterDialog layout and hides or relabels the stock title, message and
 * continueclose/gievup button views. Its click handlers dismiss the dialog, then post EventBus
 * messages, send Handler messages, write preferences, report events or start activities. The
 * privacy flow chains three dialogs: a first agreement prompt, a second prompt after refusal, and
 * the push-permission prompt after agreement. Static fields carry state across calls:
 * mProtimeDialog, the two cached host-game tip dialogs, and ad_position for the bulletin on
 * screen.
 */
package mobi.welrano.accelerator.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.activity.ShanyanWebViewActivity;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.activity.WebViewActivity;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.listener.DialogListener;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.CustomerDialog;
import mobi.welrano.accelerator.view.HostGameZoneAccTypeSelectDialog;
import mobi.welrano.accelerator.view.MultiServerGameListDialog;

import org.greenrobot.eventbus.EventBus;

public class DialogUtil {
    /**
     * Keys for the dialog_type argument of showNoticeDialog and showNoticeDialogMostTop. They are
     * compared with equals, so a null or unrecognised type still shows the dialog, but its buttons
     * then only dismiss it. DIALOG_EXPIRE and DIALOG_RECHARGE reveal title_tv, and
     * DIALOG_SWITCH_NOWIFI also replaces its text.
     */
    public static final String DIALOG_LOGOUT = "DIALOG_LOGOUT";
    public static final String DIALOG_LOGIN = "DIALOG_LOGIN";
    public static final String DIALOG_ACCOUNTBAN = "DIALOG_ACCOUNTBAN";
    public static final String DIALOG_EXPIRE = "DIALOG_EXPIRE";
    public static final String DIALOG_RECHARGE = "DIALOG_RECHARGE";
    public static final String DIALOG_RECHARGE_NOTITLE = "DIALOG_RECHARGE_NOTITLE";
    public static final String DIALOG_SWITCH_NOWIFI = "DIALOG_SWITCH_NOWIFI";
    public static final String DIALOG_UPDATE_TRANSLATE_COUNT = "DIALOG_UPDATE_TRANSLATE_COUNT";
    public static final String DIALOG_REMOTE_LOGIN = "DIALOG_REMOTE_LOGIN";
    public static final String DIALOG_SIMULATORSETTING_ROUTER = "DIALOG_SIMULATORSETTING_ROUTER";
    public static final String DIALOG_SIMULATORSETTING_PACKAGE = "DIALOG_SIMULATORSETTING_PACKAGE";

    /**
     * Last renewal prompt built by showProtimeDialog. While it is still showing, further calls
     * return without building another, so repeated expiry checks produce a single prompt; its
     * button handlers read this field rather than a local.
     */
    private static CenterDialog mProtimeDialog;

    /**
     * One-button battery-optimisation prompt. Confirming hands off to
     * ApkTool.checkBatteryOptimizations, reports "confirm" and dismisses. There is no negative
     * button and cancelability is left at the AlertDialog default, so pressing back closes it
     * without any report.
     */
    public static void showBatteryOptimizationConfirmDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setMessage("开启此功能，会提升加速稳定性，但会略微消耗电量")
                .setPositiveButton("确认", (dialog, which) -> {
                    ApkTool.checkBatteryOptimizations(activity);
                    //上报
                    Reporter.reportBatterySettings("confirm");
                    dialog.dismiss();
                }).create();

        // The button lookup has to follow show(), because AlertDialog creates its button views
        // only when the dialog is shown; getButton called earlier returns null.
        mAlertDialog.show();
        // 设置对话框按钮的显示位置和大小
        Button positiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The cast requires the button's parent to be a LinearLayout. With MATCH_PARENT width and
        // 100-pixel side margins, the single button spans the dialog width minus 200 pixels and
        // stays centred.
        LinearLayout.LayoutParams positiveParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        positiveParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        positiveParams.gravity = Gravity.CENTER;
        positiveParams.setMargins(100, 10, 100, 10);
        positiveButton.setLayoutParams(positiveParams);

    }

    public static void OpenMultiServerGameDialog(Activity activity, GamesManager.GameInfo2 info, BaseQuickAdapter mGameZoneAdapter) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        // Null activity or null info makes this a no-op. The adapter and game go to
        // initGameMutileZone before the bottom-to-top animation is set, and showGameListView(true,
        // 30) then displays the list.
        MultiServerGameListDialog mBottomView =
                new MultiServerGameListDialog(activity, R.style.BottomViewTheme_MultiServerGame_Dialog,
                        R.layout.multi_zone_game_list);
        mBottomView.initGameMutileZone(mGameZoneAdapter, info);
        mBottomView.setAnimation(R.style.BottomToTopAnim);
        mBottomView.showGameListView(true, 30);
    }

    /**
     * 提示关闭USB调试和开发者选项
     */
    public static void showCloseDevelopModeDialog(Activity mActivity, String cancelText, String confirmText) {
        if (mActivity.isFinishing())
            return;
        // The dialog is not cancelable, so the user leaves only through a button. Both title views
        // are hidden, so the fixed message alone fills the body.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView title = mView.findViewById(R.id.title_tv);
        title.setVisibility(View.GONE);
        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText("检测到您的手机开启了USB调试和开发者选项，请同时关闭，" +
                "否则将导致游戏无法加速");
        bottomview_closr_message.setVisibility(View.VISIBLE);

        // This continueclose view carries cancelText. It opens the system developer options
        // through DeviceHelper and then dismisses, so the user lands where USB debugging can be
        // turned off.
        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(cancelText);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开发者选项
                DeviceHelper.startDevelopmentActivity(mActivity);
                mBottomView.dismissBottomView();
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        View midView = mView.findViewById(R.id.middle_view);

        // TextUtils.isEmpty treats null and "" alike. Either way the gievup button and the
        // middle_view divider are hidden, leaving only the developer-settings action.
        if (!TextUtils.isEmpty(confirmText)) {
            delDialog_tv.setText(confirmText);
            delDialog_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomView.dismissBottomView();
                }
            });
        } else {
            midView.setVisibility(View.GONE);
            delDialog_tv.setVisibility(View.GONE);
        }
    }


    /**
     * 通用弹窗
     */
    public static void showCommonDialog(final Activity mActivity, final PopWindowsBean pop_windows) {
        if (mActivity.isFinishing()) {
            return;
        }
        // Single-button dialog for a server-supplied pop. The text comes from getPop_content, and
        // confirm runs DolphinController.checkToJump with getClose_jump before dismissing, so the
        // jump target takes effect when the user closes it. showPopWindows routes pop_type 1 here.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText(pop_windows.getPop_content());
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(R.string.confirm);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转操作
                DolphinController.checkToJump(mActivity, pop_windows.getClose_jump());
                mBottomView.dismissBottomView();
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        delDialog_tv.setVisibility(View.GONE);
        View midView = mView.findViewById(R.id.middle_view);
        midView.setVisibility(View.GONE);
    }

    /**
     * 加速异常提示
     */
    public static void showHeartBeatStopDialog(Activity mActivity) {
        if (mActivity.isFinishing()) {
            return;
        }
        // Fixed network-abnormal message with one confirm button that only dismisses. The gievup
        // button and divider are hidden, and back cannot cancel it.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText("检测到您当前加速异常 ，请确认网络是否正常连接。");
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(R.string.confirm);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomView.dismissBottomView();
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        delDialog_tv.setVisibility(View.GONE);
        View midView = mView.findViewById(R.id.middle_view);
        midView.setVisibility(View.GONE);
    }

    /**
     * 会员到期弹窗
     */
    public static void showProtimeDialog2(Activity mActivity) {
        // Plain Dialog showing the dialog_vip_expired2 layout. A tap on logo_img is the dismiss
        // action wired here; cancelability stays at the Dialog default.
        Dialog dialog = new Dialog(mActivity, R.style.BottomViewTheme_Defalut2);
        dialog.setContentView(R.layout.dialog_vip_expired2);
        ImageView iv = dialog.findViewById(R.id.logo_img);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Expired-membership dialog on a transparent AlertDialog, with its layout inflated from the
     * application context. setView after create() still takes effect because the dialog has not
     * been shown yet. gocharge_tv opens the pay page without dismissing, so the dialog is still
     * there when the user returns. setCancelable(false) blocks back, leaving close_img as the
     * dismiss action in this code.
     */
    public static void showVipExpire(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TransparentDialog);
        View dialogView = View.inflate(AccelerateApplication.mContext, R.layout.dialog_vip_expired, null);
        final AlertDialog mAlertDialog = builder.create();
        TextView gocharge_tv = dialogView.findViewById(R.id.gocharge_tv);
        ImageView close_img = dialogView.findViewById(R.id.close_img);
        gocharge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, CommonWebViewActivity.class);
                mIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                activity.startActivity(mIntent);
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setView(dialogView);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    public static void showNonetDialog(Activity mActivity, String apkUrl) {
        if (mActivity.isFinishing()) {
            return;
        }
        // No-network prompt that offers a download. "Yes" dismisses first and then calls
        // DownLoadApkUtil.downLoadApk with apkUrl, two true flags and two nulls; "no" only
        // dismisses. Since the dialog is non-cancelable, one of the two must be tapped.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText(R.string.no_net_tip);
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(R.string.yes);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomView.dismissBottomView();
                DownLoadApkUtil.downLoadApk(mActivity, apkUrl, true, true, null, null);
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        delDialog_tv.setText(R.string.no);
        delDialog_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomView.dismissBottomView();
            }
        });
    }

    /**
     * Builds a non-cancelable image ad but does not show it. It returns null when the activity is
     * finishing or the advert has no image, so callers must null-check before calling show(); ab
     * itself must be non-null. The image loads through GlideUtil.showRoundImage with 16. Tapping
     * the image jumps through checkUserTypeAndJump and dismisses; tapping iv_del dismisses and
     * logs a close event.
     */
    public static AlertDialog BuildMiddleAd(final Activity activity, final GetAdvertsResp.AdvertBean ab) {
        if (activity.isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(ab.getAd_img())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TransparentDialog);
        View dialogView = View.inflate(AccelerateApplication.mContext, R.layout.dialog_middle_ad, null);
        final AlertDialog dialog = builder.create();
        ImageView iv_del = dialogView.findViewById(R.id.iv_del);
        ImageView ad_img = dialogView.findViewById(R.id.ad_img);

        GlideUtil.showRoundImage(ad_img, ab.getAd_img(), 16);
        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DolphinController.checkUserTypeAndJump(activity, ab, true, "undefind_event_中间广告");
                dialog.dismiss();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMengHelper.event(activity, "2.0adPop_close");

            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returns an unshown, non-cancelable CustomerDialog constructed with 320 and 480 and given a
     * transparent window background, or null when the activity is finishing. Content and showing
     * are left to the caller.
     */
    public static CustomerDialog buildAdvertDialog(Activity mActivity) {
        if (mActivity.isFinishing()) {
            return null;
        }
        CustomerDialog mLoadingDialog;
        mLoadingDialog = new CustomerDialog(mActivity, 320, 480);
        mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mLoadingDialog.setCancelable(false);
        return mLoadingDialog;
    }

    /**
     * Posts to the activity's main looper, so it can be called from any thread and the view work
     * still runs on the UI thread. Nothing is shown when Updater's update_content is null or
     * empty.
     */
    public static void showVersionTooLow(final Activity mActivity) {
        Handler handler = new Handler(mActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Updater.getInstance().getNewVersionInfo().update_content == null
                        || Updater.getInstance().getNewVersionInfo().update_content.length() == 0) {
                    return;
                }
                // The content is split on ';' only to count entries for the height. With four
                // entries the height is 35 + 2.34 * 4 = 44.36, which the int cast truncates to 44.
                // Text with no ';' gives one entry and 37.
                final String[] mUpdateContents = Updater.getInstance().getNewVersionInfo().update_content.split(";");
                final CenterDialog mBottomView = new CenterDialog(mActivity,
                        R.style.BottomViewTheme_Defalut, R.layout.update_dialog);
                mBottomView.setAnimation(R.style.BottomToTopAnim);
                final int height = (int) (35 + 2.34 * (mUpdateContents.length));
                // When the activity is finishing, showBottomView is skipped, but the rest of the
                // setup still runs on the unshown dialog.
                if (!mActivity.isFinishing()) {
                    // 显示中间
                    mBottomView.isShowCenter();
                    mBottomView.showBottomView(false, height, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mBottomView.setCancelable(false);
                View mView = mBottomView.getView();
                // 隐藏标题
                TextView title_tv = mView.findViewById(R.id.bottomview_title);
                title_tv.setVisibility(View.GONE);
                TextView bottomview_center_message = mView.findViewById(R.id.bottomview_center_message);
                bottomview_center_message.setText("当前版本过低，请到官网下载最新版本");
                bottomview_center_message.setVisibility(View.VISIBLE);
                TextView gievup = mView.findViewById(R.id.continueclose);
                gievup.setText("去官网下载");
                // The only button opens the hard-coded site in a browser with
                // FLAG_ACTIVITY_NEW_TASK and does not dismiss. With gievup hidden and cancelling
                // off, the prompt stays on screen. If no app can handle the URI, startActivity
                // throws ActivityNotFoundException, which the catch prints.
                gievup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse("http://www.vendor.example/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                final TextView delDialog_tv = mView.findViewById(R.id.gievup);
                delDialog_tv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the same spinner dialog as buildLoadingDialog: LoadingDialog style, non-cancelable,
     * returned unshown, or null when the activity is finishing.
     */
    public static CenterDialog buildConfigLoadingDialog(Activity mActivity) {
        if (mActivity.isFinishing()) {
            return null;
        }
        CenterDialog mLoadingDialog;
        mLoadingDialog = new CenterDialog(mActivity, R.style.LoadingDialog, R.layout.loadingdialog);
        View v = mLoadingDialog.getView();
        ImageView loadingImageView = v.findViewById(R.id.loadingIcon_img);
        mLoadingDialog.setCancelable(false);
        // Rotates loadingIcon_img from 0 to 360 degrees over 2000 ms with a linear interpolator
        // and infinite RESTART repeats. The icon therefore turns one full circle every 2 seconds
        // at constant speed, and the jump from 360 back to 0 is invisible. The animation starts
        // before the caller shows the dialog.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.start();
        return mLoadingDialog;
    }

    /**
     * Returns an unshown, non-cancelable loading dialog, or null when the activity is finishing;
     * callers show and dismiss it.
     */
    public static CenterDialog buildLoadingDialog(Activity mActivity) {
        if (mActivity.isFinishing()) {
            return null;
        }
        CenterDialog mLoadingDialog;
        mLoadingDialog = new CenterDialog(mActivity, R.style.LoadingDialog, R.layout.loadingdialog);
        View v = mLoadingDialog.getView();
        ImageView loadingImageView = v.findViewById(R.id.loadingIcon_img);
        mLoadingDialog.setCancelable(false);
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.start();
        return mLoadingDialog;
    }

    /**
     * 带有文字说明的Loading弹窗
     */
    public static CenterDialog buildLoadingDialogText(Activity mActivity, String messsage) {
        // Loading dialog that uses the loadingdialog_text layout. messsage is written into tv_text
        // before returning, and the icon uses the same 2-second linear spin.
        if (mActivity.isFinishing()) {
            return null;
        }
        CenterDialog mLoadingDialog;
        mLoadingDialog = new CenterDialog(mActivity, R.style.LoadingDialog, R.layout.loadingdialog_text);
        View v = mLoadingDialog.getView();
        ImageView loadingImageView = v.findViewById(R.id.loadingIcon_img);
        TextView textView = v.findViewById(R.id.tv_text);
        textView.setText(messsage);
        mLoadingDialog.setCancelable(false);
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.start();
        return mLoadingDialog;
    }

    /**
     * Shared bottom notice for the login, logout, recharge, ban, remote-login and emulator-setting
     * prompts. tip_message fills the body, continueclose_text labels the confirm button and
     * gievup_text labels the second button. dialog_type decides the title visibility and what each
     * button does after dismissing.
     */
    public static void showNoticeDialog(final Activity mActivity, final String dialog_type, final String tip_message,
                                        String continueclose_text, String gievup_text, final String event) {
        if (mActivity.isFinishing()) {
            return;
        }
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView title = mView.findViewById(R.id.title_tv);
        // The recharge and expire types only make title_tv visible and keep its existing text; the
        // no-wifi type also sets the text.
        if (DIALOG_RECHARGE.equals(dialog_type) || DIALOG_EXPIRE.equals(dialog_type)) {
            title.setVisibility(View.VISIBLE);
        }
        if (DIALOG_SWITCH_NOWIFI.equals(dialog_type)) {
            title.setText("海豚提示");
            title.setVisibility(View.VISIBLE);
        }

        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText(tip_message);
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(continueclose_text);
        // The confirm handler always dismisses first, then runs independent if checks. Each known
        // type matches at most one branch; the expire, no-wifi and unknown types only dismiss.
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭弹窗
                mBottomView.dismissBottomView();
                // 退出登陆
                if (DIALOG_LOGOUT.equals(dialog_type)) {
                    // Logout posts a 1002 event tagged EVENTBUS_STOP_ACC_AND_CHECKOUT and then
                    // finishes the calling activity; the post is made before finish() is called.
                    EventMessage stopaccandcheckoutEvent = new EventMessage(1002,
                            "EVENTBUS_STOP_ACC_AND_CHECKOUT");
                    EventBus.getDefault().post(stopaccandcheckoutEvent);
                    mActivity.finish();
                }

                // 跳转登陆
                if (DIALOG_LOGIN.equals(dialog_type)) {
                    EventMessage jumptologinEvent = new EventMessage(1002, "EVENTBUS_JUMP_TO_LOGIN");
                    EventBus.getDefault().post(jumptologinEvent);
                    UMengHelper.event("2.0notLogin_accPop_confirm");
                }

                // 刷新登录状态
                if (DIALOG_ACCOUNTBAN.equals(dialog_type) || DIALOG_REMOTE_LOGIN.equals(dialog_type)) {
                    // The ban and remote-login types share the 1003 refresh-login-status event.
                    EventMessage refresh = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
                    EventBus.getDefault().post(refresh);
                }
                // 跳转webview到付费页
                if (DIALOG_RECHARGE.equals(dialog_type) || DIALOG_RECHARGE_NOTITLE.equals(dialog_type)) {
                    // The optional event tag is reported to the web side first, and then the pay
                    // URL from ConfigsManager opens in CommonWebViewActivity. An empty tag skips
                    // only the report.
                    if (!TextUtils.isEmpty(event)) {
                        // 上报
                        DolphinController.reportEventToWeb(event);
                    }
                    Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
                    mIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                    mActivity.startActivity(mIntent);
                }
                // 保存用户的模拟器设置
                if (DIALOG_SIMULATORSETTING_ROUTER.equals(dialog_type)) {
                    // Confirming the router choice stores 1 and the package choice stores 0
                    // through setUserSetIsEmulator. Declining either one posts a 1013
                    // EVENTBUS_INITSIMULATOR_SV_TODEFAULT event instead of storing anything.
                    SharedPreferencesUtils.setUserSetIsEmulator(1);
                }
                // 保存用户的模拟器设置
                if (DIALOG_SIMULATORSETTING_PACKAGE.equals(dialog_type)) {
                    SharedPreferencesUtils.setUserSetIsEmulator(0);
                }

            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        View midView = mView.findViewById(R.id.middle_view);

        // An empty gievup_text hides the second button and the divider. The decline-side login
        // logging and the 1013 emulator event then cannot fire.
        if (!TextUtils.isEmpty(gievup_text)) {
            delDialog_tv.setText(gievup_text);
            delDialog_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomView.dismissBottomView();
                    if (DIALOG_LOGIN.equals(dialog_type)) {
                        UMengHelper.event("2.0notLogin_accPop_close");
                    }
                    if (DIALOG_SIMULATORSETTING_ROUTER.equals(dialog_type) ||
                            DIALOG_SIMULATORSETTING_PACKAGE.equals(dialog_type)) {
                        EventMessage eventMessage = new EventMessage(1013, "EVENTBUS_INITSIMULATOR_SV_TODEFAULT");
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            });
        } else {
            midView.setVisibility(View.GONE);
            delDialog_tv.setVisibility(View.GONE);
        }
    }

    /**
     * The only difference from showNoticeDialog is the setShowMostTop() call, made before
     * showBottomView. The type handling below mirrors showNoticeDialog's and must be kept in step
     * with it.
     */
    public static void showNoticeDialogMostTop(final Activity mActivity, final String dialog_type, final String tip_message,
                                               String continueclose_text, String gievup_text, final String event) {
        if (mActivity.isFinishing()) {
            return;
        }
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        mBottomView.setShowMostTop();
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView title = mView.findViewById(R.id.title_tv);
        if (DIALOG_RECHARGE.equals(dialog_type) || DIALOG_EXPIRE.equals(dialog_type)) {
            title.setVisibility(View.VISIBLE);
        }
        if (DIALOG_SWITCH_NOWIFI.equals(dialog_type)) {
            title.setText("海豚提示");
            title.setVisibility(View.VISIBLE);
        }

        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText(tip_message);
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(continueclose_text);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭弹窗
                mBottomView.dismissBottomView();
                // 退出登陆
                if (DIALOG_LOGOUT.equals(dialog_type)) {
                    EventMessage stopaccandcheckoutEvent = new EventMessage(1002,
                            "EVENTBUS_STOP_ACC_AND_CHECKOUT");
                    EventBus.getDefault().post(stopaccandcheckoutEvent);
                    mActivity.finish();
                }

                // 跳转登陆
                if (DIALOG_LOGIN.equals(dialog_type)) {
                    EventMessage jumptologinEvent = new EventMessage(1002, "EVENTBUS_JUMP_TO_LOGIN");
                    EventBus.getDefault().post(jumptologinEvent);
                    UMengHelper.event("2.0notLogin_accPop_confirm");
                }

                // 刷新登录状态
                if (DIALOG_ACCOUNTBAN.equals(dialog_type) || DIALOG_REMOTE_LOGIN.equals(dialog_type)) {
                    EventMessage refresh = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
                    EventBus.getDefault().post(refresh);
                }
                // 跳转webview到付费页
                if (DIALOG_RECHARGE.equals(dialog_type) || DIALOG_RECHARGE_NOTITLE.equals(dialog_type)) {
                    if (!TextUtils.isEmpty(event)) {
                        // 上报
                        DolphinController.reportEventToWeb(event);
                    }
                    Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
                    mIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                    mActivity.startActivity(mIntent);
                }

                // 保存用户的模拟器设置
                if (DIALOG_SIMULATORSETTING_ROUTER.equals(dialog_type)) {
                    SharedPreferencesUtils.setUserSetIsEmulator(1);
                }
                // 保存用户的模拟器设置
                if (DIALOG_SIMULATORSETTING_PACKAGE.equals(dialog_type)) {
                    SharedPreferencesUtils.setUserSetIsEmulator(0);
                }
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        View midView = mView.findViewById(R.id.middle_view);

        if (!TextUtils.isEmpty(gievup_text)) {
            delDialog_tv.setText(gievup_text);
            delDialog_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomView.dismissBottomView();
                    if (DIALOG_LOGIN.equals(dialog_type)) {
                        UMengHelper.event("2.0notLogin_accPop_close");
                    }
                    if (DIALOG_SIMULATORSETTING_ROUTER.equals(dialog_type) ||
                            DIALOG_SIMULATORSETTING_PACKAGE.equals(dialog_type)) {
                        EventMessage eventMessage = new EventMessage(1013, "EVENTBUS_INITSIMULATOR_SV_TODEFAULT");
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            });
        } else {
            midView.setVisibility(View.GONE);
            delDialog_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 返回提示框
     */
    public static void showBackTipDialog(Activity mActivity, final SpeedActivityPlus.SpeedMessageHandler mMessageHandler) {
        // Leave-confirmation dialog for SpeedActivityPlus. Confirm reports "confirm", sends
        // message 3003 to mMessageHandler and dismisses; cancel reports "cancel" and dismisses.
        // The handler is used without a null check, so it must be non-null.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_back_tip);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView confirmLeave_tv = mView.findViewById(R.id.continueclose);
        confirmLeave_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上报 点击确认离开
                Reporter.reportBackButtonEvent("confirm");
                // sendEmptyMessage only queues 3003. The leave action runs later on the handler's
                // looper, not inside this click.
                mMessageHandler.sendEmptyMessage(3003);
                mBottomView.dismissBottomView();
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        delDialog_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //上报 取消
                Reporter.reportBackButtonEvent("cancel");
                mBottomView.dismissBottomView();
            }
        });
    }

    /**
     * 返回提示框
     */
    public static void showTranslateTipDialog(Activity mActivity, final SpeedActivityPlus.SpeedMessageHandler mMessageHandler) {
        // Uses the same dialog_back_tip layout, the same reports and the same 3003 message as
        // showBackTipDialog, so the two behave identically.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_back_tip);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView confirmLeave_tv = mView.findViewById(R.id.continueclose);
        confirmLeave_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上报 点击确认离开
                Reporter.reportBackButtonEvent("confirm");
                mMessageHandler.sendEmptyMessage(3003);
                mBottomView.dismissBottomView();
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        delDialog_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //上报 取消
                Reporter.reportBackButtonEvent("cancel");
                mBottomView.dismissBottomView();
            }
        });
    }

    /**
     * 会员续费提示弹窗
     */
    public static void showProtimeDialog(final Activity mActivity, String Message, String continueclose_text,
                                         String gievup_text) {
        // The texts work as in showNoticeDialog, but here title_tv is always shown and confirm
        // always opens the pay page.
        if (mActivity.isFinishing()) {
            return;
        }
        // Duplicate guard: a call made while the previous prompt is visible returns. Once that
        // prompt is dismissed, isShowing is false and the next call replaces the field.
        if (mProtimeDialog != null && mProtimeDialog.isShowing()) {
            return;
        }
        mProtimeDialog = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        mProtimeDialog.showBottomView(true, Gravity.BOTTOM);
        mProtimeDialog.setCancelable(false);
        View mView = mProtimeDialog.getView();
        TextView title_tv = mView.findViewById(R.id.bottomview_title);
        title_tv.setVisibility(View.GONE);
        TextView title = mView.findViewById(R.id.title_tv);
        title.setVisibility(View.VISIBLE);

        TextView bottomview_closr_message = mView.findViewById(R.id.bottomview_closr_message);
        bottomview_closr_message.setText(Message);
        bottomview_closr_message.setVisibility(View.VISIBLE);

        TextView gievup = mView.findViewById(R.id.continueclose);
        gievup.setText(continueclose_text);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProtimeDialog.dismissBottomView();
                Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
                mIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                mActivity.startActivity(mIntent);
            }
        });

        final TextView delDialog_tv = mView.findViewById(R.id.gievup);
        View midView = mView.findViewById(R.id.middle_view);

        if (!TextUtils.isEmpty(gievup_text)) {
            delDialog_tv.setText(gievup_text);
            delDialog_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mProtimeDialog.dismissBottomView();
                }
            });
        } else {
            midView.setVisibility(View.GONE);
            delDialog_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 隐私协议弹窗
     */
    public static void showProvisionDialog(final Activity mActivity, final Handler mHandler) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // First privacy prompt, non-cancelable. Agreeing stores setIsAgree(true), reports the
        // agreement, dismisses and chains to showSetUMPushDialog with the same handler. Refusing
        // dismisses and opens showProvisionDialog2. The handler is only forwarded, never used
        // here.
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.province_dialog);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView context_tv = mView.findViewById(R.id.context_tv);
        TextView exit_tv = mView.findViewById(R.id.exit_tv);
        TextView comfirm_tv = mView.findViewById(R.id.comfirm_tv);

        exit_tv.setText("不同意");
        // buildDialogText counts its span offsets on this exact string. Editing any character
        // before the bracketed titles shifts them, so the links cover the wrong text, or setSpan
        // throws if an end passes the length.
        String text = "感谢您信任并使用海豚！我们非常重视您的个人信息和隐私保护。\n\n1.您可查看完整版《用户协议》、"
                + "《隐私政策》和《SDK使用规则》以便了解我们信息的收集。\n"
                + "2.在使用时，我们会收集网络信息、使用设备的标识信息，ip地址等信息，用于加速服务和推送消息。\n"
                + "3.在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。";

        DialogUtil.buildDialogText(mActivity, context_tv, text);
        // 点击同意，保存当前同意状态
        comfirm_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setIsAgree(true);
                //上报 同意隐私协议
                WebCommunicator.reportEvent("Privacy agreement ", "agree", null);
                mBottomView.dismissBottomView();
                DialogUtil.showSetUMPushDialog(mActivity, mHandler);
            }
        });

        // 点击不同意，第一次显示
        exit_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomView.dismissBottomView();
                // 第二次继续显示
                DialogUtil.showProvisionDialog2(mActivity, mHandler);
            }
        });

    }

    /**
     * 主机游戏选择加速类型弹窗
     */
    public static void showHostGameZoneAccTypeSelectDialog(Activity activity, GamesManager.GameInfo2 mGameInfo2, BaseQuickAdapter mGameZoneAdapter) {
        if (activity == null || activity.isFinishing() || mGameInfo2 == null) {
            return;
        }
        HostGameZoneAccTypeSelectDialog mBottomView =
                new HostGameZoneAccTypeSelectDialog(activity, R.style.BottomViewTheme_MultiServerGame_Dialog,
                        R.layout.dialog_multi_zone_host_game_acc_type_view);
        // The game is looked up again by id through GamesManager.getHostGameById rather than
        // passing mGameInfo2 itself. Null activity or null game makes the method a no-op.
        mBottomView.initView(mGameZoneAdapter, GamesManager.getInstance().getHostGameById(mGameInfo2.id));
        mBottomView.setAnimation(R.style.BottomToTopAnim);
        mBottomView.showDialog(true);
    }

    /**
     * Cached hotspot tip dialog. It is built on the first call and reused afterwards, so later
     * calls only refresh its status line. The dialog cannot be cancelled, and the field returns to
     * null only through its exit button.
     */
    private static CenterDialog hostGameHotSpotAccTipDialog;

    /**
     * 热点模式提醒弹窗
     */
    public static void showHostGameHotSpotAccTipDialog(boolean isConnected) {
        // Uses whichever activity MyActivityManager reports as current, so callers need no
        // activity. The cached dialog keeps the activity it was first built with.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (hostGameHotSpotAccTipDialog == null) {
            hostGameHotSpotAccTipDialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                    R.layout.host_game_hot_spot_acc_tip_dialog);
            hostGameHotSpotAccTipDialog.setCancelable(false);
            View mView = hostGameHotSpotAccTipDialog.getView();
            TextView context_tv = mView.findViewById(R.id.context_tv);
            TextView exit_tv = mView.findViewById(R.id.exit_tv);
            TextView course_tv = mView.findViewById(R.id.course_tv);

            String text = "1.打开手机-设置，开启个人热点     去开启\n" +
                    "2.Switch-设置-互联网，连接热点\n" +
                    "3.点击更改设置-代理服务器设置启动\n" +
                    "4.输入以下的代理ip和端口信息，点击保存";

            // buildHostGameHotSpotAccTipContext makes offsets 21 to 25 of this text clickable. In
            // this string that range is the "去开启" label plus the line break after it, so the text
            // and those offsets must change together.
            DialogUtil.buildHostGameHotSpotAccTipContext(activity, context_tv, text);

            course_tv.setOnClickListener(view -> {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", ConfigsManager.getInstance().getHostGameCourseUrl());
                activity.startActivity(intent);
            });

            //放弃
            exit_tv.setOnClickListener(view -> {
                hostGameHotSpotAccTipDialog.dismissBottomView();
                // Nulling the field after dismissing makes the next call build a fresh dialog,
                // instead of re-showing the dismissed one with its old status.
                hostGameHotSpotAccTipDialog = null;
            });
        }


        //更新ui
        View mView = hostGameHotSpotAccTipDialog.getView();
        TextView status_txt = mView.findViewById(R.id.status_txt);
        ProgressBar loading_img = mView.findViewById(R.id.loading_img);

        // The status changes only on a connected call. A later false call leaves the connected
        // text and the hidden spinner as they are; this code never switches the dialog back to
        // waiting.
        if (isConnected) {
            status_txt.setText("Switch设备：已连接");
            loading_img.setVisibility(View.GONE);
        }

        // Showing only when not already visible lets callers invoke this repeatedly as the
        // connection state changes without stacking dialogs.
        if (!hostGameHotSpotAccTipDialog.isShowing()) {
            hostGameHotSpotAccTipDialog.showBottomView(false, Gravity.BOTTOM);
        }
    }

    /**
     * Cached Wi-Fi proxy tip dialog. The address and port are written only when it is first built,
     * so later calls with a different proxy_ip or proxy_port refresh the status line but not those
     * values until the exit button clears the field.
     */
    private static CenterDialog hostGameWifiAccTipDialog;

    /**
     * wifi代理模式提醒弹窗
     */
    public static void showHostGameWifiAccTipDialog(boolean isConnected, String proxy_ip, int proxy_port) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (hostGameWifiAccTipDialog == null) {
            hostGameWifiAccTipDialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                    R.layout.host_game_wifi_acc_tip_dialog);
            hostGameWifiAccTipDialog.setCancelable(false);
            View mView = hostGameWifiAccTipDialog.getView();
            TextView gateway_txt = mView.findViewById(R.id.gateway_txt);
            TextView server_txt = mView.findViewById(R.id.server_txt);
            TextView port_txt = mView.findViewById(R.id.port_txt);
            TextView exit_tv = mView.findViewById(R.id.exit_tv);
            TextView course_tv = mView.findViewById(R.id.course_tv);

            port_txt.setText("端口port：" + proxy_port);

            // The prefixes are three and four characters long, so each blue span starts right
            // after its prefix and covers only the address. A 9-character address gives the spans
            // 3..12 and 4..13.
            String text1 = "网关：" + proxy_ip;
            DialogUtil.buildHostGameWifiAccTipContext(activity, gateway_txt, text1, 3);

            String text2 = "服务器：" + proxy_ip;
            DialogUtil.buildHostGameWifiAccTipContext(activity, server_txt, text2, 4);

            course_tv.setOnClickListener(view -> {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", ConfigsManager.getInstance().getSwitchnotice_url());
                activity.startActivity(intent);
            });

            //放弃
            exit_tv.setOnClickListener(view -> {
                hostGameWifiAccTipDialog.dismissBottomView();
                hostGameWifiAccTipDialog = null;
            });
        }

        //更新ui
        View mView = hostGameWifiAccTipDialog.getView();
        TextView status_txt = mView.findViewById(R.id.status_txt);
        ProgressBar loading_img = mView.findViewById(R.id.loading_img);

        if (isConnected) {
            status_txt.setText("Switch设备：已连接");
            loading_img.setVisibility(View.GONE);
        }

        if (!hostGameWifiAccTipDialog.isShowing()) {
            hostGameWifiAccTipDialog.showBottomView(false, 85);
        }
    }

    /**
     * Offsets 21..25 are tied to the hotspot text. "1.打开手机-设置，开启个人热点" is 16 characters, followed
     * by five spaces, so '去' sits at index 21. Index 24 is the newline, and the exclusive end of
     * 25 includes it.
     */
    private static void buildHostGameHotSpotAccTipContext(Activity activity, TextView textView, String text) {
        // “去开启”跳转到系统热点设置
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan hotSpanStart = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
                    tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starts the settings app's TetherSettings activity by explicit component. If
                    // a device's settings app has no such class, startActivity throws
                    // ActivityNotFoundException, which is caught and printed, so the tap does
                    // nothing.
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                    tetherSettings.setComponent(cn);
                    tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(tetherSettings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling, including the underline; the colour is
                // then overridden with color_288bff.
                ds.setColor(activity.getResources().getColor(R.color.color_288bff));
            }
        };
        spannableString.setSpan(hotSpanStart, 21, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Colours the text from start to the end as a link-styled span. Its onClick is empty, so the
     * span only highlights, although LinkMovementMethod still routes taps to it.
     */
    private static void buildHostGameWifiAccTipContext(Activity activity, TextView textView, String text, int start) {
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan hotSpanStart = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff));
            }

            @Override
            public void onClick(View view) {

            }
        };
        // start must lie between 0 and text.length(), or setSpan throws. The span flag matters
        // only if text is inserted later, and this text is fixed.
        spannableString.setSpan(hotSpanStart, start, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 不同意 第二次弹窗
     */
    public static void showProvisionDialog2(final Activity mActivity, final Handler mHandler) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Second privacy prompt after a refusal. Its agree path matches showProvisionDialog.
        // Refusing again posts a 1002 EVENTBUS_STOP_ACC_AND_EXIT event and then ends the process
        // with System.exit(0).
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.province_dialog);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView context_tv = mView.findViewById(R.id.context_tv);
        TextView exit_tv = mView.findViewById(R.id.exit_tv);
        TextView comfirm_tv = mView.findViewById(R.id.comfirm_tv);

        exit_tv.setText("仍不同意");
        String text = "亲,您的信任对我们非常重要。\n\n" +
                "我们深知个人信息对您的重要性,我们将按法律法规要求,采取相应安全保护措施,尽力保护您的个人信息安全可控。\n\n" +
                "在使用海豚各项产品或服务前,请您务必同意《用户协议》和《隐私政策》\n\n" +
                "若您仍不同意本隐私权政策,很遗憾我们将无法为您提供服务。";

        DialogUtil.buildDialogText2(mActivity, context_tv, text);
        // 点击同意，保存当前同意状态
        comfirm_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setIsAgree(true);
                //上报 同意隐私协议
                WebCommunicator.reportEvent("Privacy agreement ", "agree", null);
                mBottomView.dismissBottomView();
                DialogUtil.showSetUMPushDialog(mActivity, mHandler);
            }
        });

        // 点击不同意，第二次也不同意，退出
        exit_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventMessage stopandexitEvent = new EventMessage(1002,
                        "EVENTBUS_STOP_ACC_AND_EXIT");
                EventBus.getDefault().post(stopandexitEvent);
                System.exit(0);
            }
        });

    }

    // 设置隐私协议文本
    private static void buildDialogText(final Activity activity, TextView mTextView, String text) {
        // Offsets are counted on the first privacy text, with exclusive ends. 40..46 covers the
        // bracketed user agreement title, 47..53 the privacy policy title and 54..63 the SDK rules
        // title. The separators at 46 and 53 stay plain.
        SpannableString mSpannableString = new SpannableString(text);

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(activity, ShanyanWebViewActivity.class);
                // Each span opens ShanyanWebViewActivity with a fixed article URL and a title
                // extra shown by that activity.
                mIntent.putExtra("url", "http://www.vendor.example/app/article"
                        + "/260-3-notice");
                mIntent.putExtra("title", "用户协议");
                activity.startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff)); // 设置为拥有者的指定颜色
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(activity, ShanyanWebViewActivity.class);
                mIntent.putExtra("url", "http://www.vendor.example/app/article"
                        + "/261-3-notice");
                mIntent.putExtra("title", "隐私政策");
                activity.startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff)); // 设置为拥有者的指定颜色
            }
        };

        ClickableSpan sdkrule = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(activity, ShanyanWebViewActivity.class);
                mIntent.putExtra("url", "https://www.vendor.example/app" +
                        "/article/show/id/832/cid/3");
                mIntent.putExtra("title", "SDK使用规则");
                activity.startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff)); // 设置为拥有者的指定颜色
            }
        };

        // The three ranges do not overlap, so the order of these calls does not matter. Any change
        // to the text requires recounting all three.
        mSpannableString.setSpan(protocol, 40, 46, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(privacy, 47, 53, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(sdkrule, 54, 63, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTextView.setText(mSpannableString);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 设置隐私协议文本
    private static void buildDialogText2(final Activity activity, TextView mTextView, String text) {
        // Same link styling for the second refusal text. 90..96 and 97..103 cover the bracketed
        // user agreement and privacy policy titles, counted past the two paragraph breaks at
        // indices 14-15 and 68-69.
        SpannableString mSpannableString = new SpannableString(text);

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(activity, ShanyanWebViewActivity.class);
                mIntent.putExtra("url", "http://www.vendor.example/app/article"
                        + "/260-3-notice");
                mIntent.putExtra("title", "用户协议");
                activity.startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff)); // 设置为拥有者的指定颜色
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(activity, ShanyanWebViewActivity.class);
                mIntent.putExtra("url", "http://www.vendor.example/app/article"
                        + "/261-3-notice");
                mIntent.putExtra("title", "隐私政策");
                activity.startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_288bff)); // 设置为拥有者的指定颜色
            }
        };

        mSpannableString.setSpan(protocol, 90, 96, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(privacy, 97, 103, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTextView.setText(mSpannableString);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Index of the bulletin on screen in showGameBulletInDialog. It is static, so it is shared by
     * every bulletin dialog, and one dialog at a time keeps it consistent. It is reset to 0 on
     * each show and on the final close.
     */
    private static int ad_position = 0;

    /**
     * 游戏公告弹窗
     */
    public static void showGameBulletInDialog(final Activity mActivity,
                                              final List<GetAdvertsResp.AdvertBean> currentAccGameBulletInList) {
        // A null or empty list shows nothing; otherwise the dialog starts at the first bulletin.
        if (mActivity.isFinishing() || currentAccGameBulletInList == null
                || currentAccGameBulletInList.size() < 1) {
            return;
        }
        ad_position = 0;
        final CenterDialog mBottomView = new CenterDialog(mActivity, R.style.BottomViewTheme_Defalut,
                R.layout.gamebulletin_dialog);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView content_tv = mView.findViewById(R.id.content_tv);
        LinearLayout showdetail_ll = mView
                .findViewById(R.id.showdetail_ll);
        View line_view = mView.findViewById(R.id.line_view);
        final TextView comfirm_tv = mView
                .findViewById(R.id.comfirm_tv);
        // The first bulletin is rendered before the null check below, so the first entry must be
        // non-null. When that entry has no URL, the check also hides line_view.
        // setGameBulletInDialogUI never touches line_view, so the divider stays hidden for later
        // entries.
        setGameBulletInDialogUI(currentAccGameBulletInList.get(ad_position), showdetail_ll, currentAccGameBulletInList.size(),
                comfirm_tv, content_tv);

        GetAdvertsResp.AdvertBean mAdvertBean = currentAccGameBulletInList.get(ad_position);
        if (mAdvertBean == null || TextUtils.isEmpty(mAdvertBean.getAd_url())) {
            line_view.setVisibility(View.GONE);
            showdetail_ll.setVisibility(View.GONE);

        }

        showdetail_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ad_position is read at click time, so the detail link follows whichever bulletin
                // is shown. EXTRA_IS_REBUILD_URL passes the advert's flag through.
                GetAdvertsResp.AdvertBean mAdvertBean = currentAccGameBulletInList.get(ad_position);
                if (mAdvertBean != null && !TextUtils.isEmpty(mAdvertBean.getAd_url())) {
                    Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
                    mIntent.putExtra("url", mAdvertBean.getAd_url());
                    mIntent.putExtra("EXTRA_IS_REBUILD_URL", mAdvertBean.getIsRebuildUrl());
                    mActivity.startActivity(mIntent);
                }
            }
        });

        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three bulletins, the button reads "next" at positions 0 and 1 and "close"
                // at 2, because 2 >= 3 - 1. The tap after that resets to 0 and dismisses. A
                // one-item list shows "close" straight away.
                if (ad_position >= currentAccGameBulletInList.size() - 1) {
                    ad_position = 0;
                    mBottomView.dismissBottomView();
                } else {
                    ad_position++;
                    setGameBulletInDialogUI(currentAccGameBulletInList.get(ad_position), showdetail_ll, currentAccGameBulletInList.size(),
                            comfirm_tv, content_tv);
                }
            }
        });
    }

    /**
     * Refreshes the detail row, button label and content for one bulletin using the shared
     * ad_position. Callers must update ad_position before calling, or the label will not match the
     * entry.
     */
    private static void setGameBulletInDialogUI(GetAdvertsResp.AdvertBean advertBean, LinearLayout showdetail_ll,
                                                int size, TextView comfirm_tv, TextView content_tv) {
        if (!TextUtils.isEmpty(advertBean.getAd_url())) {
            showdetail_ll.setVisibility(View.VISIBLE);
        } else {
            showdetail_ll.setVisibility(View.GONE);
        }
        // size - 1 is the last index, so the label switches to "close" on the last bulletin.
        if (ad_position >= size - 1) {
            comfirm_tv.setText("关闭");
        } else {
            comfirm_tv.setText("下一条");
        }
        content_tv.setText(advertBean.getContent());
    }

    /**
     * 网络延迟多问题上报
     */
    public static void showNetDelayNoticeDialog(final Activity activity, final String acc_node_name, final int ping, final String game_id_array) {
        // Latency feedback form. Confirm with an empty trimmed contact field shows a 3000 ms top
        // toast and keeps the dialog open. Otherwise both reports go out on a new thread, keeping
        // network work off the UI thread, and the dialog closes without waiting for them.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final CenterDialog mBottomView = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.netdelaynotice_dialog);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        final TextView comfirm_tv = mView
                .findViewById(R.id.comfirm_tv);
        final TextView cancel_tv = mView
                .findViewById(R.id.cancel_tv);
        final EditText userqq_et = mView
                .findViewById(R.id.userqq_et);

        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read and trimmed on the UI thread inside the click, then captured
                // as a final local, so the worker thread never touches the EditText.
                final String userqq = userqq_et.getText().toString().trim();
                if (TextUtils.isEmpty(userqq)) {
                    UIUtility.showToastTopScreenDIY("请填写联系QQ号", 3000);
                    return;
                }

                // reportEvent and then reportUserQQ run in that order on one thread, with the node
                // name, ping and game ids captured from the method arguments.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //上报 确定
                        WebCommunicator.reportEvent("delay_tips", "submit", null);
                        WebCommunicator.reportUserQQ(userqq, acc_node_name, ping, game_id_array);
                    }
                }).start();

                mBottomView.dismissBottomView();
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //上报 取消
                WebCommunicator.reportEvent("delay_tips", "cancel", null);

                mBottomView.dismissBottomView();
            }
        });
    }

    /**
     * 创建加载进度弹窗
     */
    public static ProgressDialog createProgressDialog(Activity activity, String title, String message, boolean isIndeterminate, boolean isShow) {
        // Returns null for a null or finishing activity. Otherwise it builds a horizontal,
        // non-cancelable ProgressDialog, skipping an empty title or message. With isShow false, it
        // comes back unshown, so callers can set max and progress first.
        if (activity != null && !activity.isFinishing()) {
            ProgressDialog mProgressDialog = new ProgressDialog(activity);
            if (!TextUtils.isEmpty(title)) {
                mProgressDialog.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                mProgressDialog.setMessage(message);
            }

            mProgressDialog.setIndeterminate(isIndeterminate);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);

            if (isShow) {
                mProgressDialog.show();
            }

            return mProgressDialog;
        } else {
            return null;
        }
    }

    /**
     * 创建不显示进度数字的加载进度弹窗
     */
    public static ProgressDialog createProgressDialogWithoutNumber(Activity activity, String title, String message, boolean isIndeterminate, boolean isShow) {
        if (activity != null && !activity.isFinishing()) {
            ProgressDialog mProgressDialog = new ProgressDialog(activity);
            if (!TextUtils.isEmpty(title)) {
                mProgressDialog.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                mProgressDialog.setMessage(message);
            }

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(isIndeterminate);
            mProgressDialog.setCancelable(false);

            // The empty number format blanks the current/max label and the null percent format
            // hides the percentage, so only the bar remains.
            mProgressDialog.setProgressNumberFormat("");
            mProgressDialog.setProgressPercentFormat(null);

            if (isShow) {
                mProgressDialog.show();
            }

            return mProgressDialog;
        } else {
            return null;
        }
    }


    /**
     * 创建提示弹窗(只有确定按钮)
     */
    public static void showAlertDialog(Activity activity, String message) {
        // Skips destroyed activities as well as finishing ones.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("海豚提示：");
            dialog.setMessage(message);
            // The empty listener still yields an OK button, and AlertDialog dismisses itself after
            // a button click.
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.create().show();
        }
    }

    public static void showPopWindows(Activity mActivity, PopWindowsBean pop_windows) {
        // Empty content shows nothing. pop_type 2 goes to UIUtility.showPopWindows, 1 goes to
        // showCommonDialog, and any other value is ignored.
        if (mActivity.isFinishing() || TextUtils.isEmpty(pop_windows.getPop_content())) {
            return;
        }
        int type = pop_windows.getPop_type();
        // 弹窗类型，1：普通弹窗，2：Popwindow
        if (type == 2) {
            // 展示Popwindow
            UIUtility.showPopWindows(mActivity, pop_windows);
        } else if (type == 1) {
            // 普通居中弹窗
            showCommonDialog(mActivity, pop_windows);
        }
    }

    /**
     * 设置友盟推送
     */
    public static void showSetUMPushDialog(Activity activity, Handler mHandler) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Push-permission prompt at the end of the privacy flow. Both choices store
        // isReceiveBroadcast and send message 3 to the handler, so the caller continues the same
        // way whichever is picked. Only the stored flag and the PushAgent enable/disable call
        // differ.
        final CenterDialog mBottomView = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.set_umpush_dialog);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();

        TextView context_tv = mView.findViewById(R.id.context_tv);
        TextView title_tv = mView.findViewById(R.id.title_tv);
        TextView exit_tv = mView.findViewById(R.id.exit_tv);
        TextView comfirm_tv = mView.findViewById(R.id.comfirm_tv);

        exit_tv.setText("不允许");
        comfirm_tv.setText("允许");

        String context = "“通知”可能包括提醒，声音和图标标记。这些可以在软件设置中配置。";
        context_tv.setText(context);

        String title = "海豚想给您发送通知";
        title_tv.setText(title);

        // 获取PushAgent
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        // 点击允许
        comfirm_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // enable reports its outcome through IUmengCallback, and those callbacks only log.
                // The dismissal, preference write and handler message run as soon as the call
                // returns, not from the callbacks.
                mPushAgent.enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("接收消息推送_首次_用户选择允许", "开启成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtil.e("接收消息推送_首次_用户选择不允许", "开启失败");
                    }
                });

                mBottomView.dismissBottomView();
                PreferencesUtil.setSettingBoolean("isReceiveBroadcast", true);
                // The handler is optional; null skips the message.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        });

        // 点击不允许
        exit_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭PushAgent
                mPushAgent.disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("接收消息推送_首次_用户选择不允许", "关闭成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtil.e("接收消息推送_首次_用户选择不允许", "关闭失败");

                    }
                });

                mBottomView.dismissBottomView();
                PreferencesUtil.setSettingBoolean("isReceiveBroadcast", false);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    public static void showInstallPermissionRequestDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Install-permission request on a transparent, non-cancelable AlertDialog. Confirm calls
        // requestInstallPackagePermission with the application context and the activity, then
        // dismisses; exit only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TransparentDialog);
        View dialogView = View.inflate(AccelerateApplication.mContext, R.layout.request_install_permission_dialog, null);
        final AlertDialog mAlertDialog = builder.create();
        TextView exit_tv = dialogView.findViewById(R.id.exit_tv);
        TextView comfirm_tv = dialogView.findViewById(R.id.comfirm_tv);
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestInstallPackagePermission(AccelerateApplication.mContext, activity);
                mAlertDialog.dismiss();
            }
        });

        exit_tv.setOnClickListener(view -> mAlertDialog.dismiss());

        mAlertDialog.setView(dialogView);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * 悬浮翻译权限弹窗提示
     */
    public static void showTranslateTipDialog() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CenterDialog mBottomView1 = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_translate_tip_view);
        mBottomView1.getView().findViewById(R.id.confirm_txt).setOnClickListener(view -> {
            mBottomView1.dismissBottomView();
            Intent intent = null;
            // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23 (M), and below that the intent
            // stays null and the tap only dismisses. Request code 323 lets the current activity's
            // onActivityResult recognise the return from overlay settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }
            // 低于M的系统无需悬浮窗权限设置
            if (intent == null) {
                return;
            }
            // The package: URI opens this app's own overlay entry instead of the full app list.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 323);
        });

        mBottomView1.showBottomView(true, Gravity.BOTTOM);
    }

    /**
     * 关闭翻译工具弹窗提示
     */
    public static void showTranslateCloseDialog() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CenterDialog mBottomView1 = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_translate_close_view);
        mBottomView1.getView().findViewById(R.id.confirm_txt).setOnClickListener(view -> {
            // 埋点
            WebCommunicator.reportEvent("translation_tool", "close", null);
            // The service is found by its full class name through UIUtility. The game being
            // accelerated is then recorded with setOpenTranslateGames(id, true); with no current
            // game, only the service is stopped.
            if (UIUtility.isServiceRunning("mobi.welrano.accelerator.service.TranslateFloatWindowService")) {
                activity.stopService(new Intent(activity, TranslateFloatWindowService.class));
            }
            // 保存用户不再开启过的游戏
            GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
            if (currentAccGame != null) {
                SharedPreferencesUtils.setOpenTranslateGames(currentAccGame.id, true);
            }
            mBottomView1.dismissBottomView();
        });

        mBottomView1.showBottomView(true, Gravity.BOTTOM);
    }

    /**
     * 显示防沉迷弹窗
     */
    public static void showAntiAddictionDialog(String title, String content, String gotoText) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final CenterDialog mBottomView1 = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_anti_addiction_view);
        View mView1 = mBottomView1.getView();
        ((TextView) mView1.findViewById(R.id.title_txt)).setText(title);
        ((TextView) mView1.findViewById(R.id.content_txt)).setText(content);

        final TextView mConfirmTxt1 = mView1.findViewById(R.id.confirm_txt);
        mConfirmTxt1.setText(gotoText);
        final TextView mCancelTxt1 = mView1.findViewById(R.id.cancel_txt);

        // gotoText must be non-null, since equalsIgnoreCase is called on it. When it equals the
        // spaced confirm label, a single dismiss button remains, with cancel and the divider
        // hidden. Any other label gives a cancel button plus a button that opens the real-name
        // page from ConfigsManager and dismisses.
        if (gotoText.equalsIgnoreCase("确 认")) {
            mCancelTxt1.setVisibility(View.GONE);
            mView1.findViewById(R.id.middle_view).setVisibility(View.GONE);
            mConfirmTxt1.setOnClickListener(view -> mBottomView1.dismissBottomView());
        } else {
            mCancelTxt1.setOnClickListener(view -> mBottomView1.dismissBottomView());
            mConfirmTxt1.setOnClickListener(view -> {
                // 跳转实名认证
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", ConfigsManager.getInstance().getRealNameWebUrl());
                activity.startActivity(intent);
                mBottomView1.dismissBottomView();
            });
        }

        mBottomView1.showBottomView(true, Gravity.BOTTOM);
        // setCancelable(false) is called after showBottomView here. It still applies, because
        // Dialog checks the flag when back is pressed.
        mBottomView1.setCancelable(false);
    }

    /**
     * 显示预定游戏成功的浮层展示
     */
    public static void showBookGameSuccessDialog() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Success overlay, dismissed by tapping its image. It uses the one-argument showBottomView
        // overload and leaves cancelability at its default.
        final CenterDialog mBottomView1 = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_game_book_success);
        mBottomView1.getView().findViewById(R.id.image).setOnClickListener(view -> {
            mBottomView1.dismissBottomView();
        });
        mBottomView1.showBottomView(true);
    }

    public static void showDialog(Activity activity, String title, DialogListener dialogListener) {
        if (activity.isFinishing() || TextUtils.isEmpty(title)) {
            return;
        }
        // Two-button hint that shows title as its body and relabels the confirm button. The
        // listener is optional. negative() or positive() runs before dismissal, so a listener that
        // opens another dialog does so while this one is still showing.
        final CenterDialog mBottomView = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_hint);
        mBottomView.showBottomView(true, Gravity.BOTTOM);
        mBottomView.setCancelable(false);
        View mView = mBottomView.getView();
        TextView textView = mView.findViewById(R.id.context_tv);
        textView.setText(title);
        TextView comfirm_tv = mView
                .findViewById(R.id.comfirm_tv);
        View cancel = mView.findViewById(R.id.continueclose);
        comfirm_tv.setText("同意");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogListener != null) {
                    dialogListener.negative();
                }
                mBottomView.dismissBottomView();

            }
        });
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.positive();
                }
                mBottomView.dismissBottomView();
            }
        });
    }
}
