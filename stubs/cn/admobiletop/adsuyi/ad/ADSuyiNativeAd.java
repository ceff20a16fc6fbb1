// Stand-in for the ADSuyi native (feed) ad (not served): loadAd answers "no ad" through onAdFailed on the main thread.
package cn.admobiletop.adsuyi.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;

public class ADSuyiNativeAd {
    private ADSuyiNativeAdListener listener;

    public ADSuyiNativeAd(Context context) {
    }

    public void setLocalExtraParams(ADSuyiExtraParams params) {
    }

    public void setOnlySupportPlatform(String platform) {
    }

    public void setSceneId(String sceneId) {
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId, int count) {
        final ADSuyiNativeAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    target.onAdFailed(new ADSuyiError(ADSuyiError.CODE_NO_AD, "no ad")));
        }
    }

    public void release() {
        listener = null;
    }
}
