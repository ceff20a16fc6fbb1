package app.hook;

import android.content.pm.PackageParser;

/** An intent filter of a guest activity or receiver, with the component it leads to. */
public final class ActivityIntentFilter extends IntentFilterInfo {
    public final ActivityComponent component;

    public ActivityIntentFilter(PackageParser.ActivityIntentInfo info, ActivityComponent component) {
        super(info);
        this.component = component;
    }
}
