package app.hook;

/**
 * Describes a calling package and the Google sign-in components it targets. Every component name
 * goes through valueOrDefault with the stock Google Play services name as the default.
 */
public final class CallerRecord {
    public final String packageName, gmsPackageName, signInActivity, chooseAccountActivity, chipPickerActivity;
    public final boolean flagOne, flagTwo, flagThree;

    public CallerRecord(String packageName, String gmsPackageName, String signInActivity, String chooseAccountActivity, String chipPickerActivity, boolean flagOne, boolean flagTwo, boolean flagThree) {
        // The package name is trimmed, so a null packageName throws NullPointerException here.
        this.packageName = packageName.trim();
        this.gmsPackageName = SignInPrefsTracker.valueOrDefault(gmsPackageName, "com.google.android.gms");
        this.signInActivity = SignInPrefsTracker.valueOrDefault(signInActivity, "com.google.android.gms.auth.api.signin.ui.SignInActivity");
        this.chooseAccountActivity = SignInPrefsTracker.valueOrDefault(chooseAccountActivity, "com.google.android.gms.common.account.CHOOSE_ACCOUNT_USERTILE");
        this.chipPickerActivity = SignInPrefsTracker.valueOrDefault(chipPickerActivity, "com.google.android.gms.common.account.OriginalAccountChipAccountPickerActivity");
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }
}
