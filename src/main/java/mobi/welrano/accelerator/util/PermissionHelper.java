/*
 * Checks and requests the right to install packages from outside a store. The check asks the
 * package manager on Android 11 and later and reports true on earlier versions. The request opens
 * the system settings screen for this app and returns false, so the caller must wait for the
 * activity result with PERMISSION_REQUEST_CODE and check again.
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.umeng.socialize.utils.ContextUtil;

public class PermissionHelper {
    public static final int PERMISSION_REQUEST_CODE = 5000;

    public static boolean hasInstallPackagePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public static boolean requestInstallPackagePermission(Context context, Activity activity) {
        if (hasInstallPackagePermission(context)) {
            return true;
        }
        // The package URI comes from ContextUtil.getPackageName() rather than the context
        // argument, and the outcome arrives in the activity's onActivityResult with request code
        // 5000.
        activity.startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + ContextUtil.getPackageName())), PERMISSION_REQUEST_CODE);
        return false;
    }
}
