/*
 * Passes an intercepted call's account, token type and token to the engine account manager's
 * setAuthTokenForAccount for the current virtual user, instead of to the real system service.
 */
package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountPasswordProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        EngineServiceClient accountManagerClient = AccountManagerClient.INSTANCE;
        Account account = (Account) args[0];
        String authTokenType = (String) args[1];
        String authToken = (String) args[2];
        try {
            ((IAccountManager) accountManagerClient.getService()).setAuthTokenForAccount(account, authTokenType, authToken, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns integer 0 whether or not the remote call succeeded; a RemoteException is only
        // printed.
        return 0;
    }
}
