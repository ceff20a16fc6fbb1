package app.hook;

import android.accounts.Account;

import java.util.LinkedHashMap;

/** The accounts of one space user; read and change them under lock. */
public final class AccountSession {
    public final int userId;
    public final Object lock = new Object();
    public final LinkedHashMap<Account, AccountRecord> records = new LinkedHashMap<>();

    public AccountSession(int userId) {
        this.userId = userId;
    }

    public AccountRecord getRecord(Account account) {
        synchronized (lock) {
            return records.get(account);
        }
    }

    public Account[] getAccounts() {
        synchronized (lock) {
            return records.keySet().toArray(new Account[0]);
        }
    }
}
