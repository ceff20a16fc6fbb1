/*
 * Binder callback that receives the result of an account-manager session. It converts the bundle's
 * accounts array to Account[], logs it, and hands it to the owning AccountContext. The type, token
 * type, features and session id captured at construction travel with it. Errors reported through
 * onError are dropped, so the owner gets no reply in that case.
 */
package app.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.Parcelable;

public final class AccountResultCallback extends IAccountManagerResponse.Stub {
    public final AccountContext owner;
    public final String accountType;
    public final String authTokenType;
    public final AccountSession callback;
    public final IAccountManagerResponse response;
    public final String[] features;
    public final int sessionId;

    public AccountResultCallback(
            AccountContext owner,
            String accountType,
            String authTokenType,
            AccountSession callback,
            IAccountManagerResponse response,
            String[] features,
            int sessionId
    ) {
        this.owner = owner;
        this.accountType = accountType;
        this.authTokenType = authTokenType;
        this.callback = callback;
        this.response = response;
        this.features = features;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(Bundle bundle) {
        Account[] accounts;
        // A missing accounts entry becomes the shared empty array. Otherwise each element is cast
        // one by one, so an element that is not an Account throws ClassCastException.
        Parcelable[] parcelables = bundle.getParcelableArray("accounts");
        if (parcelables == null) {
            accounts = AccountContext.EMPTY_ACCOUNTS;
        } else {
            accounts = new Account[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                accounts[i] = (Account) parcelables[i];
            }
        }
        AccountContext.logAccounts(
                "getAccountByTypeAndFeatures:session",
                accountType,
                authTokenType,
                accounts,
                callback
        );
        // The owner builds the reply to the original response from these accounts, filtered by the
        // stored type and features.
        owner.respondWithAccounts(response, accounts, accountType, features, authTokenType, sessionId);
    }

    @Override
    public final void onError(int code, String error) {
    }
}
