package app.hook;

import android.app.job.JobInfo;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The space engine's job manager service ("base.jy.space.core.system.am.IBJobManagerService"):
 * a guest's job is pointed at the proxy job service of its process slot, and its real details are
 * kept for the slot to look up. Transaction codes: redirectJob 1, getPendingRecord 2,
 * removeJobsForPackage 3, resolveUserId 4. JobServiceProxyHook serves it (through
 * IBJobManagerServiceStub); JobManagerServiceProxy is its client over a binder.
 */
public interface IBJobManagerService extends IInterface {
    JobInfo redirectJob(JobInfo job, int uid) throws RemoteException;

    JobRecord getPendingRecord(String processName, int jobId, int uid) throws RemoteException;

    void removeJobsForPackage(int uid, String packageName) throws RemoteException;

    int resolveUserId(String packageName, int uid, int callingPid) throws RemoteException;
}
