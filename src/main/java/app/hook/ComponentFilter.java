package app.hook;

import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** An intent filter of a guest component as written to a parcel: the filter, then its label and icon. */
public final class ComponentFilter extends IntentFilterInfo implements Parcelable {
    public static final Parcelable.Creator<ComponentFilter> CREATOR = new Parcelable.Creator<ComponentFilter>() {
        @Override
        public ComponentFilter createFromParcel(Parcel in) {
            return new ComponentFilter(in);
        }

        @Override
        public ComponentFilter[] newArray(int size) {
            return new ComponentFilter[size];
        }
    };

    public ComponentFilter(IntentFilterInfo other) {
        super(other);
    }

    public ComponentFilter(Parcel in) {
        this.filter = IntentFilter.CREATOR.createFromParcel(in);
        this.isDefault = in.readInt() != 0;
        this.labelRes = in.readInt();
        this.nonLocalizedLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.icon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        filter.writeToParcel(dest, flags);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(labelRes);
        TextUtils.writeToParcel(nonLocalizedLabel, dest, flags);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
