package app.hook;

/** Marks a Google account logout request (GoogleAccounts.removeGoogleAccounts); it carries no data. */
public final class LogoutRequest {
}
