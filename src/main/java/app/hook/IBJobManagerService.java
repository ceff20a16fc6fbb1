package app.hook;

import android.app.job.JobInfo;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The space engine's job service ("base.jy.space.core.system.am.IBJobManagerService"): the guest's
 * jobs are sent to a proxy job service of the host. JobServiceProxyHook serves it,
 * JobManagerServiceProxy is its binder client.
 */
public interface IBJobManagerService extends IInterface {
    JobInfo redirectJob(JobInfo job, int uid) throws RemoteException;

    JobRecord getPendingRecord(String processName, int jobId, int uid) throws RemoteException;

    void removeJobsForPackage(int uid, String packageName) throws RemoteException;

    int resolveUserId(String packageName, int uid, int callingPid) throws RemoteException;
}
