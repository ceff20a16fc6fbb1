/*
 * Binds the account manager service and looks up accounts for the current user. wrapBinder uses
 * the binder's in-process interface when it has one and otherwise wraps the binder in
 * AccountManagerProxy. getAccounts casts getService to IAccountManager and returns null when the
 * remote call fails.
 */
package app.hook;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Client wrapper for the account manager service.
 */
public final class AccountManagerClient extends EngineServiceClient {
    public static final AccountManagerClient INSTANCE = new AccountManagerClient();

    @Override
    public final IInterface wrapBinder(IBinder binder) {
        // queryLocalInterface is non-null only when an implementation with this descriptor lives
        // in the same process, so no AccountManagerProxy is needed.
        IInterface local = binder.queryLocalInterface("base.jy.space.core.system.accounts.IBAccountManagerService");
        if (local != null && local instanceof IAccountManager) {
            return (IAccountManager) local;
        }
        return new AccountManagerProxy(binder);
    }

    @Override
    public final String getServiceName() {
        return "account_manager";
    }

    public final Account[] getAccounts(String accountType) {
        try {
            return ((IAccountManager) getService()).getAccountsForType(ProcessInfo.getUserId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed call yields null rather than an empty array; removeGoogleAccounts treats
            // null and empty the same.
            return null;
        }
    }

}
