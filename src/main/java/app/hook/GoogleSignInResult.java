package app.hook;

import android.content.Intent;

/** Outcome of a Google sign-in request (GoogleAccounts.loginGoogleAccount): success, a message and the sign-in Intent, if any. */
public final class GoogleSignInResult {
    public final boolean success;
    public final String message;
    public final Intent intent;

    public GoogleSignInResult(boolean success, String message, Intent intent) {
        this.success = success;
        this.message = message;
        this.intent = intent;
    }
}
