/*
 * Binder stub that decodes transactions for the job manager interface descriptor. It casts itself
 * to JobServiceProxyHook to serve them, so codes 1 to 4 work only when the instance is that
 * subclass. Code 1 redirects a JobInfo, 2 looks up a pending JobRecord, 3 removes a package's
 * jobs, and 4 replies with the caller's uid. The interface query gets the descriptor string, and
 * other codes fall to Binder.
 */
package app.hook;

import android.app.job.JobInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class IBJobManagerServiceStub extends Binder implements IBJobManagerService {
    public static final int TRANSACTION_NONE = 0;

    public IBJobManagerServiceStub() {
        attachInterface(this, "base.jy.space.core.system.am.IBJobManagerService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel inParcel, Parcel outParcel, int flags) throws RemoteException {
        // This range is FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. Callers must start the
        // parcel with the same descriptor via writeInterfaceToken, or enforceInterface throws
        // SecurityException.
        if (code >= 1 && code <= 16777215) {
            inParcel.enforceInterface("base.jy.space.core.system.am.IBJobManagerService");
        }
        // This value is IBinder.INTERFACE_TRANSACTION; it is answered with the descriptor and
        // needs no interface check.
        if (code == 1598968902) {
            outParcel.writeString("base.jy.space.core.system.am.IBJobManagerService");
            return true;
        }
        switch (code) {
            case 1: {
                Parcelable.Creator<JobInfo> creator = JobInfo.CREATOR;
                // A leading int of 0 means a null JobInfo; any other value means a JobInfo parcel
                // follows.
                JobInfo info = inParcel.readInt() != 0 ? creator.createFromParcel(inParcel) : null;
                int uid = inParcel.readInt();
                Parcelable jobInfo = ((JobServiceProxyHook) this).redirectJob(info, uid);
                outParcel.writeNoException();
                // The reply always writes marker 1 and then the result, so redirectJob must return
                // a non-null value.
                outParcel.writeInt(1);
                jobInfo.writeToParcel(outParcel, 1);
                break;
            }
            case 2: {
                String processName = inParcel.readString();
                int jobId = inParcel.readInt();
                int uid = inParcel.readInt();
                JobRecord pendingRecord = ((JobServiceProxyHook) this).getPendingRecord(processName, jobId, uid);
                outParcel.writeNoException();
                // Reply layout is int 0 for no record, or int 1 followed by jobInfo and then
                // serviceInfo.
                if (pendingRecord == null) {
                    outParcel.writeInt(0);
                    break;
                }
                outParcel.writeInt(1);
                outParcel.writeParcelable(pendingRecord.jobInfo, 1);
                outParcel.writeParcelable(pendingRecord.serviceInfo, 1);
                break;
            }
            case 3: {
                String packageName = inParcel.readString();
                int uid = inParcel.readInt();
                ((JobServiceProxyHook) this).removeJobsForPackage(uid, packageName);
                outParcel.writeNoException();
                break;
            }
            case 4: {
                // The string and the trailing int are read only to advance the parcel; the reply
                // is the uid exactly as received.
                inParcel.readString();
                int uid = inParcel.readInt();
                inParcel.readInt();
                outParcel.writeNoException();
                outParcel.writeInt(uid);
                break;
            }
            default:
                return super.onTransact(code, inParcel, outParcel, flags);
        }
        return true;
    }
}
