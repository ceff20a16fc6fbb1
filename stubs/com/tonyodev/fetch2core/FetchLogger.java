// Stand-in for Fetch2's logger (not served): the app's Logger interface writing to android.util.Log under a tag while
// enabled.
package com.tonyodev.fetch2core;

import android.util.Log;

import app.storage2.Logger;

public class FetchLogger implements Logger {
    private volatile boolean enabled;
    private final String tag;

    public FetchLogger(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    @Override
    public void warn(String message, Throwable throwable) {
        if (enabled) Log.w(tag, message, throwable);
    }

    @Override
    public void debug(String message) {
        if (enabled) Log.d(tag, message);
    }

    @Override
    public void error(String message) {
        if (enabled) Log.e(tag, message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (enabled) Log.e(tag, message, throwable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
