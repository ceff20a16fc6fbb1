/*
 * Answers an intercepted call by asking the account manager service from AccountManagerClient for
 * the password stored for the given account, on behalf of the current user.
 */
package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountTokenHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EngineServiceClient fetcher = AccountManagerClient.INSTANCE;
        // Expects args[0] to be the Account and args[1] the package name; a remote failure gives
        // null.
        Account account = (Account) args[0];
        String packageName = (String) args[1];
        try {
            return ((IAccountManager) fetcher.getService()).getPassword(account, packageName, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
