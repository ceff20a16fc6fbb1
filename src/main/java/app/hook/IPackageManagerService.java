package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The engine's package service as its clients call it (PackageManagerProxy is its binder client;
 * callers also named it PackageManagerProxy2).
 */
public interface IPackageManagerService extends IInterface {
    void revokeRuntimePermission(int userId, String packageName) throws RemoteException;

    void clearApplicationData(int userId, String packageName) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) throws RemoteException;
    ResolveInfo resolveIntent(int flags, int userId, Intent intent, String resolvedType) throws RemoteException;
    ProviderInfo getProviderInfoByName(String componentName, int targetSdk, int uid) throws RemoteException;
    ResolveInfo queryIntentProviders(int flags, int userId, Intent intent, String resolvedType) throws RemoteException;
    ResolveInfo resolveService(int flags, int userId, Intent intent, String resolvedType) throws RemoteException;
    void grantRuntimePermission(int userId, String componentName) throws RemoteException;
    ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) throws RemoteException;
    List getInstalledPackages(int flags, int userId) throws RemoteException;
    ApplicationInfo getApplicationInfo(String componentName, int targetSdk, int uid) throws RemoteException;
    ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) throws RemoteException;
    PackageInfo getPackageInfo(String componentName, int flags, int uid) throws RemoteException;
    List queryIntentActivities(int flags, int userId, Intent intent, String resolvedType) throws RemoteException;
    ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) throws RemoteException;
    List getPreferredActivities(int flags, int userId) throws RemoteException;
    List queryIntentServices(Intent intent, int flags, int userId) throws RemoteException;
    List queryIntentReceivers(int flags, int userId, Intent intent, String resolvedType) throws RemoteException;
    String[] getPackagesForUid(int userId, int uid) throws RemoteException;
    List queryServices(int flags, int userId, int uid, String componentName) throws RemoteException;
    InstallResult installPackage(String componentName, List list, InstallOptions componentCache, int uid) throws RemoteException;
    InstallResult deletePackage(String componentName, InstallOptions componentCache, int uid) throws RemoteException;
    boolean isPackageAvailable(String componentName, int uid) throws RemoteException;
}
