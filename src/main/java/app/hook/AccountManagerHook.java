package app.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class AccountManagerHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      // Arguments are cast by position: account, package name, visibility, notify.
      EngineServiceClient client = AccountManagerClient.INSTANCE;
      Account account = (Account)args[0];
      String packageName = (String)args[1];
      int visibility = (Integer)args[2];
      boolean notify = (Boolean)args[3];

      try {
         ((IAccountManager)client.getService()).setAccountVisibility(account, packageName, visibility, notify);
         // Returns 0 both on success and when the remote call fails.
         return 0;
      } catch (RemoteException e) {
         e.printStackTrace();
         return 0;
      }
   }
}
