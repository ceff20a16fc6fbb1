package app.hook;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.storage.StorageVolume;

public interface StorageVolumeAidl extends IInterface {

    StorageVolume[] getStorageVolumes(int i, int i2, int i3, String str) throws RemoteException;

    Uri getUriForFile(String str) throws RemoteException;
}
