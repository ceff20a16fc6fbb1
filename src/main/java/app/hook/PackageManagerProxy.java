/*
 * Client-side stub that turns each IPackageManagerService call into a binder transaction on the
 * wrapped IBinder. Each method obtains a data and a reply Parcel, writes the interface token and
 * then its arguments in a fixed order, and calls transact with its own code and flags 0, so the
 * call blocks until the reply arrives. It then rethrows any remote exception through
 * readException, unmarshals the reply and recycles both parcels in finally. Nullable Parcelable
 * values are framed by an int marker, 1 when present and 0 for null. The receiver relies on the
 * argument order and the codes matching exactly, because a parcel carries no field names.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public final class PackageManagerProxy implements IPackageManagerService {
    /**
     * The remote binder that every transaction is sent to; asBinder also returns it.
     */
    public final IBinder binder;

    public PackageManagerProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Code 7: writes a presence marker and then the ComponentName, or only 0 when it is null,
     * followed by flags and userId. The reply is a marker int, followed by a ServiceInfo only when
     * the marker is non-zero; otherwise null is returned.
     */
    @Override
    public final ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ServiceInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (component != null) {
                data.writeInt(1);
                component.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(7, data, reply, 0);
            // readException must run before the result is read: it consumes the status header that
            // leads the reply and rethrows a remote failure here.
            reply.readException();
            if (reply.readInt() != 0) {
                result = ServiceInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Code 4: always writes the marker 1 and then the Intent with no null check, so intent must
     * not be null. The wire order is intent, resolvedType, flags, userId, which differs from the
     * parameter order. The result is an optional ResolveInfo.
     */
    @Override
    public final ResolveInfo resolveIntent(int flags, int userId, Intent intent, String resolvedType) throws RemoteException {
        ResolveInfo resolveInfo = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeInt(1);
            intent.writeToParcel(data, 0);
            data.writeString(resolvedType);
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                resolveInfo = ResolveInfo.CREATOR.createFromParcel(reply);
            }
            return resolveInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3: the name string needs no presence marker because writeString encodes null itself,
     * and the two ints follow in parameter order. A non-zero reply marker means a ProviderInfo
     * follows.
     */
    @Override
    public final ProviderInfo getProviderInfoByName(String componentName, int targetSdk, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ProviderInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(targetSdk);
            data.writeInt(uid);
            this.binder.transact(3, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ProviderInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 1: the wire order is marker plus intent, flags, resolvedType, userId. The reply is read
     * as one optional ResolveInfo rather than a list.
     */
    @Override
    public final ResolveInfo queryIntentProviders(int flags, int userId, Intent intent, String resolvedType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ResolveInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeString(resolvedType);
            data.writeInt(userId);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ResolveInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2: uses the same layout as code 1, with a marker-framed intent, flags, resolvedType and
     * userId, and it also returns one optional ResolveInfo.
     */
    @Override
    public final ResolveInfo resolveService(int flags, int userId, Intent intent, String resolvedType) throws RemoteException {
        ResolveInfo resolveInfo = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeString(resolvedType);
            data.writeInt(userId);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                resolveInfo = ResolveInfo.CREATOR.createFromParcel(reply);
            }
            return resolveInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 21: the string is written before userId even though userId is the first parameter. The
     * reply carries only the status header, which readException checks.
     */
    @Override
    public final void revokeRuntimePermission(int userId, String componentName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(userId);
            this.binder.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 22: uses the same layout as code 21, string then userId, and has no result beyond the
     * status check.
     */
    @Override
    public final void grantRuntimePermission(int userId, String componentName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(userId);
            this.binder.transact(22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10: sends a marker-framed ComponentName, flags and userId, and reads back an optional
     * ProviderInfo.
     */
    @Override
    public final ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ProviderInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (component != null) {
                data.writeInt(1);
                component.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(10, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ProviderInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 11: the reply holds no presence marker and is decoded directly as a typed list of
     * ApplicationInfo, which is null if the receiver wrote a null list.
     */
    @Override
    public final List getInstalledPackages(int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(11, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(ApplicationInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 5: sends the name, targetSdk and uid as plain values, and reads back an optional
     * ApplicationInfo.
     */
    @Override
    public final ApplicationInfo getApplicationInfo(String componentName, int targetSdk, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ApplicationInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(targetSdk);
            data.writeInt(uid);
            this.binder.transact(5, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ApplicationInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 8: sends a marker-framed ComponentName, flags and userId. The reply is decoded with
     * ActivityInfo.CREATOR.
     */
    @Override
    public final ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ActivityInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (component != null) {
                data.writeInt(1);
                component.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(8, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ActivityInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 6: sends the name string, flags and uid, and reads back an optional PackageInfo.
     */
    @Override
    public final PackageInfo getPackageInfo(String componentName, int flags, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        PackageInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(flags);
            data.writeInt(uid);
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = PackageInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 14: sends a marker-framed intent, flags, resolvedType and userId. The reply is decoded
     * as a typed list of ResolveInfo.
     */
    @Override
    public final List queryIntentActivities(int flags, int userId, Intent intent, String resolvedType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeString(resolvedType);
            data.writeInt(userId);
            this.binder.transact(14, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 9: uses the same layout as code 8, with a marker-framed ComponentName, flags and
     * userId, and reads back an optional ActivityInfo.
     */
    @Override
    public final ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        ActivityInfo result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (component != null) {
                data.writeInt(1);
                component.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(9, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = ActivityInfo.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 12: sends flags and userId, and decodes the reply as a typed list using
     * PackageInfo.CREATOR.
     */
    @Override
    public final List getPreferredActivities(int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(12, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(PackageInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 19: writes the string before userId, and only checks the reply's status header.
     */
    @Override
    public final void clearApplicationData(int userId, String componentName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(userId);
            this.binder.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 15: sends a marker-framed intent, flags and userId, with no resolvedType, unlike the
     * other intent queries. The reply is a typed list of ResolveInfo.
     */
    @Override
    public final List queryIntentServices(Intent intent, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeInt(userId);
            this.binder.transact(15, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 13: like resolveIntent, this writes the marker 1 and then the Intent without a null
     * check, so intent must not be null. flags, resolvedType and userId follow.
     */
    @Override
    public final List queryIntentReceivers(int flags, int userId, Intent intent, String resolvedType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeInt(1);
            intent.writeToParcel(data, 0);
            data.writeInt(flags);
            data.writeString(resolvedType);
            data.writeInt(userId);
            this.binder.transact(13, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 26: sends userId then uid, and returns the reply's string array, which is null if the
     * receiver wrote a null array.
     */
    @Override
    public final String[] getPackagesForUid(int userId, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeInt(userId);
            data.writeInt(uid);
            this.binder.transact(26, data, reply, 0);
            reply.readException();
            return reply.createStringArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 16: the string goes first, then flags, userId and uid. The reply list is decoded with
     * ProviderInfo.CREATOR.
     */
    @Override
    public final List queryServices(int flags, int userId, int uid, String componentName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(flags);
            data.writeInt(userId);
            data.writeInt(uid);
            this.binder.transact(16, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(ProviderInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 18: sends the name, the string list, a marker-framed InstallOptions and then uid. A
     * non-zero reply marker means an InstallResult follows; otherwise null is returned.
     */
    @Override
    public final InstallResult installPackage(String componentName, List list, InstallOptions componentCache, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        InstallResult result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeStringList(list);
            if (componentCache != null) {
                data.writeInt(1);
                componentCache.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(uid);
            this.binder.transact(18, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                Parcelable.Creator creator = InstallResult.CREATOR;
                result = (InstallResult) creator.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 17: sends the name, a marker-framed InstallOptions and uid, and reads back an optional
     * InstallResult like installPackage.
     */
    @Override
    public final InstallResult deletePackage(String componentName, InstallOptions componentCache, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        InstallResult result = null;
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            if (componentCache != null) {
                data.writeInt(1);
                componentCache.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(uid);
            this.binder.transact(17, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                Parcelable.Creator creator = InstallResult.CREATOR;
                result = (InstallResult) creator.createFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 24: sends the name and uid. Any non-zero int in the reply counts as true.
     */
    @Override
    public final boolean isPackageAvailable(String componentName, int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.pm.IBPackageManagerService");
            data.writeString(componentName);
            data.writeInt(uid);
            this.binder.transact(24, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
