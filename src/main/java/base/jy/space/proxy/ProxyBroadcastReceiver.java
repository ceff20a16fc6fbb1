/*
 * Forwards a broadcast record to the activity manager service client and retries when forwarding
 * fails. forwardBroadcast passes the record's intent, the receiver record and the user id to
 * scheduleBroadcastReceiver. If that throws a RemoteException or RuntimeException, it posts
 * retryForwardBroadcast on the core handler after a growing delay. retryForwardBroadcast re-enters
 * forwardBroadcast with the attempt count raised by one. The PendingResult is finished here only
 * after the last failure; a successful forward leaves it unfinished in this class.
 */
package base.jy.space.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import com.qy.app.secguard.NativeUtil;

import app.hook.BroadcastReceiverRecord;
import app.hook.IBActivityManagerService;
import app.hook.ProxyBroadcastRecord;
import app.hook.EngineClients;
import app.hook.EngineServiceClient;

public class ProxyBroadcastReceiver extends BroadcastReceiver {

    private static final int RETRY_DELAY_FIRST_MS  = 500;
    private static final int RETRY_DELAY_SECOND_MS = 2000;

    /**
     * Implemented in native code; being final, no subclass can override it.
     */
    @Override
    public final native void onReceive(Context context, Intent implicitIntent);

    /**
     * Counts attempts from 1, and this count sets the retry delay, so the first call must pass 1.
     */
    public final void forwardBroadcast(
            ProxyBroadcastRecord r,
            BroadcastReceiverRecord cr,
            PendingResult result,
            int attempts) {
        try {
            JYBoxCore core = JYBoxCore.instance;
            EngineServiceClient activityManagerHolder = EngineClients.activityManager;
            IBActivityManagerService activityManager = (IBActivityManagerService) activityManagerHolder.get();
            // Throwing here rather than returning routes a missing service through the same retry
            // path as a failed call.
            if (activityManager == null) {
                throw new RemoteException("scheduleBroadcastReceiver: activity_manager unavailable");
            }
            activityManager.scheduleBroadcastReceiver(r.intent, cr, r.userId);
            // Logs only when an earlier attempt had failed, so success on the first try writes
            // nothing.
            if (attempts > 1) {
                Log.println(
                        Log.DEBUG,
                        "ProxyBroadcastReceiver",
                        "Proxy broadcast forwarding recovered: action="
                                + r.intent.getAction()
                                + ", attempt="
                                + attempts);
            }
        } catch (RemoteException | RuntimeException forwardError) {
            // Retry twice with growing delays, then give up.
            long retryDelayMs;
            // Attempt 1 waits 500 ms and attempt 2 waits 2000 ms. Any later attempt, for example
            // 3, gets -1, which skips the retry and finishes with a failure.
            if (attempts == 1) {
                retryDelayMs = RETRY_DELAY_FIRST_MS;
            } else if (attempts == 2) {
                retryDelayMs = RETRY_DELAY_SECOND_MS;
            } else {
                retryDelayMs = -1;
            }
            JYBoxCore core = JYBoxCore.instance;

            Handler mainHandler = core.handler;
            // If there is no handler, or postDelayed returns false, control falls through to the
            // final failure branch. The broadcast is then finished at once instead of retried.
            if (retryDelayMs >= 0 && mainHandler != null) {
                if (mainHandler.postDelayed(
                        () -> retryForwardBroadcast(r, cr, result, attempts),
                        retryDelayMs)) {
                    Log.println(
                            Log.WARN,
                            "ProxyBroadcastReceiver",
                            "Proxy broadcast forwarding deferred: action="
                                    + r.intent.getAction()
                                    + ", attempt="
                                    + attempts
                                    + ", retryInMs="
                                    + retryDelayMs
                                    + ", cause="
                                    + forwardError.getClass().getSimpleName());
                    // Returns without finishing the PendingResult, which stays open for the
                    // scheduled retry to use.
                    return;
                }
            }
            Log.println(
                    Log.WARN,
                    "ProxyBroadcastReceiver",
                    "Proxy broadcast forwarding failed: action="
                            + r.intent.getAction()
                            + ", attempts="
                            + attempts
                            + ", cause="
                            + forwardError.getClass().getSimpleName());
            // Releases the pending broadcast only after retries are used up or could not be
            // scheduled.
            result.finish();
        }
    }

    public final void retryForwardBroadcast(
            ProxyBroadcastRecord r,
            BroadcastReceiverRecord cr,
            PendingResult result,
            int failedAttempts) {
        // Adds one to the failed count, so the delay in forwardBroadcast moves to the next step.
        forwardBroadcast(r, cr, result, failedAttempts + 1);
    }

    static {
        // Runs the native class initialisation once, when the class is loaded.
        NativeUtil.classesInit0(4);
    }
}
