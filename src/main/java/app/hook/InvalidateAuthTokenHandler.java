/*
 * Sends an intercepted invalidateAuthToken to the account manager service from
 * AccountManagerClient with the current user id, instead of calling the original target. A
 * RemoteException is printed and swallowed.
 */
package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class InvalidateAuthTokenHandler extends ProxyHandler {
    public InvalidateAuthTokenHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        EngineServiceClient fetcher = AccountManagerClient.INSTANCE;
        Account account = (Account) args[0];
        String token = (String) args[1];
        try {
            ((IAccountManager) fetcher.getService()).invalidateAuthToken(account, token, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns 0 whether or not the remote call succeeded.
        return 0;
    }
}
