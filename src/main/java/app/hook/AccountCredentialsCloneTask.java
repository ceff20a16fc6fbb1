/*
 * Runs an account-manager session that, once the authenticator is ready, reads one user's accounts
 * and asks the authenticator to add the stored target account from the options bundle. The
 * constructor passes the response, session and type data to the base session with three false
 * flags and zero. It keeps its own context, target account, user and options for the ready
 * callback.
 */
package app.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

public final class AccountCredentialsCloneTask extends AccountAuthenticatorSession {
    public final AccountContext service;
    public final Account account;
    public final int userId;
    public final Bundle options;

    public AccountCredentialsCloneTask(AccountContext authenticatorResponse, AccountSession service, IAccountManagerResponse account, String accountType, String accountName, Account packageName, int userId, Bundle authenticator) {
        super(authenticatorResponse, service, account, accountType, false, false, accountName, false, 0);
        this.service = authenticatorResponse;
        this.account = packageName;
        this.userId = userId;
        this.options = authenticator;
    }

    @Override
    public String describeSession(long time) {
        // Appends the operation label and the target account's type, e.g. the base text followed
        // by ", getAccountCredentialsForClone, com.google".
        return super.describeSession(time) + ", getAccountCredentialsForClone, " + this.account.type;
    }

    @Override
    public void onAuthenticatorReady() throws RemoteException {
        AccountContext service = this.service;
        int userId = this.userId;
        String packageName = service.context.getPackageName();
        AccountSession session = service.getAccountSession(userId);
        // The caller's package is checked against the "com.google" type before any account is
        // read.
        service.checkAccountType(session, "com.google", packageName);
        Account[] accounts = null;
        // The account array is copied out under the session lock, so the scan below runs without
        // holding it.
        synchronized (session.lock) {
            accounts = session.getAccounts();
        }
        AccountContext.logAccountAccess("getAccounts", null, packageName, accounts, session);
        for (Account account : accounts) {
            // Only an exact match hands the stored account and options to the authenticator; with
            // no match the method returns without calling it.
            if (account.equals(this.account)) {
                this.authenticator.addAccountFromCredentials(this, this.account, this.options);
                return;
            }
        }
    }
}
