package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        ServiceHolder2 service = AccountManagerClient.service;
        Account account = (Account) args[0];
        try {
            return ((AccountManagerAidl) service.getService()).getPreviousName(ProcessInfo2.getAppPackageName(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
