/*
 * Handles an intercepted add-account call by passing its account, password, extras bundle and map
 * to the engine's account manager service, under the current virtual user id from ProcessInfo. It
 * returns the service's boolean result.
 */
package app.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Map;

public final class AccountAddProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        EngineServiceClient accountManagerClient = AccountManagerClient.INSTANCE;
        // Stays false when the remote call throws, so the caller sees the account as not added.
        boolean added = false;
        Account account = (Account) args[0];
        String password = (String) args[1];
        Bundle bundle = (Bundle) args[2];
        Map map = (Map) args[3];
        try {
            added = ((IAccountManager) accountManagerClient.getService()).addAccountWithExtras(account, password, bundle, map, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(added);
    }
}
