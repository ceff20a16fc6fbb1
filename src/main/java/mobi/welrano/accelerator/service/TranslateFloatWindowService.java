package mobi.welrano.accelerator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.TranslateBall;

/**
 * The old UI's floating translate window: while this service runs, the app's translate ball
 * (TranslateBall, the same thing in the current UI) floats over the game.
 */
public class TranslateFloatWindowService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        TranslateBall.Companion.getInstance().show();
    }

    @Override
    public void onDestroy() {
        TranslateBall.Companion.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
