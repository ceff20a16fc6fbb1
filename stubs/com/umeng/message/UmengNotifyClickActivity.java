// Stand-in for the Umeng vendor-channel notification activity (not served): hands the launching intent to onMessage
// once the activity is created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing()) onMessage(getIntent());
        });
    }

    public void onMessage(Intent intent) {
    }
}
