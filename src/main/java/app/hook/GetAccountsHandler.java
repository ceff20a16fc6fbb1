/*
 * Answers an accounts query from the engine's account manager service instead of the system. It
 * passes along the package name and account type from the first two arguments, together with the
 * current user id.
 */
package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

public final class GetAccountsHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EngineServiceClient accountManagerService = AccountManagerClient.INSTANCE;
        String packageName = (String) args[0];
        String type = (String) args[1];
        try {
            return ((IAccountManager) accountManagerService.getService()).getPackageAccounts(packageName, ProcessInfo.getUserId(), type);
        } catch (RemoteException exception) {
            exception.printStackTrace();
            // A remote failure yields null to the caller.
            return null;
        }
    }
}
