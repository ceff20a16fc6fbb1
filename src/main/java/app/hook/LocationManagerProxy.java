package app.hook;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder client for the location manager service. Each method writes the interface token first,
 * then its arguments in the exact order the service reads them, under a fixed transaction code.
 */
public final class LocationManagerProxy implements ModuleManagerService {
   public final IBinder remote;

   public LocationManagerProxy(IBinder remote) {
      this.remote = remote;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   @Override
   public final PermissionCheckResult getRelease(int userId, String packageName) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      PermissionCheckResult result;
      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeInt(userId);
         data.writeString(packageName);
         // Code 14 must match the service's numbering, or a different remote method runs.
         this.remote.transact(14, data, reply, 0);
         // Rethrows any exception the service wrote, before any result is read.
         reply.readException();
         // A leading int marks whether a PermissionCheckResult follows. A value of 0 means the
         // service returned null.
         if (reply.readInt() != 0) {
            result = (PermissionCheckResult)PermissionCheckResult.CREATOR.createFromParcel(reply);
         } else {
            result = null;
         }
      } finally {
         // Both parcels return to the pool even when transact or reading throws.
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   @Override
   public final ComponentInfo getStatus(int userId, String packageName) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      ComponentInfo result;
      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeInt(userId);
         data.writeString(packageName);
         this.remote.transact(11, data, reply, 0);
         reply.readException();
         // The same presence flag as in getRelease, here guarding a ComponentInfo.
         if (reply.readInt() != 0) {
            result = (ComponentInfo)ComponentInfo.CREATOR.createFromParcel(reply);
         } else {
            result = null;
         }
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   @Override
   public final List getRules(int userId, String packageName) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeInt(userId);
         data.writeString(packageName);
         this.remote.transact(12, data, reply, 0);
         reply.readException();
         // The reply is read as a typed ComponentInfo list, with no separate presence flag.
         return reply.createTypedArrayList(ComponentInfo.CREATOR);
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public final int getVersion(int userId, String packageName) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      int version;
      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeInt(userId);
         data.writeString(packageName);
         this.remote.transact(1, data, reply, 0);
         reply.readException();
         // The version is the int that follows the exception header.
         version = reply.readInt();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return version;
   }

   @Override
   public final List getInstalledModules(int userId, String packageName) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeInt(userId);
         data.writeString(packageName);
         this.remote.transact(6, data, reply, 0);
         reply.readException();
         return reply.createTypedArrayList(ComponentInfo.CREATOR);
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public final void notifyBinder(IBinder binder, String packageName, int userId) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         // Argument order here is binder, package name, user id, unlike the calls above.
         data.writeStrongBinder(binder);
         data.writeString(packageName);
         data.writeInt(userId);
         this.remote.transact(17, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public final void registerBinder(IBinder binder) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("base.jy.space.core.system.location.IBLocationManagerService");
         data.writeStrongBinder(binder);
         // Only the binder is sent, and there is no result beyond a possible exception.
         this.remote.transact(18, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }
}
