package mobi.welrano.accelerator.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.Js2Android;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.MyWebView;

/**
 * A web page shown in a centred dialog (centre adverts, pop windows, the speed-effect rating page).
 * The page talks to the app through the DQ_AD_JS bridge (from "CenterWebJS") and reads the device
 * facts in pc through DQ_CENTER_JS.getPc().
 */
public class CenterWebJS {
    public String pc;

    /** Shows url; position is where in the app the advert sits (passed to the page). */
    public CenterDialog showWeb(Activity activity, String url, int position) {
        return show(activity, url + (url.contains("?") ? "&" : "?") + "position=" + position);
    }

    public CenterDialog showWeb(Activity activity, PopWindowsBean bean) {
        return show(activity, bean.getPop_content());
    }

    /** The speed-effect rating page for the acceleration just ended. */
    public void showWeb(Activity activity, int position, AccelerateManager.AccelerateInfo info, String from) {
        String url = ConfigsManager.getInstance().getWebSpeedEffectUrl();
        long time = System.currentTimeMillis() / 1000;
        String authCode = ConfigUtil.encode("SHA1", AccelerateApplication.IMEI + "-Android|[" + time + "]");
        url += (url.contains("?") ? "&" : "?") + "key=" + AccelerateApplication.IMEI + "&os=Android&timestamp=" + time
                + "&auth_code=" + authCode + "&version=" + AccelerateApplication.versionName + "&position=" + position
                + "&from=" + Uri.encode(from);
        if (info != null) {
            url += "&game_name=" + Uri.encode(String.valueOf(info.game_name_array)) + "&delay=" + info.acc_delay;
        }
        show(activity, url);
    }

    @SuppressLint("AddJavascriptInterface")
    private CenterDialog show(Activity activity, String url) {
        if (activity.isFinishing()) {
            return null;
        }
        MyWebView webView = new MyWebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(new Js2Android(activity, webView, false, "CenterWebJS", null), "DQ_AD_JS");
        webView.addJavascriptInterface(this, "DQ_CENTER_JS");
        FrameLayout box = new FrameLayout(activity);
        box.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CenterDialog dialog = new CenterDialog(activity, R.style.CenterADWebTheme_Defalut, box);
        dialog.showBottomView(true, android.view.Gravity.CENTER);
        webView.loadUrl(url);
        return dialog;
    }

    @JavascriptInterface
    public String getPc() {
        return pc;
    }
}
