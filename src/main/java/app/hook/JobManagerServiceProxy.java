/*
 * Marshals job manager calls into Parcels and sends each over the wrapped binder as one
 * synchronous transaction. Every call writes the interface token and its arguments, transacts,
 * rethrows any exception written by the service, then reads the result. Both parcels are obtained
 * per call and recycled in finally, so they are released on success and on failure.
 */
package app.hook;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Client stub. Transaction codes and write order must match the receiving service: redirectJob 1,
 * getPendingRecord 2, removeJobsForPackage 3, resolveUserId 4.
 */
public final class JobManagerServiceProxy implements IBJobManagerService {
    /**
     * The remote object every transaction goes through; asBinder also returns it.
     */
    public final IBinder binder;

    public JobManagerServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override // app.hook.IBJobManagerService
    public JobInfo redirectJob(JobInfo jobInfo, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.am.IBJobManagerService");
            // Presence marker for jobInfo: the receiver reads this 1 before the JobInfo that
            // follows it.
            data.writeInt(1);
            jobInfo.writeToParcel(data, 0);
            data.writeInt(uid);
            this.binder.transact(1, data, reply, 0);
            // Rethrows an exception written by the service before any result is read.
            reply.readException();
            Parcelable.Creator<JobInfo> creator = JobInfo.CREATOR;
            // The reply uses the same layout: a nonzero int means a JobInfo follows, and zero
            // yields null.
            return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.binder;
    }

    @Override // app.hook.IBJobManagerService
    public int resolveUserId(String packageName, int uid, int callingPid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.am.IBJobManagerService");
            // Written in the order packageName, uid, callingPid; the service must read them in
            // this order.
            data.writeString(packageName);
            data.writeInt(uid);
            data.writeInt(callingPid);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // app.hook.IBJobManagerService
    public void removeJobsForPackage(int uid, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.am.IBJobManagerService");
            // The package name is written before the uid, the reverse of the parameter order.
            data.writeString(packageName);
            data.writeInt(uid);
            this.binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // app.hook.IBJobManagerService
    public JobRecord getPendingRecord(String processName, int jobId, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.am.IBJobManagerService");
            data.writeString(processName);
            data.writeInt(jobId);
            data.writeInt(uid);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            Parcelable.Creator<JobRecord> creator = JobRecord.CREATOR;
            // Null when the service sends a zero int in place of a JobRecord.
            return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
