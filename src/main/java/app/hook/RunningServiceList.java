package app.hook;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The running services of a guest package as the engine's activity manager reports them: over a
 * binder it travels as the typed list of the services.
 */
public final class RunningServiceList implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator();

    public List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    public RunningServiceList() {
    }

    public RunningServiceList(Parcel parcel) {
        this.services = parcel.createTypedArrayList(ActivityManager.RunningServiceInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(services);
    }
}
