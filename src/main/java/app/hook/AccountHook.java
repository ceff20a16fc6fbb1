/*
 * Asks the AccountManagerClient service for the previous name of the Account passed as the first
 * argument, for the current user id from ProcessInfo; a RemoteException is printed and the call
 * returns null.
 */
package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EngineServiceClient service = AccountManagerClient.INSTANCE;
        Account account = (Account) args[0];
        try {
            return ((IAccountManager) service.getService()).getPreviousName(ProcessInfo.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
