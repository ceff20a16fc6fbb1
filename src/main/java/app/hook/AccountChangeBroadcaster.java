/*
 * Rebroadcasts an intent toward a host package. Account-related actions are renamed to a
 * per-package proxy action. The original intent and a user id are attached as extras, and the
 * result is sent with Context.sendBroadcast. Anything thrown while building or sending is caught
 * and logged as a warning, so the caller never sees an exception.
 */
package app.hook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public abstract class AccountChangeBroadcaster {
    /**
     * Returns without sending when context is null, or when the intent is null or has an empty
     * action. An empty targetPackage falls back to the caller's own package, which then also
     * becomes the explicit package of the broadcast.
     */
    public static void sendAccountChangedBroadcast(Context context, Intent intent, int userId, String targetPackage) {
        String action = intent == null ? null : intent.getAction();
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        try {
            String packageName = TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
            // Five actions are proxied: these three and the two account-list actions below. For
            // example, package host.pkg with GOOGLE_ACCOUNT_CHANGE is sent as
            // host.pkg.blackbox.account_proxy.com.google.android.gms.auth.GOOGLE_ACCOUNT_CHANGE.
            // Every other action goes out unchanged.
            boolean googleAccount = !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action) && (
                    Intent.ACTION_BOOT_COMPLETED.equals(action)
                            || "android.server.checkin.CHECKIN_NOW".equals(action)
                            || "com.google.android.gms.auth.GOOGLE_ACCOUNT_CHANGE".equals(action)
            );
            // Account-related actions are redirected to the host's proxy action; others are sent unchanged.
            String broadcastAction = googleAccount
                    ? packageName + ".blackbox.account_proxy." + action
                    : !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action) && Arrays.asList(
                            "android.accounts.LOGIN_ACCOUNTS_CHANGED",
                            "android.accounts.action.VISIBLE_ACCOUNTS_CHANGED"
                    ).contains(action)
                            ? packageName + ".blackbox.account_proxy." + action
                            : action;
            Intent proxyIntent = new Intent(broadcastAction);
            if (!TextUtils.isEmpty(packageName)) {
                proxyIntent.setPackage(packageName);
            }
            // Copying the intent keeps the extra separate from the caller's instance.
            proxyIntent.putExtra("_B_|_target_", new Intent(intent));
            proxyIntent.putExtra("_B_|_user_id_", userId);
            context.sendBroadcast(proxyIntent);
            Log.d(
                    "AccountChangeBroadcastCompat",
                    "Account proxy broadcast sent: action=" + action
                            + ", proxyAction=" + proxyIntent.getAction()
                            + ", userId=" + userId
                            + ", hostPackage=" + packageName
            );
        } catch (Throwable error) {
            // Only the exception's class name is logged, not its message or stack.
            Log.w(
                    "AccountChangeBroadcastCompat",
                    "Unable to send account changed broadcast: action=" + action
                            + ", userId=" + userId
                            + ", " + error.getClass().getSimpleName()
            );
        }
    }
}
