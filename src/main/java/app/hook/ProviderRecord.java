/*
 * Builds a provider component record, either from a parsed package's provider or from a Parcel,
 * keeping the ProviderInfo and wrapping each intent filter as a ProviderFilter in the inherited
 * filters list.
 */
package app.hook;

import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.os.Parcel;

import java.util.ArrayList;

public final class ProviderRecord extends ComponentHolder {

    public final ProviderInfo providerInfo;

    public ProviderRecord(PackageParser.Provider provider) {
        super(provider);
        this.providerInfo = provider.info;
        ArrayList<PackageParser.ProviderIntentInfo> list = provider.intents;
        // Without intents, filters keeps whatever the superclass constructor left in it.
        if (list != null) {
            this.filters = new ArrayList<>(list.size());
            for (PackageParser.ProviderIntentInfo intentInfo : provider.intents) {
                this.filters.add(new ProviderFilter(intentInfo));
            }
        }
    }

    public ProviderRecord(Parcel parcel) {
        super(parcel);
        this.providerInfo = (ProviderInfo) parcel.readParcelable(ProviderInfo.class.getClassLoader());
        int readInt = parcel.readInt();
        // A negative count gives an empty list instead of an ArrayList exception, and the loop
        // reads nothing. Superclass data, ProviderInfo, count and filters must be read in the
        // order they were written.
        this.filters = new ArrayList<>(Math.max(readInt, 0));
        for (; readInt > 0; readInt--) {
            ComponentFilter filter = (ComponentFilter) ParcelableMapUtils.readParcelable(parcel, ComponentFilter.CREATOR);
            this.filters.add(new ProviderFilter(filter));
        }
    }
}
