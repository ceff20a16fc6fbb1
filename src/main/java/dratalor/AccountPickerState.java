package dratalor;

import java.util.HashMap;

/**
 * The Google account pickers the instrumentation watches: per picker class, the Google account
 * count it was last seen with, and the classes flagged for a recreate after that count changed.
 * Both maps are guarded by this class's lock.
 */
public final class AccountPickerState {
    /** The GMS account chip picker (the stock name of the compatibility records' chip picker). */
    public static final String ACCOUNT_CHIP_PICKER = "com.google.android.gms.common.account.OriginalAccountChipAccountPickerActivity";
    public static final HashMap<String, Integer> accountCounts = new HashMap<>();
    public static final HashMap<String, Boolean> refreshed = new HashMap<>();

    private AccountPickerState() {
    }

    public static boolean isTracked(String className) {
        return ACCOUNT_CHIP_PICKER.equals(className);
    }
}
