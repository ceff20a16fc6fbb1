package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

// Forwards getAuthToken(Account, String) to the virtual account manager service for the current user
public final class AccountTokenProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        // args[0] must be an Account and args[1] a String token type. A RemoteException is printed
        // and the caller gets null instead of a token.
        Account account = (Account) args[0];
        String tokenType = (String) args[1];
        EngineServiceClient holder = AccountManagerClient.INSTANCE;
        try {
            return ((IAccountManager) holder.getService()).getAuthToken(account, tokenType, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
