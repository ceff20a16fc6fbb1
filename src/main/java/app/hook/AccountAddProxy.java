package app.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Map;

public final class AccountAddProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        ServiceHolder2 accountManagerClient = AccountManagerClient.INSTANCE;
        boolean z = false;
        // Expects (Account, String, Bundle, Map) and forwards them with the current user id. A
        // RemoteException is only logged, and the result is then reported as false.
        Account account = (Account) objArr[0];
        String str = (String) objArr[1];
        Bundle bundle = (Bundle) objArr[2];
        Map map = (Map) objArr[3];
        try {
            z = ((IAccountManager) accountManagerClient.getService()).addAccountWithExtras(account, str, bundle, map, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(z);
    }
}
