package app.hook;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/** The running processes of a guest package as the engine's activity manager reports them. */
public final class RunningProcessList {
    public final List<ActivityManager.RunningAppProcessInfo> runningProcesses = new ArrayList<>();
}
