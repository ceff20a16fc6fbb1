/*
 * Handles an intercepted addAccountExplicitly call without invoking the original target. It
 * forwards the account, password and extras to the account manager service from
 * AccountManagerClient, together with the current process's user id.
 */
package app.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AddAccountExplicitlyHandler extends ProxyHandler {
    public AddAccountExplicitlyHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        EngineServiceClient fetcher = AccountManagerClient.INSTANCE;
        boolean added = false;
        Account account = (Account) args[0];
        String password = (String) args[1];
        Bundle extras = (Bundle) args[2];
        try {
            added = ((IAccountManager) fetcher.getService()).addAccountExplicitly(account, password, extras, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Stays false when the remote call throws, because added keeps its initial value and the
        // exception is only printed.
        return added;
    }
}
