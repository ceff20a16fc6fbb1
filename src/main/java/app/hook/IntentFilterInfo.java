package app.hook;

import android.content.IntentFilter;
import android.content.pm.PackageParser;

/** One intent filter of a guest component, with the label and icon its resolve results carry. */
public class IntentFilterInfo {
    public IntentFilter filter;
    public boolean isDefault;
    public int labelRes;
    public CharSequence nonLocalizedLabel;
    public int icon;

    public IntentFilterInfo(PackageParser.IntentInfo info) {
        this.filter = info;
        this.isDefault = info.hasDefault;
        this.labelRes = info.labelRes;
        this.nonLocalizedLabel = info.nonLocalizedLabel;
        this.icon = info.icon;
    }

    public IntentFilterInfo(IntentFilterInfo other) {
        this.filter = other.filter;
        this.isDefault = other.isDefault;
        this.labelRes = other.labelRes;
        this.nonLocalizedLabel = other.nonLocalizedLabel;
        this.icon = other.icon;
    }

    protected IntentFilterInfo() {
    }
}
