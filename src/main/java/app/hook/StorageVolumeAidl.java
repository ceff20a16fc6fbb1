/*
 * Binder interface that looks up storage volumes by uid, flags, user and package, and maps a file
 * path to a Uri; both calls may throw RemoteException.
 */
package app.hook;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.storage.StorageVolume;

public interface StorageVolumeAidl extends IInterface {

    StorageVolume[] getStorageVolumes(int uid, int flags, int userId, String packageName) throws RemoteException;

    Uri getUriForFile(String path) throws RemoteException;
}
