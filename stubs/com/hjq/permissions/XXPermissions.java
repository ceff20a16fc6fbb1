// Stand-in for XXPermissions (not served): runtime permission requests through a headless fragment
// (Fragment.requestPermissions) of a FragmentActivity; the granted ones go to onGranted, the refused ones to the
// interceptor (by default the callback's onDenied). The vendor permission GET_INSTALLED_APPS counts as granted where
// the system does not define it; NOTIFICATION_SERVICE is whether the app's notifications are on, and is granted in the
// settings page startPermissionActivity opens. From a context that is no FragmentActivity, only the current state
// is reported.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    public static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
    private static final String TAG = "XXPermissionsStandIn";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (NOTIFICATION_SERVICE.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (GET_INSTALLED_APPS.equals(permission)) {
            try {
                context.getPackageManager().getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system settings page where the permission is granted by hand: the app's notification settings for
     * NOTIFICATION_SERVICE, the app's details page otherwise.
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        Intent intent;
        if (Arrays.asList(permissions).contains(NOTIFICATION_SERVICE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen
        }
    }

    public void request(OnPermissionCallback callback) {
        final List<String> asked = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (!isGranted(context, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted(asked, true);
            return;
        }
        final Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            report(activity, asked, missing, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.onResult = () -> {
            List<String> denied = new ArrayList<>();
            for (String permission : asked) {
                if (!isGranted(activity, permission)) denied.add(permission);
            }
            report(activity, asked, denied, callback);
        };
        fragment.permissions = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG)
                .commitNowAllowingStateLoss();
    }

    private void report(Activity activity, List<String> asked, List<String> denied, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(asked);
        granted.removeAll(denied);
        if (!granted.isEmpty() && callback != null) callback.onGranted(granted, denied.isEmpty());
        if (denied.isEmpty()) return;
        boolean doNotAskAgain = false;
        if (activity != null) {
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) doNotAskAgain = true;
            }
        }
        IPermissionInterceptor handler = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        handler.deniedPermissionRequest(activity, asked, denied, doNotAskAgain, callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks once and removes itself when the answer has come. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        String[] permissions;
        Runnable onResult;

        @Override
        @SuppressWarnings("deprecation")
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            if (permissions != null) requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            Runnable result = onResult;
            onResult = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (result != null) result.run();
        }
    }
}
