package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The write order must match the Parcel constructor: flags, componentInfo, the two typed lists,
 * then providerInfo.
 */
public final class ResultPacket implements Parcelable {
  public static final Parcelable.Creator<ResultPacket> CREATOR = new Parcel4Creator();
  public int flags;
  public ComponentInfo componentInfo;
  public List activityInfos;
  public List serviceInfos;
  public PermissionCheckResult providerInfo;

  public ResultPacket() {
  }

  public ResultPacket(Parcel parcel) {
    this.flags = parcel.readInt();
    this.componentInfo = (ComponentInfo) ParcelableMapUtils.readParcelable(parcel, ComponentInfo.CREATOR);
    this.activityInfos = parcel.createTypedArrayList(ComponentInfo.CREATOR);
    this.serviceInfos = parcel.createTypedArrayList(ComponentInfo.CREATOR);
    this.providerInfo = (PermissionCheckResult) ParcelableMapUtils.readParcelable(parcel,
        PermissionCheckResult.CREATOR);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int parcelFlags) {
    parcel.writeInt(this.flags);
    // A null object is written as a single 0 marker. Otherwise 1 is written, followed by the
    // object.
    if (this.componentInfo == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      this.componentInfo.writeToParcel(parcel, parcelFlags);
    }

    parcel.writeTypedList(this.activityInfos);
    parcel.writeTypedList(this.serviceInfos);
    if (this.providerInfo == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      this.providerInfo.writeToParcel(parcel, parcelFlags);
    }

  }
}
