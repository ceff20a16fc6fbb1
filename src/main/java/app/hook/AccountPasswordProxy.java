package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountPasswordProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        // Forwards (Account, String, String) to setAuthTokenForAccount for the current user. The
        // result is always 0, whether or not the remote call succeeded.
        ServiceHolder2 accountManagerClient = AccountManagerClient.INSTANCE;
        Account account = (Account) objArr[0];
        String str = (String) objArr[1];
        String str2 = (String) objArr[2];
        try {
            ((IAccountManager) accountManagerClient.getService()).setAuthTokenForAccount(account, str, str2, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
