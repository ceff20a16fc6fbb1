/*
 * Activity that reads a target intent and caller details from its own launch extras, then starts
 * that target in the current task. The target is first resolved through VirtualPackageManager for
 * the supplied user id. If it resolves, the target is started with its result forwarded and this
 * activity finishes at once. Otherwise the target is started for result, and onActivityResult
 * passes that result back to this activity's caller before finishing. Subclasses cannot change
 * either lifecycle method because both are final.
 */
package base.jy.space.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import base.jy.space.JYBoxCore;

import app.hook.ActivityThreadHelper;
import app.hook.PendingActivityRecord;
import app.hook.VirtualPackageManager;

public abstract class ProxyPendingActivityBase extends Activity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // A missing user id reads as 0. A missing calling buid reads as -1, which later means no
    // caller details are copied onto the target.
    int userId = intent.getIntExtra("_B_|_P_user_id_", 0);
    Intent target = intent.getParcelableExtra("_B_|_P_target_");
    String callingPackage = intent.getStringExtra("_B_|_P_calling_package_");
    int callingBuid = intent.getIntExtra("_B_|_P_calling_buid_", -1);
    android.util.Log.d("ProxyPendingActivity", "ProxyPendingActivity: " + new PendingActivityRecord(userId, callingBuid, target, callingPackage));
    // With no target there is nothing to launch, so the activity closes before any flags or class
    // loader are touched.
    if (target == null) {
      finish();
      return;
    }
    // The target's extras may hold Parcelable types that only the application's class loader can
    // load. It is set before anything unparcels those extras.
    target.setExtrasClassLoader(ActivityThreadHelper.getApplication().getClassLoader());
    String resolvedTypeIfNeeded = target.resolveTypeIfNeeded(getContentResolver());
    JYBoxCore core = JYBoxCore.instance;
    // The virtual path needs both a non-null ResolveInfo and a non-null activityInfo. Any other
    // result falls through to the plain launch below.
    ResolveInfo info = VirtualPackageManager.instance.resolveActivity(0, userId, target, resolvedTypeIfNeeded);
    if (info != null && info.activityInfo != null) {
      android.util.Log.d("ProxyPendingActivity",
          "Routing pending activity through virtual stack: " + target);
      // Caller package and buid are copied onto the target only when a real buid (not -1) was
      // supplied.
      if (callingBuid != -1) {
        target.putExtra("_B_|_P_calling_package_", callingPackage);
        target.putExtra("_B_|_P_calling_buid_", callingBuid);
      }

      try {
        // Keep the target in this task and hand the result straight back to our caller
        target.setFlags((target.getFlags() & ~(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK))
            | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // FORWARD_RESULT passes the target's result to this activity's caller. That is why this
        // branch uses startActivity and can call finish right away.
        startActivity(target);
        finish();
      } catch (Throwable e) {
        android.util.Log.w("ProxyPendingActivity",
            "Unable to start virtual pending target: " + e.getMessage());
        finish();
      }
      return;
    }
    // Fallback path: only the new-task flags are cleared. The target is started for result with
    // code 1000 so its reply comes back through onActivityResult.
    try {
      target.setFlags(target.getFlags() & ~(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
      startActivityForResult(target, 1000);
    } catch (Throwable e) {
      android.util.Log.w("ProxyPendingActivity",
          "Unable to start pending target, finishing: " + e.getMessage());
      finish();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1000, which the fallback launch uses, is relayed to the caller. This
    // activity then finishes.
    if (requestCode == 1000) {
      setResult(resultCode, data);
      finish();
    }
  }
}
