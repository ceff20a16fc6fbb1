package app.hook;

/**
 * The guest process's hook on the system account service ("account"): the account calls whose
 * handlers answer from the space's account manager (AccountManagerClient) for the guest's user.
 */
public final class IAccountManagerProxy extends ReflectiveBinderServiceProxy {
    public IAccountManagerProxy() {
        super("account", "android.accounts.IAccountManager$Stub");
        addHandler("getPreviousName", new AccountHook());
        addHandler("peekAuthToken", new AccountTokenProxy());
        addHandler("getAuthToken", new AccountAuthTokenProxy());
        addHandler("addAccount", new AddAccountHandler());
        addHandler("setAuthToken", new AccountPasswordProxy());
        addHandler("setUserData", new AccountInvocationHandler());
        addHandler("addAccountExplicitly", new AddAccountExplicitlyHandler());
        addHandler("addAccountExplicitlyWithVisibility", new AccountAddProxy());
    }
}
