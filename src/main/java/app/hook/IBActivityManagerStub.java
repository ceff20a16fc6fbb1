/*
 * Server side of a Binder interface for a virtual activity manager. Each numbered transaction is
 * unmarshalled from the incoming Parcel and sent to the matching method on this object cast to
 * IBActivityManagerImpl; the result is then marshalled into the reply. Each handled code writes
 * writeNoException before any result, which the client reads first. Codes 1 to 33 and the
 * interface query are handled here; the rest go to Binder's default handling. Because of the cast,
 * an instance that is not an IBActivityManagerImpl fails with ClassCastException on any handled
 * call.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class IBActivityManagerStub extends Binder implements IBActivityManagerService {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public IBActivityManagerStub() {
        // Registers this object as the local implementation for the descriptor, so
        // queryLocalInterface with the same descriptor returns it within the same process.
        attachInterface(this, "base.jy.space.core.system.am.IBActivityManagerService");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Only user transaction codes, from FIRST_CALL_TRANSACTION (1) to LAST_CALL_TRANSACTION
        // (0xFFFFFF), must carry the interface token; system codes such as the interface query
        // skip this check.
        if (code >= 1 && code <= 16777215) {
            parcel.enforceInterface("base.jy.space.core.system.am.IBActivityManagerService");
        }
        // 1598968902 is Binder.INTERFACE_TRANSACTION; the reply is only the descriptor string,
        // with no exception header.
        if (code == 1598968902) {
            reply.writeString("base.jy.space.core.system.am.IBActivityManagerService");
            return true;
        }
        // Each case reads arguments in exactly the order the client wrote them. Changing one read
        // order here without changing the client shifts every later field of that transaction.
        switch (code) {
            case 1: {
                String packageName = parcel.readString();
                String processName = parcel.readString();
                int userId = parcel.readInt();
                // Arguments arrive as package, process, user, but the impl takes package, user,
                // process.
                ParcelData contentProviderExternal = ((IBActivityManagerImpl) this).getContentProviderExternal(packageName, userId, processName);
                reply.writeNoException();
                // Nullable results use a presence flag: 1 followed by the object written with flag
                // 1 (PARCELABLE_WRITE_RETURN_VALUE), or a lone 0. Cases 6, 8, 27 and 32 follow the
                // same pattern.
                if (contentProviderExternal != null) {
                    reply.writeInt(1);
                    contentProviderExternal.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 2: {
                String packageName = parcel.readString();
                String processName = parcel.readString();
                int userId = parcel.readInt();
                // Stopping a process goes straight to the ProcessManager singleton instead of
                // through this object.
                ProcessManager.INSTANCE.stopProcess(packageName, userId, processName);
                reply.writeNoException();
                return true;
            }
            case 3: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).setRequestedOrientation(userId, intent);
                reply.writeNoException();
                return true;
            }
            case 4: {
                int userId = parcel.readInt();
                // Here the Intent and the Bundle are read behind an inline presence int, so either
                // may be null. A zero flag means no object bytes follow.
                Intent intent = parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : null;
                String resolvedType = parcel.readString();
                IBinder resultTo = parcel.readStrongBinder();
                String resultWho = parcel.readString();
                int requestCode = parcel.readInt();
                int launchFlags = parcel.readInt();
                Bundle bundle = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                // The impl's argument order differs from the wire order, so values are matched by
                // name. The int result follows the exception header.
                int result = ((IBActivityManagerImpl) this).startActivity(userId, requestCode, launchFlags, intent, bundle, resultTo, resolvedType, resultWho);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 5: {
                int userId = parcel.readInt();
                // createTypedArray and createStringArray return null when the client wrote a null
                // array.
                Intent[] intents = parcel.createTypedArray(Intent.CREATOR);
                String[] resolvedTypes = parcel.createStringArray();
                IBinder resultTo = parcel.readStrongBinder();
                Bundle bundle = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                ((IBActivityManagerImpl) this).startActivities(userId, intents, resolvedTypes, resultTo, bundle);
                reply.writeNoException();
                // The reply carries a constant 0 whatever startActivities did.
                reply.writeInt(0);
                return true;
            }
            case 6: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                String resolvedType = parcel.readString();
                // The boolean travels as an int, so any nonzero value reads as true.
                boolean requireForeground = parcel.readInt() != 0;
                int userId = parcel.readInt();
                ComponentName startService = ((IBActivityManagerImpl) this).startService(intent, resolvedType, requireForeground, userId);
                reply.writeNoException();
                if (startService != null) {
                    reply.writeInt(1);
                    startService.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 7: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                String resolvedType = parcel.readString();
                int userId = parcel.readInt();
                int serviceType = ((IBActivityManagerImpl) this).getServiceType(intent, resolvedType, userId);
                reply.writeNoException();
                reply.writeInt(serviceType);
                return true;
            }
            case 8: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                IBinder caller = parcel.readStrongBinder();
                String resolvedType = parcel.readString();
                int userId = parcel.readInt();
                Parcelable resolveIntent = ((IBActivityManagerImpl) this).resolveIntent(intent, caller, resolvedType, userId);
                reply.writeNoException();
                if (resolveIntent != null) {
                    reply.writeInt(1);
                    resolveIntent.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 9: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).moveTaskToBack(userId, token);
                reply.writeNoException();
                return true;
            }
            case 10: {
                ComponentName componentName = (ComponentName) ParcelReader.readTypedObject(parcel, ComponentName.CREATOR);
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).serviceDoneExecuting(componentName, token, userId);
                reply.writeNoException();
                return true;
            }
            case 11: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).finishActivity(userId, intent);
                reply.writeNoException();
                return true;
            }
            case 12: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                int userId = parcel.readInt();
                ActivityResolveInfo activityInfo = ((IBActivityManagerImpl) this).getActivityInfo(userId, intent);
                reply.writeNoException();
                if (activityInfo != null) {
                    reply.writeInt(1);
                    // ActivityResolveInfo is flattened field by field: flag 1, taskId, userId,
                    // then the info parcelable. The client must read back in that order.
                    reply.writeInt(activityInfo.taskId);
                    reply.writeInt(activityInfo.userId);
                    reply.writeParcelable(activityInfo.info, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 13: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).setServiceForeground(userId, intent);
                reply.writeNoException();
                return true;
            }
            case 14: {
                ProviderInfo providerInfo = (ProviderInfo) ParcelReader.readTypedObject(parcel, ProviderInfo.CREATOR);
                // Case 14 reads only a ProviderInfo; no userId travels with it.
                IBinder contentProvider = ((IBActivityManagerImpl) this).getContentProvider(providerInfo);
                reply.writeNoException();
                // writeStrongBinder accepts null, so binder results carry no presence flag; case
                // 16 works the same way.
                reply.writeStrongBinder(contentProvider);
                return true;
            }
            case 15: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                String resolvedType = parcel.readString();
                int userId = parcel.readInt();
                Intent resolveActivity = ((IBActivityManagerImpl) this).resolveActivity(intent, resolvedType, userId);
                reply.writeNoException();
                // The presence flag is always 1 here, so the client always expects an Intent to
                // follow.
                reply.writeInt(1);
                resolveActivity.writeToParcel(reply, 1);
                return true;
            }
            case 16: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                String resolvedType = parcel.readString();
                int userId = parcel.readInt();
                IBinder binder = ((IBActivityManagerImpl) this).bindService(intent, resolvedType, userId);
                reply.writeNoException();
                reply.writeStrongBinder(binder);
                return true;
            }
            case 17: {
                int userId = parcel.readInt();
                IBinder token = parcel.readStrongBinder();
                IBinder binder = parcel.readStrongBinder();
                ((IBActivityManagerImpl) this).publishService(userId, token, binder);
                reply.writeNoException();
                return true;
            }
            // Cases 18 to 20 each read one binder token and reply with only the exception header.
            case 18:
                ((IBActivityManagerImpl) this).activityPaused(parcel.readStrongBinder());
                reply.writeNoException();
                return true;
            case 19:
                ((IBActivityManagerImpl) this).activityIdle(parcel.readStrongBinder());
                reply.writeNoException();
                return true;
            case 20:
                ((IBActivityManagerImpl) this).unbindFinished(parcel.readStrongBinder());
                reply.writeNoException();
                return true;
            case 21: {
                String packageName = parcel.readString();
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).getUserRecord(userId).packages.removePackage(packageName, userId);
                reply.writeNoException();
                return true;
            }
            case 22: {
                String packageName = parcel.readString();
                int userId = parcel.readInt();
                RunningProcessList processList = ((IBActivityManagerImpl) this).getProcessList(userId, packageName);
                reply.writeNoException();
                // Flag 1 is always written, followed by the list from the returned holder via
                // writeTypedList; case 23 writes its services list the same way.
                reply.writeInt(1);
                reply.writeTypedList(processList.runningProcesses);
                return true;
            }
            case 23: {
                String packageName = parcel.readString();
                int userId = parcel.readInt();
                RunningServiceList packageList = ((IBActivityManagerImpl) this).getPackageList(userId, packageName);
                reply.writeNoException();
                reply.writeInt(1);
                reply.writeTypedList(packageList.services);
                return true;
            }
            case 24: {
                Intent intent = (Intent) ParcelReader.readTypedObject(parcel, Intent.CREATOR);
                BroadcastReceiverRecord record;
                // The receiver record sits behind an explicit presence int, so a null record is
                // allowed.
                if (parcel.readInt() != 0) {
                    record = (BroadcastReceiverRecord) BroadcastReceiverRecord.CREATOR.createFromParcel(parcel);
                } else {
                    record = null;
                }
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).registerReceiver(intent, record, userId);
                reply.writeNoException();
                return true;
            }
            case 25:
                ((IBActivityManagerImpl) this).unregisterReceiver((BroadcastReceiverRecord) ParcelReader.readTypedObject(parcel, BroadcastReceiverRecord.CREATOR));
                reply.writeNoException();
                return true;
            case 26: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                String callingPackage = ((IBActivityManagerImpl) this).getCallingPackage(userId, token);
                reply.writeNoException();
                // writeString carries a null package as a null string, so no presence flag is
                // needed; case 29 does the same.
                reply.writeString(callingPackage);
                return true;
            }
            case 27: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                ComponentName componentForToken = ((IBActivityManagerImpl) this).getComponentForToken(userId, token);
                reply.writeNoException();
                if (componentForToken != null) {
                    reply.writeInt(1);
                    componentForToken.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 28: {
                IBinder sender = parcel.readStrongBinder();
                String packageName = parcel.readString();
                int buid = parcel.readInt();
                int type = parcel.readInt();
                Intent intent = parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : null;
                int userId = parcel.readInt();
                ((IBActivityManagerImpl) this).finishReceiver(sender, packageName, buid, type, intent, userId);
                reply.writeNoException();
                return true;
            }
            case 29: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                String packageForToken = ((IBActivityManagerImpl) this).getPackageForToken(userId, token);
                reply.writeNoException();
                reply.writeString(packageForToken);
                return true;
            }
            case 30: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                int taskId = ((IBActivityManagerImpl) this).getTaskForToken(userId, token);
                reply.writeNoException();
                reply.writeInt(taskId);
                return true;
            }
            case 31: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                int result = ((IBActivityManagerImpl) this).attachApplication(userId, token);
                reply.writeNoException();
                // The int from attachApplication is written back unchanged.
                reply.writeInt(result);
                return true;
            }
            case 32: {
                IBinder token = parcel.readStrongBinder();
                int userId = parcel.readInt();
                Intent callingIntent = ((IBActivityManagerImpl) this).getCallingIntent(userId, token);
                reply.writeNoException();
                if (callingIntent != null) {
                    reply.writeInt(1);
                    callingIntent.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 33: {
                // No arguments are read. The ParcelableSize is flattened as flag 1, width, height,
                // depth and name, in that order.
                ParcelableSize processInfo = ((IBActivityManagerImpl) this).getProcessInfo();
                reply.writeNoException();
                reply.writeInt(1);
                reply.writeInt(processInfo.width);
                reply.writeInt(processInfo.height);
                reply.writeInt(processInfo.depth);
                reply.writeString(processInfo.name);
                return true;
            }
            default:
                // Binder.onTransact handles the remaining system codes and returns false for
                // unknown ones.
                return super.onTransact(code, parcel, reply, flags);
        }
    }
}
