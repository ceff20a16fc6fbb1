package app.hook;

import android.content.pm.ParceledListSlice;

import java.util.List;

/** Package-manager queries answer a ParceledListSlice on Android N and later (FeatureFlags). */
public final class ParceledListFactory {
    private ParceledListFactory() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object createParceledList(List list) {
        return new ParceledListSlice(list);
    }
}
