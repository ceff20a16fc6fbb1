package mobi.welrano.accelerator.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.welrano.accelerator.AccelerateApplication;

/**
 * Registered by the old main screen for the tunnel's broadcasts. Each one is written to the
 * acceleration log; a dq_log_info broadcast carries the line to write in its dq_info_ext extra.
 */
public class MyBroadcastReciver extends BroadcastReceiver {
    public static final String DQ_LOG_ACTION = "mobi.welrano.accelerator.dq_log_info";
    public static final String DQ_INFO_EXT = "mobi.welrano.accelerator.dq_info_ext";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (DQ_LOG_ACTION.equals(intent.getAction())) {
            String line = intent.getStringExtra(DQ_INFO_EXT);
            if (line != null) {
                AccelerateApplication.sendToDqLog(line);
            }
        } else {
            AccelerateApplication.sendToDqLog("broadcast: " + intent.getAction());
        }
    }
}
