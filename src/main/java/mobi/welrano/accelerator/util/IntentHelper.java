package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import mobi.welrano.accelerator.AccelerateApplication;

/** Broadcasts of the old UI (within this app) and reading their extras. */
public class IntentHelper {
    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(AccelerateApplication.mContext.getPackageName());
        AccelerateApplication.mContext.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(String action, String key, Serializable value) {
        Intent intent = new Intent(action);
        intent.setPackage(AccelerateApplication.mContext.getPackageName());
        intent.putExtra(key, value);
        AccelerateApplication.mContext.sendBroadcast(intent);
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return intent == null ? null : intent.getSerializableExtra(key);
    }
}
