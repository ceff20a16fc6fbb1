/*
 * Grants access only when the caller is "com.android.vending", target and account name are
 * "com.google.android.gms", the account type is positive, the token is exactly "com.google", and
 * the token type contains "games" or "drive_appfolder" in any letter case.
 */
package app.hook;

import java.util.Locale;

public abstract class PlayGamesAccessChecker {
    public static boolean isGamesAccessAllowed(String callingPkg, String targetPkg, String accountName, int accountType, String authToken, String authTokenType) {
        if (!"com.android.vending".equals(callingPkg) || !"com.google.android.gms".equals(targetPkg) || !"com.google.android.gms".equals(accountName) || accountType <= 0 || !"com.google".equals(authToken) || authTokenType == null) {
            return false;
        }
        // Locale.US keeps lowercasing the same whatever the device locale; for example
        // "Games.Read" becomes "games.read" and passes.
        Locale locale = Locale.US;
        String lowerCase = authTokenType.toLowerCase(locale);
        if (!lowerCase.contains("games")) {
            if (!lowerCase.contains("drive_appfolder")) {
                return false;
            }
        }
        return true;
    }
}
