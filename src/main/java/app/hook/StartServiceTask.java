/*
 * Runnable wrapping one Intent: run starts it as a service through the JYBoxCore context, printing
 * any throwable instead of letting it escape to the caller.
 */
package app.hook;

import android.content.Intent;

import base.jy.space.JYBoxCore;

public final class StartServiceTask implements Runnable {
    public final Intent intent;

    public StartServiceTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            JYBoxCore.context.startService(this.intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
