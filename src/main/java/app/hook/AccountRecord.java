package app.hook;

import android.accounts.Account;
import android.os.Bundle;

/** One account of a space user, with its password, user data and last-update time. */
public final class AccountRecord {
    public final Account account;
    public String password;
    public final Bundle userData;
    public long timestamp;

    public AccountRecord(Account account, String password, Bundle userData) {
        this.account = account;
        this.password = password;
        this.userData = userData == null ? new Bundle() : new Bundle(userData);
        this.timestamp = System.currentTimeMillis();
    }
}
