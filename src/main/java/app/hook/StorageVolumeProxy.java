package app.hook;

import android.os.RemoteException;
import android.os.storage.StorageVolume;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageVolumeProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // With no arguments, the volume list comes from the virtual storage service for the
        // calling uid and user, with flags 0.
        if (args == null) {
            JYBoxCore core = JYBoxCore.instance;
            EngineServiceClient storageService = VirtualServices.storageService;
            int callingUid = ProcessInfo.getCallingUid();
            int callingUserId = ProcessInfo.getCallingUserId();
            StorageVolume[] volumes;
            try {
                volumes = ((StorageVolumeAidl) storageService.getService()).getStorageVolumes(callingUid, 0, callingUserId, null);
            } catch (RemoteException e) {
                e.printStackTrace();
                volumes = new StorageVolume[0];
            }
            return volumes != null ? volumes : method.invoke(proxy, args);
        }
        try {
            // Arguments are expected as (userId, packageName, flags). A wrong type or a short
            // array is caught below and the call goes to the host unchanged.
            int userId = ((Integer) args[0]);
            String packageName = (String) args[1];
            int flags = ((Integer) args[2]);
            JYBoxCore core = JYBoxCore.instance;
            EngineServiceClient storageService = VirtualServices.storageService;
            int callingUserId = ProcessInfo.getCallingUserId();
            StorageVolume[] volumes;
            try {
                volumes = ((StorageVolumeAidl) storageService.getService()).getStorageVolumes(userId, flags, callingUserId, packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
                volumes = new StorageVolume[0];
            }
            return volumes != null ? volumes : method.invoke(proxy, args);

        } catch (Throwable e) {
            return method.invoke(proxy, args);
        }
    }
}
