package app.hook;

import android.content.pm.PackageParser;

/** An intent filter of a guest content provider (ProviderRecord.filters). */
public final class ProviderFilter extends IntentFilterInfo {
    public ProviderFilter(PackageParser.ProviderIntentInfo info) {
        super(info);
    }

    public ProviderFilter(ComponentFilter filter) {
        super(filter);
    }
}
