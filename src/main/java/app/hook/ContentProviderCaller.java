package app.hook;

import android.net.Uri;
import android.os.Bundle;

import base.jy.space.JYBoxCore;

public abstract class ContentProviderCaller {
    public static Bundle callProvider(String authority, String method, Bundle args) {
        try {
            return ProviderCaller.callProvider(JYBoxCore.appContext, Uri.parse("content://" + authority), method, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
