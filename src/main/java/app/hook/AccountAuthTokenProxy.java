package app.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

/**
 * Forwards the call to the virtual account service under this process's user id. The result
 * reaches the caller through the response in args[0].
 */
public final class AccountAuthTokenProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object who, Method method, Object[] args) {
    try {
      ((IAccountManager) AccountManagerClient.INSTANCE.getService())
          .getAuthTokenWithFlags(
              (IAccountManagerResponse) args[0],
              (Account) args[1],
              (String) args[2],
              (boolean) args[3],
              (boolean) args[4],
              (Bundle) args[5],
              ProcessInfo.getUserId());
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    // The return value is 0 even after a RemoteException.
    return 0;
  }
}
