package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

/**
 * Answers from the account service for the current user and the Account in args[0]. A
 * RemoteException gives false.
 */
public final class AccountHasFeaturesHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EngineServiceClient client = AccountManagerClient.INSTANCE;
        boolean hasFeatures = false;
        Account account = (Account) args[0];
        try {
            hasFeatures = ((IAccountManager) client.getService()).accountHasFeatures(ProcessInfo.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return hasFeatures;
    }
}
