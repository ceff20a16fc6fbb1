/*
 * Reroutes jobs of virtual apps. redirectJob resolves the job's service in the virtual package
 * manager, finds or starts the virtual process that should run it, and records the job under a
 * "processName_jobId" key. It then points the JobInfo at a host proxy service chosen by the
 * process record's flags. getPendingRecord builds the same key, so both methods must keep one key
 * format; the single INSTANCE owns the shared map.
 */
package app.hook;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.text.TextUtils;

import base.jy.space.JYBoxCore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class JobServiceProxyHook extends IBJobManagerServiceStub implements JobHook {
    public static final JobServiceProxyHook INSTANCE;
    /**
     * Keys are processName + "_" + jobId and values are JobRecord; the map is a plain HashMap with
     * no locking.
     */
    public final HashMap pendingJobs;

    static {
        JobServiceProxyHook hook = new JobServiceProxyHook();
        INSTANCE = hook;
    }

    public JobServiceProxyHook() {
        pendingJobs = new HashMap();
    }

    @Override
    public void reset() {
    }

    @Override
    public JobInfo redirectJob(JobInfo job, int uid) {
        Intent intent;
        int flags;
        JYBoxCore core;
        ComponentName component = job.getService();
        intent = new Intent();
        intent.setComponent(component);
        PackageManagerService packageManager = PackageManagerService.INSTANCE;
        ResolveInfo resolve = packageManager.resolveService(128,  uid, intent, null);
        // When the service does not resolve inside the virtual environment, the job goes back
        // unchanged and keeps its original component.
        if (resolve == null) {
            return job;
        }
        ServiceInfo serviceInfo = resolve.serviceInfo;
        ProcessManager processManager = ProcessManager.INSTANCE;
        AppBinderRecord record = processManager.findProcess(serviceInfo.packageName, uid, serviceInfo.processName);
        if (record == null) {
            String packageName = serviceInfo.packageName;
            String processName = serviceInfo.processName;
            int callingPid = Binder.getCallingPid();
            // An existing process is reused; otherwise one is started with the caller's pid, and a
            // null result throws.
            record = processManager.startProcess(uid, -1, callingPid, -1, packageName, processName);
            if (record == null) {
                throw new RuntimeException("Unable to create Process " + serviceInfo.processName);
            }
        }

        JobRecord jobRecord = new JobRecord();
        jobRecord.jobInfo = job;
        jobRecord.serviceInfo = serviceInfo;

        HashMap map = pendingJobs;
        // For example, process "com.example:remote" and job id 7 give "com.example:remote_7"; a
        // later job with the same id in the same process replaces the earlier record.
        String key = record.processName + "_" + job.getId();

        map.put(key, jobRecord);
        core = JYBoxCore.INSTANCE;
        String platformPackage = core.hostEnv.getHostPackage();
        flags = record.flags;
        // For example, flags 3 select "base.jy.space.proxy.ProxyJobService$P3" in the host
        // package.
        String serviceName = String.format(Locale.CHINA, "base.jy.space.proxy.ProxyJobService$P%d", new Object[]{flags});
        ComponentName proxyComponent = new ComponentName(platformPackage, serviceName);
        try {
            ReflectHelper helper = new ReflectHelper();
            Class cls = Class.forName("android.app.job.JobInfo");
            helper.targetClass = cls;
            // The "service" field is set through reflection so this same JobInfo object now
            // targets the proxy; if that fails, the job is returned still pointing at its original
            // service.
            helper.field("service").set(job, proxyComponent);
            return job;
        } catch (Throwable e) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
            return job;
        }
    }

    @Override
    public int resolveUserId(String packageName, int uid, int callingPid) {
    // The uid is returned as it is; package and pid are not used.
    return uid;
    }

    @Override
    public void removeJobsForPackage(int uid, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Set<String> set = pendingJobs.keySet();
        for (String key : set) {
            // Matching is by the prefix packageName + "_", which fits keys whose process name
            // equals the package name.
            if (key.startsWith(packageName + "_")) {
                JobRecord jobRecord = (JobRecord) pendingJobs.get(key);
            }
        }
    }

    @Override
    public JobRecord getPendingRecord(String processName, int jobId, int uid) {
        HashMap map = pendingJobs;
        // The key must be built exactly as in redirectJob; uid plays no part in the lookup.
        return (JobRecord) map.get(processName + "_" + jobId);
    }
}
