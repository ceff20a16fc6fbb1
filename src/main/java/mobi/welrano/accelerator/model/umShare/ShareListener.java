/*
 * Logs each Umeng share callback (start, result, error with its throwable, and cancel) at error
 * level under one tag and takes no other action; ShareBoardListener hands it to the SDK as the
 * share callback.
 */
package mobi.welrano.accelerator.model.umShare;

import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareListener implements UMShareListener {

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Log.e("jwh_share", "onStart platform == " + platform);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.e("jwh_share", "onPresenterResult  == " + platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Log.e("jwh_share", "onPresenterError  == " + platform + " Throwable == " + t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Log.e("jwh_share", "onCancel  platform == " + platform);
    }
}
