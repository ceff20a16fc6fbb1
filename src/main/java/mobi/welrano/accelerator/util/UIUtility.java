/*
 * Static UI helpers shared across the app: toasts, dp-to-px conversion, soft-keyboard control,
 * signed web-view loading, bottom dialogs built on CenterDialog, the app-market rating flow,
 * notification channels, and text getters for game detail screens. Toast methods share three
 * static fields: one reused system toast, one reused custom-layout toast, and one lazily created
 * main-looper Handler. Methods called from worker threads post their work through that Handler.
 * Web helpers append a query string signed with SHA1 of the device id and a seconds timestamp
 * before loading or handing the URL to CenterWebJS. The game getters prefer a GameInfo2 or an
 * article response and fall back to "" or "无".
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.AppBaseActivity;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.apiplus.api.response.HelperTagBean;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.NewNewsBean;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.CenterWebJS;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.GameListDialogList;
import mobi.welrano.accelerator.view.MyWebView;

public class UIUtility {
    /**
     * Single toast reused by showToast(String, int) and showToastYOffset, so a new message
     * replaces the visible one instead of queuing. It is created on first use with the application
     * context. Each call then resets gravity, duration and text. The Y offset carries over between
     * the two methods because both use this instance.
     */
    private static Toast mToast = null;
    /**
     * Main-looper Handler created by whichever of showToastDIY, showToastTopScreenDIY or
     * showToastOnUiThread runs first. getMainLooper returns the process main looper for any
     * context, so later callers can share it whatever context created it.
     */
    private static Handler handler;
    /**
     * Custom-layout toast reused across showToastDIY calls. It is built with the context of the
     * first call, and each call gives it a freshly inflated view.
     */
    private static Toast toastDIY;

    /**
     * 在屏幕底部显示气泡式提示
     */
    public static void showToast(final String text) {
        // Length -1 reaches showToast(String, int) as a short toast at the bottom. The try only
        // covers posting, because the toast itself runs later on the main thread.
        try {
            showToastOnUiThread(text, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 在屏幕中间显示气泡式提示
     */
    public static void showToastMidScreen(String text) {
        // -2 表示在屏幕中间显示
        showToastOnUiThread(text, -2);
    }

    /**
     * 使用自定义布局显示气泡式提示
     */
    public static void showToastDIY(final Context context, final int layoutID, final int textID, final String text, final int gravity, final int xOffset, final int yOffset, final boolean isShowimg) {
        try {
            // Built from the caller's context only when no earlier toast method has created the
            // shared handler.
            if(handler == null){
                handler = new Handler(context.getMainLooper());
            }
            // Posting lets this be called from background threads, since the toast and its
            // inflated view must be created and shown on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Created once. Later calls reuse it even if they pass a different
                        // context.
                        if (toastDIY == null) {
                            toastDIY = new Toast(context);
                        }
                        // A new view is inflated on every call and replaces the previous one, so
                        // text and image state never leak between toasts.
                        View mLayout = View.inflate(context, layoutID, null);
                        if (mLayout == null) {
                            return;
                        }
                        toastDIY.setView(mLayout);
                        // textID must name a TextView inside layoutID. Otherwise the
                        // NullPointerException is caught below and nothing is shown.
                        TextView tvToast = (TextView) mLayout.findViewById(textID);
                        tvToast.setText(text);
                        // The layout must also contain R.id.img_toast, for the same reason.
                        // isShowimg only toggles that view's visibility.
                        ImageView imgToast = (ImageView) mLayout.findViewById(R.id.img_toast);
                        imgToast.setVisibility(isShowimg ? View.VISIBLE : View.GONE);
                        // xOffset and yOffset are in pixels; callers holding dp values convert
                        // them first with dip2px.
                        toastDIY.setGravity(gravity, xOffset, yOffset);
                        toastDIY.setDuration(Toast.LENGTH_LONG);
                        toastDIY.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("jwh_showToast", "catch Exception == " + ex + " text == " + text);
            ex.printStackTrace();
        }
    }

    /**
     * Default custom toast: toast_layout at the bottom, 60 dp above the edge, without the image.
     * For example, on a density-2.0 screen the offset is 120 px.
     */
    public static void showToastDIY(final String text) {
        showToastDIY(AccelerateApplication.mContext, R.layout.toast_layout, R.id.tv_toast,
                text, Gravity.BOTTOM, 0, dip2px(AccelerateApplication.mContext, 60), false);
    }

    /**
     * 在屏幕顶部显示气泡式提示。
     */
    public static void showToastTopScreenDIY(final String text, final int time) {
        // The toast is drawn into the current activity's window, so it silently does nothing when
        // there is no current activity or it is finishing.
        final Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }

        try {
            if(handler == null){
                handler = new Handler(activity.getMainLooper());
            }
            // View work is posted to the main thread. Exceptions raised inside are only printed,
            // so a failed toast never reaches the caller.
            handler.post(() -> {
                try {
                    Window window = activity.getWindow();
                    // The inflated view is added over the activity's content rather than shown as
                    // a system Toast, which is why it needs a live activity window.
                    final View layout = View.inflate(activity, R.layout.view_toast_top_screen, null);
                    layout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_toast_enter));
                    TextView textView = layout.findViewById(R.id.toast_txt);
                    textView.setText(text);
                    // While SpeedActivityPlus shows its user fragment, the status bar is made
                    // transparent so the top toast blends with it. The colour is restored after
                    // removal.
                    if(activity instanceof SpeedActivityPlus && ((SpeedActivityPlus) activity).isUserFragmentShowing()) {
                        ((AppBaseActivity) activity).setStatusColor(Color.TRANSPARENT);
                    }
                    // addContentView stacks the layout on top of the existing content without
                    // replacing it. Wrap-content size keeps it from covering the whole screen.
                    window.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    // time is a delay in milliseconds. For example, 3000 keeps the toast for about
                    // three seconds before it is detached from its parent.
                    textView.postDelayed(() -> {
                        layout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_toast_exit));
                        ((ViewGroup) layout.getParent()).removeView(layout);
                        // The fragment state is checked again at removal time. If it is still
                        // showing, the status colour is reset to color_14203a one second later.
                        if (activity instanceof SpeedActivityPlus && ((SpeedActivityPlus) activity).isUserFragmentShowing()) {
                            textView.postDelayed(() -> ((AppBaseActivity) activity).setStatusColor(activity.getResources().getColor(R.color.color_14203a)), 1000L);
                        }
                    }, time);
                }catch (Exception ex ){
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Log.e("jwh_showToast", "catch Exception == " + ex + " text == " + text);
            ex.printStackTrace();
        }
    }

    /**
     * yOffset here is in dp and is converted before delegating. For example, 30 dp at density 3.0
     * becomes 90 px.
     */
    public static void showToastDIY(final String text, int yOffset) {
        showToastYOffset(text, dip2px(AccelerateApplication.mContext, yOffset));
    }

    /**
     * Takes the offset in pixels and, unlike the other toast methods, runs on the calling thread.
     * That thread must therefore have a Looper, normally the main thread.
     */
    public static void showToastYOffset(final String text, int yOffset) {
        // toast设置为单例，不每次都重新new
        if (mToast == null) {
            // The text passed at creation is overwritten by setText below on every call, including
            // the first.
            mToast = Toast.makeText(AccelerateApplication.mContext,
                    text, Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(text);
        mToast.show();
    }

    /**
     * length codes: -2 centres vertically, any other value ≤ 0 sits at the bottom, and both are
     * short. A positive value goes straight to setDuration, so 1 (LENGTH_LONG) gives a long toast.
     */
    public static void showToast(String text, int length) {
        // toast设置为单例，不每次都重新new
        if (mToast == null) {
            mToast = Toast.makeText(AccelerateApplication.mContext, text, Toast.LENGTH_SHORT);
        }

        if (length == -2) {
            // getYOffset keeps whatever offset the shared toast already had, including one left by
            // showToastYOffset.
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, mToast.getYOffset());
        } else {
            mToast.setGravity(Gravity.BOTTOM, 0, mToast.getYOffset());
        }
        // LENGTH_SHORT is 0, so codes 0, -1 and -2 all end up as a short toast here.
        if (length <= 0) {
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(length);
        }
        mToast.setText(text);
        mToast.show();
    }

    /**
     * 在UI线程中显示toast
     */
    public static void showToastOnUiThread(final String toast, final int length) {
        // Uses the application context, so this path works without any activity on screen.
        if(handler == null){
            handler = new Handler(AccelerateApplication.mContext.getMainLooper());
        }
        // Posting makes showToast safe to call from worker threads, because it runs on the main
        // thread where Toast requires a Looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(toast, length);
            }
        });
    }

    /**
     * Converts in to a px depending on the device's resolution.
     *
     * @param context The context.
     * @param dip     The in to be converted into an px.
     * @return An int containing the px as dip.
     */
    public static int dip2px(Context context, float dip) {
        // A null context falls back to the application context, so callers without a context still
        // get the device density.
        if (context == null) {
            context = AccelerateApplication.mContext;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
        // example, 15 dp at density 1.5 is 22.5, which becomes 23 rather than 22.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * @Title: hideKeyboard
     * @Description: 此功能用于隐藏软件盘
     * @param: @param v
     * @return: void
     */
    public static void hideKeyboard(View v) {
        // Hides the keyboard attached to the window of v with no flags. v must be attached to a
        // window for its token to be non-null.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The three setBackground overloads are null-guarded, so a missing view or drawable leaves the
     * view unchanged instead of throwing.
     */
    public static void setBackground(ImageView img, Drawable drawable) {
        if (img != null && drawable != null) {
            img.setBackground(drawable);
        }
    }

    public static void setBackground(RelativeLayout area, Drawable drawable) {
        if (area != null && drawable != null) {
            area.setBackground(drawable);
        }
    }

    public static void setBackground(Button button, Drawable drawable) {
        if (button != null && drawable != null) {
            button.setBackground(drawable);
        }
    }

    /**
     * Starts the service normally. If that throws, for example when background starts are refused,
     * it marks the intent with front_flag and retries as a foreground service on API 26 and above.
     * Below API 26 it returns null. An exception from the retry itself is not caught here.
     */
    public static ComponentName startService(Context context, Intent service) {
        ComponentName comp;
        try {
            comp = context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
            // The extra is added before the retry so the started service receives it in its
            // intent.
            service.putExtra("front_flag", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                comp = context.startForegroundService(service);
            } else {
                comp = null;
            }
        }
        return comp;
    }

    /**
     * 根据包名判断进程是否是位于Top
     */
    public static boolean isTopActivity(String packageName) {
        // True only when a running process whose name exactly equals packageName has
        // IMPORTANCE_FOREGROUND. A null or empty process list, no match, or any exception all give
        // false.
        boolean isTopActivity = false;
        try {
            ActivityManager manager = (ActivityManager) AccelerateApplication.mContext.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcess = manager.getRunningAppProcesses();
            if (runningProcess == null || runningProcess.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcess) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        processInfo.processName.equals(packageName)) {
                    isTopActivity = true;
                    return isTopActivity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTopActivity;
    }

    /**
     * 显示键盘
     */
    public static boolean isSHowKeyboard(Context context, View view) {
        // Tries to hide the keyboard first. hideSoftInputFromWindow returns true only if a
        // keyboard was actually hidden, and only then is it shown again for view. So the result
        // tells whether a keyboard was up, and a hidden keyboard stays hidden.
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            imm.showSoftInput(view, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideInputMethod(EditText editText) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. A keyboard
        // forced open by the user therefore survives this call.
        InputMethodManager imm = (InputMethodManager) AccelerateApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据Intent启动其他一个Activity
     */
    public static boolean startActivity(Context ctx, Intent intent) {
        // Any exception, such as no activity matching the intent or a non-activity context without
        // NEW_TASK, is printed and reported as false instead of propagating.
        boolean result = true;
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Lookup order for the web view: the passed instance, then the first MyWebView directly inside
     * areaView, then a new one with JavaScript on, zoom controls off and a height of 40 dp. An
     * existing view also makes areaView visible. A newly added one leaves its visibility
     * unchanged.
     */
    public static void showADWeb(String url, Context context, MyWebView webView, RelativeLayout areaView) {
        try {
            if (null == webView) {
                webView = findWebView(areaView);
            }
            if (null == webView) {
                webView = new MyWebView(context);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
                areaView.addView(webView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        UIUtility.dip2px(context, 40)));
            } else {
                areaView.setVisibility(View.VISIBLE);
            }

            // An empty URL skips loading, so the web view is still prepared but shows whatever it
            // had before.
            if (!TextUtils.isEmpty(url)) {
                //SHA1(device_id + "-Android|[timestamp]")
                long time = System.currentTimeMillis() / 1000;
                String auth_code = ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
                // The parameters begin with "&", so url must already carry a query part for the
                // result to be a well-formed query string.
                url += "&key=" + AccelerateApplication.IMEI + "&os=Android&timestamp=" + time + "&auth_code=" + auth_code + "&version=" + AccelerateApplication.versionName;
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and signing as showADWeb, but a new view fills areaView, hides scrollbars and
     * exposes a Js2Android bridge to page scripts under the name DQ_AD_JS. The URL is loaded
     * without an emptiness check.
     */
    public static void showAllGameBottomWeb(String url, Activity activity, MyWebView webView, RelativeLayout areaView) {
        try {
            if (null == webView) {
                webView = findWebView(areaView);
            }
            if (null == webView) {
                webView = new MyWebView(activity);
                WebSettings settings = webView.getSettings();
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
                // The bridge is registered before the first loadUrl so page scripts can reach it
                // from the start.
                webView.addJavascriptInterface(new Js2Android(activity, webView, true, "UIUtility", null), "DQ_AD_JS");
                areaView.addView(webView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                areaView.setVisibility(View.VISIBLE);
            }

            //SHA1(device_id + "-Android|[timestamp]")
            long time = System.currentTimeMillis() / 1000;
            String auth_code = ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
            url += "&key=" + AccelerateApplication.IMEI + "&os=Android&timestamp=" + time + "&auth_code=" + auth_code + "&version=" + AccelerateApplication.versionName;
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Searches only the direct children of areaView and returns the first MyWebView, or null.
     * Nested web views are not found.
     */
    private static MyWebView findWebView(RelativeLayout areaView) {
        for (int i = 0; i < areaView.getChildCount(); i++) {
            View child = areaView.getChildAt(i);
            if (child instanceof MyWebView) {
                return (MyWebView) child;
            }
        }
        return null;
    }

    public static CenterDialog showCouponAD(Activity activity, String url, boolean needUrlSign) {
        if (activity.isFinishing() || TextUtils.isEmpty(url)) {
            return null;
        }

        if (needUrlSign) {
            long time = System.currentTimeMillis() / 1000;
            ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
        }

        String strAboutPC = ConfigUtil.getStrAboutPC();
        CenterWebJS webJS = new CenterWebJS();
        webJS.pc = strAboutPC;
        return null;
    }

    /**
     * Returns null when the activity is finishing or the URL is empty. Otherwise it optionally
     * signs the URL like showADWeb and returns the dialog CenterWebJS builds at position.
     */
    public static CenterDialog showCenterADWeb(Activity activity, String url, int position, boolean needUrlSign) {
        if (activity.isFinishing() || TextUtils.isEmpty(url)) {
            return null;
        }

        if (needUrlSign) {
            //SHA1(device_id + "-Android|[timestamp]")
            long time = System.currentTimeMillis() / 1000;
            String auth_code = ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
            url += "&key=" + AccelerateApplication.IMEI + "&os=Android" + "&timestamp=" + time +
                    "&auth_code=" + auth_code + "&version=" + AccelerateApplication.versionName;
        }

        // The string from ConfigUtil.getStrAboutPC is handed to CenterWebJS through its pc field
        // before the page is shown.
        String strAboutPC = ConfigUtil.getStrAboutPC();
        CenterWebJS webJS = new CenterWebJS();
        webJS.pc = strAboutPC;
        return webJS.showWeb(activity, url, position);
    }

    /**
     * Signs pop_content and writes it back into the bean, so the bean is changed in place. Passing
     * the same bean twice appends the key, timestamp and auth_code parameters twice. Unlike
     * showCenterADWeb, there is no finishing check and no empty-content check.
     */
    public static CenterDialog showPopWindows(Activity activity, PopWindowsBean bean) {
        String pop_content = bean.getPop_content();

        //SHA1(device_id + "-Android|[timestamp]")
        long time = System.currentTimeMillis() / 1000;
        String auth_code = ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
        pop_content += "&key=" + AccelerateApplication.IMEI + "&os=Android" + "&timestamp=" + time +
                    "&auth_code=" + auth_code + "&version=" + AccelerateApplication.versionName;

        bean.setPop_content(pop_content);

        String strAboutPC = ConfigUtil.getStrAboutPC();
        CenterWebJS webJS = new CenterWebJS();
        webJS.pc = strAboutPC;
        return webJS.showWeb(activity, bean);
    }

    /**
     * Skipped when the activity is finishing or no web speed-effect URL is configured. CenterWebJS
     * receives position, the acceleration info and the source tag.
     */
    public static void showCommentsPles(Activity activity, int position, AccelerateManager.AccelerateInfo info, String from){
        if(activity.isFinishing() || TextUtils.isEmpty(ConfigsManager.getInstance().getWebSpeedEffectUrl())){
            return;
        }

        CenterWebJS webJS = new CenterWebJS();
        webJS.showWeb(activity, position, info, from);
    }

    /**
     * 显示跳转到应用市场评分
     */
    public static void showCommentsPlesToMarket(final Activity activity) {
        // Nothing is shown unless the activity is alive and AppManager knows at least one market
        // app to rate in.
        if (activity.isFinishing()) {
            return;
        }
        final ArrayList<AppManager.AppInfo> finalGroup = AppManager.getInstance().getMarketApps();

        if (finalGroup.size() <= 0) {
            return;
        }

        HashMap<String, String> event_params = new HashMap<>();

        // endspeed_popup is a two-button bottom layout that several methods here reuse:
        // continueclose is the confirm button and gievup the cancel button.
        final CenterDialog bottomView = new CenterDialog(activity,
                R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        bottomView.showBottomView(true, Gravity.BOTTOM);
        // Made non-cancelable, so the prompt is meant to be closed through its two buttons.
        bottomView.setCancelable(false);
        View view = bottomView.getView();
        view.findViewById(R.id.bottomview_title).setVisibility(View.GONE);
        TextView tvContent = view.findViewById(R.id.bottomview_closr_message);
        tvContent.setText(R.string.high_praise_tip);
        // setLineSpacing takes an added amount and a multiplier, here 1 px extra and double line
        // height.
        tvContent.setLineSpacing(1f, 2f);
        tvContent.setVisibility(View.VISIBLE);
        TextView tvAgree = view.findViewById(R.id.continueclose);
        tvAgree.setText(R.string.five_star_high_praise);
        // Confirm hands the market list to showMarket, which opens one market directly or a picker
        // for several, then reports shop_score/confirm.
        tvAgree.setOnClickListener(v -> {
            event_params.put("是否评论", "是");
            showMarket(event_params, activity, finalGroup);
            WebCommunicator.reportEvent("shop_score", "confirm", null);
            bottomView.dismissBottomView();
        });
        TextView tvCanel = view.findViewById(R.id.gievup);
        tvCanel.setText(R.string.view_later);
        tvCanel.setTextColor(activity.getResources().getColor(R.color.color_a6b2cd));
        tvCanel.setOnClickListener(v -> {
            bottomView.dismissBottomView();
            WebCommunicator.reportEvent("shop_score", "cancel", null);
            // Declining still records already_comments, so the prompt is treated as answered.
            PreferencesUtil.setSettingBoolean("already_comments", true);

            // At 70 or more recorded speed-ups, already_comments_100 is also set. The same
            // threshold is used after a successful market launch in showMarket.
            if (PreferencesUtil.getSettingInt("speed_up_times", 0) >= 70) {
                PreferencesUtil.setSettingBoolean("already_comments_100", true);
            }
        });
    }

    /**
     * 实现跳转到应用市场评分
     */
    public static void showMarket(HashMap<String, String> event_params, Activity activity, ArrayList<AppManager.AppInfo> finalGroup) {
        // An empty list does nothing. One entry opens that market directly. Several entries open a
        // picker dialog, and the chosen entry opens its market. Each market opens this app's own
        // details page.
        if (finalGroup.size() > 0) {
            if (finalGroup.size() > 1) {
                //多个市场的情况下选择
                GameListDialogList GDL = new GameListDialogList(activity,
                        R.style.BottomViewTheme_GameListDialog,
                        R.layout.market_dialog);

                GDL.initView(finalGroup);
                GDL.setAnimation(R.style.BottomToTopAnim);
                // The listener below is attached even when the dialog was not shown because the
                // activity is finishing.
                if (!activity.isFinishing()) {
                    GDL.showGameListView(true, 30);
                }

                // groupPosition indexes finalGroup, so the picker's groups must keep the order of
                // the list given to initView.
                GDL.mGameListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(finalGroup.get(groupPosition).package_name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        GDL.dismissGamelistDialog();
                        PreferencesUtil.setSettingBoolean("already_comments", true);

                        if (PreferencesUtil.getSettingInt("speed_up_times", 0) >= 70) {
                            PreferencesUtil.setSettingBoolean("already_comments_100", true);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        UIUtility.showToastTopScreenDIY("Couldn't launch the market !", 3000);
                    }
                    // Returning true marks the click as handled, so the group does not expand.
                    return true;
                });
                // Stops here so the single-market path below does not also run.
                return;
            }

            // Single market: opens its details page directly and records the rating flags only
            // after startActivity succeeds.
            try {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(finalGroup.get(0).package_name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                PreferencesUtil.setSettingBoolean("already_comments", true);

                if (PreferencesUtil.getSettingInt("speed_up_times", 0) >= 70) {
                    PreferencesUtil.setSettingBoolean("already_comments_100", true);
                }
            } catch (ActivityNotFoundException anfe) {
                UIUtility.showToastTopScreenDIY("Couldn't launch the market !", 3000);
            }
        }
    }

    /**
     * 联系我们
     */
    public void showContactUs(Activity activity) {
        // An instance method, so it needs a UIUtility object. Work is posted to the activity's
        // main looper. Views are configured even when the activity is finishing and the dialog is
        // not shown. Both buttons only dismiss it.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final CenterDialog ContactPopUpView = new CenterDialog(activity,
                        R.style.BottomViewTheme_Defalut,
                        R.layout.endspeed_popup);

                if (!activity.isFinishing()) {
                    ContactPopUpView.showBottomView(true, Gravity.BOTTOM);
                }
                View viewContactPopUpView = ContactPopUpView.getView();
                TextView tv = viewContactPopUpView.findViewById(R.id.bottomview_title);
                tv.setText(R.string.prompt);
                tv = viewContactPopUpView.findViewById(R.id.bottomview_closr_message);
                tv.setText(R.string.leave_contact_information);
                tv.setVisibility(View.VISIBLE);

                LinearLayout linearLayout = viewContactPopUpView.findViewById(R.id.linear_edit_text);
                // Reveals the edit-text row of endspeed_popup, which the other dialogs here leave
                // hidden.
                linearLayout.setVisibility(View.VISIBLE);
                TextView t = viewContactPopUpView.findViewById(R.id.continueclose);
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactPopUpView.dismissBottomView();
                    }
                });
                //点击”放弃“按钮
                TextView tvg = viewContactPopUpView.findViewById(R.id.gievup);
                tvg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactPopUpView.dismissBottomView();
                    }
                });
            }
        });
    }

    /**
     * Registers channel "DHDownloadService" and returns a notification built for channel id "1"
     * with the app's small and large icons. The notification is not posted here; the caller
     * decides how to use it.
     */
    public static Notification showChannel1Notification(Context context, String title, String content) {
        NotificationChannel notificationChannel = new NotificationChannel("DHDownloadService", "downloadFile", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return new Notification.Builder(context, "1")
                .setContentTitle(title).setContentText(content)
                .setSmallIcon(R.mipmap.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .build();
    }

    /**
     * Registers a channel on the application context. Registering an existing id again does not
     * add a second channel.
     */
    public static void createNotificationChannel(String CHANNEL_ID, String CHANNEL_NAME, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        NotificationManager manager = (NotificationManager) AccelerateApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * Shown only for a live activity with at least one known market app. The bottom dialog cannot
     * be cancelled; confirm opens the website in a browser through ACTION_VIEW, and cancel just
     * closes it.
     */
    public static void showDownloadDq(Activity activity){
        if(activity.isFinishing()){
            return;
        }

        ArrayList<AppManager.AppInfo> finalGroup = AppManager.getInstance().getMarketApps();
        if(finalGroup.size()<=0){
            return;
        }

        HashMap<String, String> event_params = new HashMap<>();
        CenterDialog bottomView = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        bottomView.showBottomView(true, Gravity.BOTTOM);
        bottomView.setCancelable(false);

        View view = bottomView.getView();
        TextView title = view.findViewById(R.id.bottomview_title);
        title.setText("海豚提醒");

        TextView tvMessage = view.findViewById(R.id.bottomview_closr_message);
        tvMessage.setText("当前版本不支持游戏下载，如需下载游戏，请点击“确认”后跳转至海豚官网重新下载安装。");
        tvMessage.setVisibility(View.VISIBLE);

        TextView tvConfirm = view.findViewById(R.id.continueclose);
        tvConfirm.setText("确认");
        tvConfirm.setOnClickListener((v) -> {
            bottomView.dismissBottomView();
            // The dialog is dismissed before launching. A missing browser is only printed, leaving
            // the user with no dialog and no page.
            try {
                Uri uri = Uri.parse("http://www.accelerator.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        TextView tvCancel = view.findViewById(R.id.gievup);
        tvCancel.setText("取消");
        tvCancel.setOnClickListener((v) -> bottomView.dismissBottomView());
    }

    /**
     * Single-button message dialog: the title is hidden when empty, the message goes to the
     * left-aligned text view, and the divider and give-up button are hidden. The views are filled
     * even if the activity is finishing and the dialog was not shown.
     */
    public static void showMessagePop(Activity activity, String title, String message){
        CenterDialog mPopUpView = new CenterDialog(activity,
                R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        if (!activity.isFinishing()) {
            mPopUpView.showBottomView(true, Gravity.BOTTOM);
        }
        View viewContactPopUpView = mPopUpView.getView();
        TextView tvTitle = viewContactPopUpView.findViewById(R.id.bottomview_title);
        tvTitle.setText(title);
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvMessage = viewContactPopUpView.findViewById(R.id.bottomview_closr_message_left);
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
        TextView tvConfirm = viewContactPopUpView.findViewById(R.id.continueclose);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopUpView.dismissBottomView();
            }
        });
        //隐藏”放弃“按钮
        viewContactPopUpView.findViewById(R.id.middle_view).setVisibility(View.GONE);
        TextView gievUp = viewContactPopUpView.findViewById(R.id.gievup);
        gievUp.setVisibility(View.GONE);
    }

    /**
     * Same one-button pattern as showMessagePop on the delay_stable_statement layout. That layout
     * must contain statement_title, statement_message, continueclose, middle_view and gievup, or a
     * lookup returns null.
     */
    public static void showDelayStableStatement(Activity activity, String title, String message){
        CenterDialog mPopUpView = new CenterDialog(activity,
                R.style.BottomViewTheme_Defalut,
                R.layout.delay_stable_statement);
        if (!activity.isFinishing()) {
            mPopUpView.showBottomView(true, Gravity.BOTTOM);
        }
        View viewContactPopUpView = mPopUpView.getView();
        TextView tvTitle = viewContactPopUpView.findViewById(R.id.statement_title);
        tvTitle.setText(title);
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvMessage = viewContactPopUpView.findViewById(R.id.statement_message);
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);

        TextView tvConfirm = viewContactPopUpView.findViewById(R.id.continueclose);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopUpView.dismissBottomView();
            }
        });
        //隐藏”放弃“按钮
        viewContactPopUpView.findViewById(R.id.middle_view).setVisibility(View.GONE);
        TextView gievUp = viewContactPopUpView.findViewById(R.id.gievup);
        gievUp.setVisibility(View.GONE);
    }

    /**
     * Non-cancelable notice with content text. rank is the event key reported to WebCommunicator
     * on both actions. Unlike the other dialogs, there is no finishing check before showing.
     */
    public static void showNotice(Activity activity, String content, String rank){
        CenterDialog bottomView = new CenterDialog(activity,
                R.style.CenterADWebTheme_Defalut,
                R.layout.lock_notice_layout);
        bottomView.showBottomView(true, Gravity.BOTTOM);
        bottomView.setCancelable(false);
        View view = bottomView.getView();
        TextView tvContent = view.findViewById(R.id.note_tv);
        tvContent.setText(content);
        TextView tvBtn = view.findViewById(R.id.bt_lock_notice);
        tvBtn.setOnClickListener((v) -> {
            bottomView.dismissBottomView();
            // The button dismisses first, then opens the lock detail screen through ConfigUtil and
            // reports "see".
            ConfigUtil.getInstance().jumpToLockDetail(activity);
            WebCommunicator.reportEvent(rank, "see", null);
        });

        ImageView ivClose = view.findViewById(R.id.iv_del);
        ivClose.setOnClickListener((v) -> {
            WebCommunicator.reportEvent(rank, " close", null);
            bottomView.dismissBottomView();
        });
    }


    /**
     * 设置免费游戏icon
     * @param freeSpeedStatus 免费状态（1、2:显示normalIcon，3:显示specialIcon，其他:都隐藏）
     * @param normalIcon 状态为1或2时显示的icon视图
     * @param specialIcon 状态为3时显示的icon视图
     */
    public static void setFreeGameIcon(int freeSpeedStatus, ImageView normalIcon, ImageView specialIcon){
        // Each view is null-checked on its own, so callers can pass only one of the two icons.
        switch (freeSpeedStatus) {
            case 1:
            case 2:
                if(specialIcon != null){
                    specialIcon.setVisibility(View.GONE);
                }
                if(normalIcon != null){
                    normalIcon.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                if(specialIcon != null){
                    specialIcon.setVisibility(View.VISIBLE);
                }
                if(normalIcon != null){
                    normalIcon.setVisibility(View.GONE);
                }
                break;

            // Any status other than 1, 2 or 3, including 0 or negatives, hides both icons.
            default:
                if(specialIcon != null){
                    specialIcon.setVisibility(View.GONE);
                }
                if(normalIcon != null){
                    normalIcon.setVisibility(View.GONE);
                }
                break;
        }
    }


    public static String getTextResource(int resId) {
        // Resolves through the application context, so it works without an activity.
        return AccelerateApplication.mContext.getResources().getString(resId);
    }

    public static void setViewText(TextView textView, String text) {
        textView.setText(text);
    }

    public static void setViewText(TextView textView, int resId) {
        textView.setText(resId);
    }

    public static void setViewTextAndVisible(TextView textView, String text, int visibility) {
        textView.setText(text);
        textView.setVisibility(visibility);
    }

    public static void setViewTextAndVisible(TextView textView, int resId, int visibility) {
        textView.setText(resId);
        textView.setVisibility(visibility);
    }

    /**
     * 键盘加载：show为false时隐藏键盘
     */
    public static void setSoftKeyBroad(Activity activity, boolean show) {
        // Only the hide path acts. Passing true leaves the keyboard as it is. isActive is checked
        // first so nothing is hidden when no input connection is open.
        InputMethodManager imm = (InputMethodManager) AccelerateApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show) {
            if (imm.isActive()) {
                // peekDecorView returns null instead of creating the decor view, so an activity
                // whose window is not built yet is skipped.
                View view = activity.getWindow().peekDecorView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 去除RecycleView item的change动画
     *
     */
    public static void setRvNoAnim(RecyclerView rv) {
        // The cast assumes the animator is a SimpleItemAnimator, as the default one is. A null
        // animator is skipped. Turning off change animations stops items from flashing when
        // notifyItemChanged rebinds them.
        SimpleItemAnimator animator = (SimpleItemAnimator) rv.getItemAnimator();

        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    public static void setVibrate(Activity activity, int milli) {
        // Vibrates only when the user's vibration setting is on. milli is the duration in
        // milliseconds.
        if (SharedPreferencesUtils.getIsVibrate()) {
            Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(milli);
        }
    }

    /**
     * GameInfo2 wins over the article. Multi-server games use multi_zone_game_icon, and others use
     * icon, each prefixed with the configured icon base URL. The article's icon is returned
     * unchanged. With neither source the result is "".
     */
    public static String getIconString(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String strGameIcon = "";

        if(gi != null){
            if (GamesManager.getInstance().isMultiServerGame(gi)) {
                strGameIcon = ConfigsManager.getInstance().getGameIconDownloadUrl() + gi.multi_zone_game_icon;
            } else {
                strGameIcon = ConfigsManager.getInstance().getGameIconDownloadUrl() + gi.icon;
            }
        }else if(resp != null && resp.getArticle() != null){
            strGameIcon =  resp.getArticle().getIcon();
        }

        return strGameIcon;
    }

    /**
     * Same source choice as getIconString: for multi-server games game_type_id_name, otherwise
     * name. Line breaks become spaces, so "A\nB" is returned as "A B".
     */
    public static String getGameNameString(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String strName = "";

        if(gi != null){
            if (GamesManager.getInstance().isMultiServerGame(gi)) {
                strName = gi.game_type_id_name;
            } else {
                strName = gi.name;
            }
        }else if(resp != null && resp.getArticle() != null){
            strName =  resp.getArticle().getGameName();
        }

        return strName.replace("\n"," ");
    }

    /**
     * Picks the same fields as getGameNameString but keeps line breaks.
     */
    public static String getGameTagString(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String strTag = "";

        if(gi != null){
            if (GamesManager.getInstance().isMultiServerGame(gi)) {
                strTag = gi.game_type_id_name;
            } else {
                strTag = gi.name;
            }
        }else if(resp != null && resp.getArticle() != null){
            strTag =  resp.getArticle().getGameName();
        }

        return strTag;
    }

    /**
     * Returns null for an empty list or a position past the end. Otherwise the element is cast, so
     * the list must hold HelperTagBean objects.
     */
    public static HelperTagBean getHelperTagBean(List list, int position){
        HelperTagBean bean = null;

        if(!ListUtil.isEmpty(list) && position < list.size()){
            bean = (HelperTagBean) list.get(position);
        }

        return bean;
    }

    /**
     * Same bounds rule as getHelperTagBean, casting to NewNewsBean.
     */
    public static NewNewsBean getNewNewsBean(List list, int position){
        NewNewsBean bean = null;

        if(!ListUtil.isEmpty(list) && position < list.size()){
            bean = (NewNewsBean) list.get(position);
        }

        return bean;
    }

    /**
     * The article's update date wins, then gi.add_time, then "无". Separators are normalised:
     * "Y年M月D日" becomes "Y.M.D " with a trailing space, and "Y-M-D" becomes "Y.M.D".
     */
    public static String getUpdataDate(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String updateDate = "无";

        if(resp != null && resp.getArticle() != null && !TextUtils.isEmpty(resp.getArticle().getUpdateDate())){
            updateDate = resp.getArticle().getUpdateDate();
        }else if(gi != null && !TextUtils.isEmpty(gi.add_time)){
            updateDate = gi.add_time;
        }

        return updateDate.replace("年", ".")
                .replace("月", ".")
                .replace("日", " ")
                .replace("-", ".");
    }

    public static String getVersion(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String version = "无";

        // The article branch is chosen when the article has a non-empty update date. Otherwise the
        // first download info's version is used. An empty download list or a null field throws
        // into the catch and leaves "无".
        try {
            if(resp != null && resp.getArticle() != null && !TextUtils.isEmpty(resp.getArticle().getUpdateDate())){
                version = resp.getArticle().getVersion();
            }else if(gi != null && !TextUtils.isEmpty(gi.game_download_infos.get(0).version)){
                version = gi.game_download_infos.get(0).version;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return version;
    }

    public static String getSystem(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String system = "无";

        try {
            // Only the article supplies an OS requirement, and only when its update date is
            // non-empty. In every other case the result stays "无".
            if(resp != null && resp.getArticle() != null && !TextUtils.isEmpty(resp.getArticle().getUpdateDate())){
                system = resp.getArticle().getOsRequire();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return system;
    }

    public static String getPackageSize(GamesManager.GameInfo2 gi, GetGameArticlesResp resp){
        String packageSize = "无";

        // Same selection as getVersion: the article's APK size, else the first download info's
        // pkg_size, else "无" when a lookup fails.
        try {
            if(resp != null && resp.getArticle() != null && !TextUtils.isEmpty(resp.getArticle().getUpdateDate())){
                packageSize = resp.getArticle().getApkSize();
            }else if(gi != null && !TextUtils.isEmpty(gi.game_download_infos.get(0).pkg_size)){
                packageSize = gi.game_download_infos.get(0).pkg_size;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return packageSize;
    }

    /**
     * 判断服务是否开启
     *
     * @return
     */
    public static boolean isServiceRunning(String serviceClassName) {
        // Needs a live current activity to reach ActivityManager. Without one the answer is false
        // even if the service runs.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if(activity == null || activity.isFinishing()){
            return false;
        }

        ActivityManager activityManager = (ActivityManager)
                activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            // Matches the full class name exactly, so callers must pass the fully qualified name.
            if (serviceInfo.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为游客
     */
    public static boolean isSpeed() {
        // Returns true when the saved login form or login info is missing, the login type is
        // empty, or the login key is empty. It returns false only when all four are present.
        LoginReq loginForm = SharedPreferencesUtils.getLoginForm();
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();

        if (loginForm == null) {
            return true;
        }

        if (loginInfo == null) {
            return true;
        }

        if (TextUtils.isEmpty(loginForm.getLogin_type())) {
            return true;
        }

        if (TextUtils.isEmpty(loginInfo.getKey())) {
            return true;
        }

        return false;
    }
}
