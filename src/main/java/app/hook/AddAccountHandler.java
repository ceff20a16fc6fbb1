/*
 * Handles a proxied call that carries a response callback, an account type, an auth token type,
 * feature names, a notify flag and an options Bundle. It passes all six, plus the calling user's
 * id, to the service's getAuthTokenByFeaturesResponse.
 */
package app.hook;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AddAccountHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        AccountManagerClient client = AccountManagerClient.INSTANCE;
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String type = (String) args[1];
        String auth = (String) args[2];
        String[] features = (String[]) args[3];
        // Unboxing throws NullPointerException if the fifth argument is null.
        boolean notify = ((Boolean) args[4]).booleanValue();
        Bundle options = (Bundle) args[5];
        client.getClass();
        try {
            IAccountManager service = (IAccountManager) client.getService();
            int id = ProcessInfo.getCallingUserId();
            service.getAuthTokenByFeaturesResponse(response, type, auth, features, notify, options, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns 0 even when the remote call failed.
        return 0;
    }
}
