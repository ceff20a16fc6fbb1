package app.hook;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import base.jy.space.JYBoxCore;

/**
 * A guest's task description as the host's recents show it: a description without a label gets
 * the guest app's label (else the host would show its own name for the guest's task).
 */
public final class TaskDescriptionConverter {
    private TaskDescriptionConverter() {
    }

    public static ActivityManager.TaskDescription convert(ActivityManager.TaskDescription description) {
        if (description != null && description.getLabel() != null) {
            return description;
        }
        String label = guestLabel();
        if (label == null) {
            return description;
        }
        ActivityManager.TaskDescription converted = description == null
                ? new ActivityManager.TaskDescription() : new ActivityManager.TaskDescription(description);
        converted.setLabel(label);
        return converted;
    }

    private static String guestLabel() {
        String packageName = ProcessInfo.getAppPackageName();
        ApplicationInfo info = VirtualPackageManager.INSTANCE.getApplicationInfo(packageName, 0, ProcessInfo.getUserId());
        if (info == null || JYBoxCore.context == null) {
            return null;
        }
        PackageManager pm = JYBoxCore.context.getPackageManager();
        CharSequence label = info.loadLabel(pm);
        return label == null ? null : label.toString();
    }
}
