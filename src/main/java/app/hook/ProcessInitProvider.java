package app.hook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import base.jy.space.core.gamecompat.GamePatchRuntime;

public abstract class ProcessInitProvider extends ContentProvider {
  @Override
  public final Bundle call(String method, String arg, Bundle extras) {
    // Only this method name is handled. Every other call goes to the superclass.
    if (method.equals("_Black_|_init_process_")) {
      ParcelData config = this.readConfig(extras);
      // The config is read from the byte form first, then from the parcelable form.
      if (config == null) {
        extras.setClassLoader(ParcelData.class.getClassLoader());
        config = extras.getParcelable("BlackBox_client_config");
      }

      ProcessInfo thread;
      try {
        thread = ProcessInfo.current();
      } catch (Exception e) {
        LogUtil.warn("DrataLorCore", "BActivityThread.currentActivityThread() failed, returning null", e);
        thread = null;
      }
      synchronized (ProcessInfo.LOCK) {
        // A process already bound to a different package rejects the init by throwing.
        // Re-initializing for the same package overwrites the config.
        if (thread.config != null && !thread.config.packageName.equals(config.packageName)) {
          throw new RuntimeException("reject init process: " + config.processName + ", this process is : " + thread.config.processName);
        }

        thread.config = config;
        // The process profile is applied while LOCK is held, right after the config is set.
        GamePatchRuntime.applyProcessProfile(config.packageName);

        try {
          ((IBinder) thread).linkToDeath(new DeathWatcher(thread, thread), 0);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      Bundle result = new Bundle();
      ProcessInfo client = null;
      try {
        client = ProcessInfo.current();
      } catch (Exception e) {
        LogUtil.warn("DrataLorCore", "BActivityThread.currentActivityThread() failed, returning null", e);
      }
      // The caller receives this process's client binder under this key.
      BundleUtils.putBinder(result, "_Black_|_client_", client);
      return result;
    } else {
      return super.call(method, arg, extras);
    }
  }

  /**
   * The bytes must hold two strings and then five ints, in exactly this order. Any other order
   * shifts every field.
   */
  private ParcelData readConfig(Bundle extras) {
    byte[] bytes = extras.getByteArray("BlackBox_client_config_bytes");
    ParcelData config;
    if (bytes == null) {
      config = null;
    } else {
      Parcel parcel = Parcel.obtain();

      try {
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        config = new ParcelData();
        config.packageName = parcel.readString();
        config.processName = parcel.readString();
        config.pid = parcel.readInt();
        config.uid = parcel.readInt();
        config.virtualPid = parcel.readInt();
        config.virtualUid = parcel.readInt();
        config.userId = parcel.readInt();
      } finally {
        // The parcel is recycled even if reading fails.
        parcel.recycle();
      }
    }

    if (config != null) {
      // The token binder is attached only when a config was parsed from bytes.
      config.token = BundleUtils.getBinder(extras, "BlackBox_client_config_token");
    }

    return config;
  }

  @Override
  public final boolean onCreate() {
    return false;
  }

  @Override
  public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public final String getType(Uri uri) {
    return null;
  }

  @Override
  public final Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public final int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
