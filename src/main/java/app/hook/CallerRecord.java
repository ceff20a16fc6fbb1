package app.hook;

/**
 * Describes a calling package and the Google sign-in components it targets. Every component name
 * goes through valueOrDefault with the stock Google Play services name as the default. clearPrefs
 * (selectedAccountPrefs) clears GMS's selected-account prefs when the sign-in activity ends,
 * killProcess (killProcessOnDestroy) then ends the process.
 */
public final class CallerRecord {
    public final String packageName, gmsPackageName, signInActivity, chooseAccountActivity, chipPickerActivity;
    public final boolean clearPrefs, flagTwo, killProcess;

    public CallerRecord(String packageName, String gmsPackageName, String signInActivity, String chooseAccountActivity, String chipPickerActivity, boolean clearPrefs, boolean flagTwo, boolean killProcess) {
        // The package name is trimmed, so a null packageName throws NullPointerException here.
        this.packageName = packageName.trim();
        this.gmsPackageName = SignInPrefsTracker.valueOrDefault(gmsPackageName, "com.google.android.gms");
        this.signInActivity = SignInPrefsTracker.valueOrDefault(signInActivity, "com.google.android.gms.auth.api.signin.ui.SignInActivity");
        this.chooseAccountActivity = SignInPrefsTracker.valueOrDefault(chooseAccountActivity, "com.google.android.gms.common.account.CHOOSE_ACCOUNT_USERTILE");
        this.chipPickerActivity = SignInPrefsTracker.valueOrDefault(chipPickerActivity, "com.google.android.gms.common.account.OriginalAccountChipAccountPickerActivity");
        this.clearPrefs = clearPrefs;
        this.flagTwo = flagTwo;
        this.killProcess = killProcess;
    }
}
