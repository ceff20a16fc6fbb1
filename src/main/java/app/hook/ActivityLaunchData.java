package app.hook;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

/** What a guest process needs to launch one guest activity: the guest's intent and its ActivityInfo. */
public final class ActivityLaunchData implements Parcelable {
    public static final Parcelable.Creator<ActivityLaunchData> CREATOR = new Parcelable.Creator<ActivityLaunchData>() {
        @Override
        public ActivityLaunchData createFromParcel(Parcel in) {
            ActivityLaunchData data = new ActivityLaunchData();
            data.intent = in.readTypedObject(Intent.CREATOR);
            data.activityInfo = in.readTypedObject(ActivityInfo.CREATOR);
            data.userId = in.readInt();
            return data;
        }

        @Override
        public ActivityLaunchData[] newArray(int size) {
            return new ActivityLaunchData[size];
        }
    };

    public Intent intent;
    public ActivityInfo activityInfo;
    public int userId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(intent, flags);
        dest.writeTypedObject(activityInfo, flags);
        dest.writeInt(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
