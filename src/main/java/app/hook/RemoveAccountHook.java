package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

/**
 * Removes the Account in args[0] through the account service for the current user. Always returns
 * 0, even when the remote call fails.
 */
public final class RemoveAccountHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EngineServiceClient client = AccountManagerClient.INSTANCE;
        Account account = (Account) args[0];
        try {
            ((IAccountManager) client.getService()).removeAccountForUser(ProcessInfo.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
