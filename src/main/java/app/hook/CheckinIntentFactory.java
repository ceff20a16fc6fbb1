/*
 * Builds an explicit intent that asks com.google.android.gms's GmsIntentOperationService to start
 * a checkin operation. A nested bundle of flags forces the checkin, hides its notification, skips
 * fetching system updates and sets the log upload policy to UPLOAD_ALL. Each call returns a new
 * intent.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public abstract class CheckinIntentFactory {

    private static final String ACTION_CHECKIN_START = "com.google.android.gms.checkin.CHECKIN_START_ACTION";
    private static final String CATEGORY_CHECKIN_OPERATION = "targeted_intent_op_prefix:.checkin.CheckinIntentOperation";
    private static final String EXTRA_CONFIG_FLAGS = "config_flags_bundle";
    private static final String KEY_SHOW_NOTIFICATION = "CheckinService_onStart_showNotification";
    private static final String KEY_CHECKIN_REASON = "CheckinService_onStart_checkinReason";
    private static final String KEY_FETCH_SYSTEM_UPDATES = "CheckinService_fetchSystemUpdates";
    private static final String KEY_SOURCE_PACKAGE = "checkin_source_package";
    private static final String KEY_SOURCE_CLASS = "checkin_source_class";
    private static final String KEY_SOURCE_FORCE = "checkin_source_force";
    private static final String KEY_FORCE_CHECKIN = "CheckinService_forceCheckin";
    private static final String KEY_LOG_UPLOAD_POLICY = "CheckinService_logUploadPolicy";
    private static final String UPLOAD_POLICY_ALL = "UPLOAD_ALL";

    public static Intent createCheckinIntent() {
        Intent intent = new Intent(ACTION_CHECKIN_START);

        // The category names the targeted intent operation; setComponent below then sends the
        // intent to that one service rather than resolving it by action.
        intent.addCategory(CATEGORY_CHECKIN_OPERATION);
        ComponentName component = new ComponentName("com.google.android.gms", "com.google.android.gms.chimera.GmsIntentOperationService");
        intent.setComponent(component);

        Bundle bundle = new Bundle();

        bundle.putBoolean(KEY_SHOW_NOTIFICATION, false);
        // The reason is 0, the source package is "unspecified" and the source class is empty, so
        // the request carries no caller identity.
        bundle.putInt(KEY_CHECKIN_REASON, 0);
        bundle.putBoolean(KEY_FETCH_SYSTEM_UPDATES, false);
        bundle.putString(KEY_SOURCE_PACKAGE, "unspecified");
        bundle.putString(KEY_SOURCE_CLASS, "");
        // Both force flags are set, one under the source keys and one under the service keys.
        bundle.putBoolean(KEY_SOURCE_FORCE, true);
        bundle.putBoolean(KEY_FORCE_CHECKIN, true);
        bundle.putString(KEY_LOG_UPLOAD_POLICY, UPLOAD_POLICY_ALL);

        // All flags travel inside one Bundle under config_flags_bundle, not as top-level extras.
        intent.putExtra(EXTRA_CONFIG_FLAGS, bundle);
        return intent;
    }
}
