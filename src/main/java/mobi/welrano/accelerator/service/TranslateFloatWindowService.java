package mobi.welrano.accelerator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import mobi.welrano.accelerator.util.LogUtil;

/**
 * The old UI's floating translate window: while this service runs, the app's translate ball
 * (app.util.TranslateBall, the same thing in the current UI) floats over the game. The ball is
 * reached by name through its Kotlin companion (TranslateBall.Companion.getInstance()), so this
 * service builds whether or not the current UI's ball is in the build; without it nothing floats.
 */
public class TranslateFloatWindowService extends Service {
    private static final String BALL = "app.util.TranslateBall";

    private void callBall(String method) {
        try {
            Class<?> ball = Class.forName(BALL);
            Object companion = ball.getField("Companion").get(null);
            Object instance = companion.getClass().getMethod("getInstance").invoke(companion);
            ball.getMethod(method).invoke(instance);
        } catch (Exception e) {
            LogUtil.e("TranslateFloatWindowService", method + " failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        callBall("show");
    }

    @Override
    public void onDestroy() {
        callBall("dismiss");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
