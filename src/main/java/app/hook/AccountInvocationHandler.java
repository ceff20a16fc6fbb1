/*
 * Handles a proxied account call whose first three arguments are an Account, a key string and a
 * value string, and forwards them to the account manager service's setUserData for the calling
 * user.
 */
package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountInvocationHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        AccountManagerClient client = AccountManagerClient.INSTANCE;
        Account account = (Account) args[0];
        String type = (String) args[1];
        String value = (String) args[2];
        client.getClass();
        try {
            IAccountManager service = (IAccountManager) client.getService();
            int id = ProcessInfo.getCallingUserId();
            service.setUserData(account, type, value, id);
        } catch (RemoteException e) {
            // A RemoteException is only printed, and the handler still returns Integer 0 whether
            // or not the remote call succeeded.
            e.printStackTrace();
        }
        return (Object) 0;
    }
}
