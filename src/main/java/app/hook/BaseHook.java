package app.hook;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import base.jy.space.proxy.ProxyActivity;

/**
 * Base of UserLandscapeProxyActivity$P0..$P49: the slot for guest activities (games) that run in
 * landscape following the sensor and the user's rotation lock.
 */
public abstract class BaseHook extends ProxyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
