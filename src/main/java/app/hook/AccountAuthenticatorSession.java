/*
 * Runs one client request against an account authenticator service and hands its outcome back to
 * the waiting client. The constructor registers the session in the manager's session map and links
 * to the client's binder. bindAuthenticator finds the service registered for the account type and
 * binds to it, through a host-package proxy intent when one can be made. onServiceConnected stores
 * the authenticator and calls the subclass's onAuthenticatorReady. The authenticator then reports
 * through this object's onResult, onRequestContinued and onError, which forward to the client and
 * usually close the session.
 */
package app.hook;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import base.jy.space.JYBoxCore;

/**
 * connect authenticator service
 */
public abstract class AccountAuthenticatorSession extends IAccountAuthenticatorResponse.Stub implements IBinder.DeathRecipient, ServiceConnection {
    /**
     * Counts of onResult, onRequestContinued and onError calls, shown by describeSession(long) as
     * result/continue/error.
     */
    public int resultCount = 0;
    public int continueCount = 0;
    public int errorCount = 0;
    /**
     * Set by onServiceConnected and cleared on disconnect or close; describeSession reports
     * "connected" from whether it is non-null.
     */
    public IAccountAuthenticator authenticator = null;
    /**
     * True once the host context's bindService has succeeded, so close knows it must call
     * unbindService.
     */
    public boolean bound;
    /**
     * True when the intent that was bound is the rewritten host-package one, so close must also
     * release the virtual binding.
     */
    public boolean boundVirtually;
    /**
     * Identity token handed to wrapIntent and later to unbindVirtual, which pairs each virtual
     * bind with its release.
     */
    public final Binder callbackBinder;
    public final AccountContext manager;
    public final AccountSession userAccounts;
    public final boolean stripAuthToken;
    /**
     * Not final: binder death and every closing path set it to null, so later callbacks find
     * nothing to deliver to.
     */
    public IAccountManagerResponse response;
    public final String accountType;
    public final boolean expectLaunch;
    /**
     * Elapsed-realtime milliseconds at construction, used by describeSession to compute the
     * session's lifetime.
     */
    public final long startTime;
    public final String accountName;
    public final boolean createAccount;
    
    public AccountAuthenticatorSession(AccountContext manager, AccountSession userAccounts, IAccountManagerResponse response, String accountType, boolean expectLaunch, boolean stripAuthTokenFromResult, String accountName, boolean createAccount, int userId) {
        this.callbackBinder = new Binder();
        this.manager = manager;
        // A null type is rejected before the session is put in the map, so a failed construction
        // leaves no entry behind.
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        } else {
            this.userAccounts = userAccounts;
            this.stripAuthToken = stripAuthTokenFromResult;
            this.response = response;
            this.accountType = accountType;
            this.expectLaunch = expectLaunch;
            this.startTime = SystemClock.elapsedRealtime();
            this.accountName = accountName;
            this.createAccount = createAccount;
            // record: session
            synchronized(this.manager.sessions) {
                // Keyed by toString(), and close removes by the same key, so that string must not
                // change while the session lives.
                this.manager.sessions.put(this.toString(), this);
            }

            if (response != null) {
                try {
                    // If the client process dies, binderDied drops the response and closes the
                    // session.
                    response.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    // The client is already dead, so the session is closed at once and removed
                    // from the map.
                    this.response = null;
                    this.close();
                }
            }

        }
    }

    public String describeSession(long now) {
        // Lifetime is in seconds, for example now minus startTime of 2500 ms prints 2.5.
        return "Session: expectLaunch " + this.expectLaunch + ", connected " + (this.authenticator != null) + ", stats (" + this.resultCount + "/" + this.continueCount + "/" + this.errorCount + "), lifetime " + (double)(now - this.startTime) / 1000.0D;
    }

    public void binderDied() {
        this.response = null;
        this.close();
    }

    public abstract void onAuthenticatorReady() throws RemoteException;

    /**
     * Fails with onError(1, "bind failure") when no service is registered for the type, when
     * bindService returns false, or when the host denies an authenticator bind.
     */
    public final void bindAuthenticator() {
        if (Log.isLoggable("AccountManagerService", 2))
            new StringBuilder().append("initiating bind to authenticator type ").append(this.accountType);

        String type = this.accountType;
        // The pairs map is keyed by account type; a missing entry leaves bindFailed true.
        AuthenticatorServicePair pair = (AuthenticatorServicePair)this.manager.authenticators.pairs.get(type);
        boolean bindFailed = true;
        if (pair != null) {
            Intent intent = new Intent();
            intent.setAction("android.accounts.AccountAuthenticator");
            ServiceInfo svc = pair.serviceInfo;
            ComponentName component = new ComponentName(svc.packageName, svc.name);
            intent.setComponent(component);
            // The target user id travels as an intent extra to the bound service.
            intent.putExtra("_B_|_UserId", this.userAccounts.userId);
            if (Log.isLoggable("AccountManagerService", 2))
                new StringBuilder().append("performing bindService to ").append(component);

            Intent serviceIntent = null;
            try {
                // wrapIntent may give back an intent aimed at a host-package component; if it
                // throws, the failure is logged and the original intent is used.
                serviceIntent = IBActivityManagerImpl.instance.wrapIntent(intent, this.callbackBinder, null, this.userAccounts.userId);
            } catch (Throwable t) {
                LogUtil.logException(t, new StringBuilder().append("Unable to create authenticator proxy service intent: "), Log.WARN, "AccountManagerService");
            }

            String hostPackage = JYBoxCore.instance.host.getPackageName();
            // The wrapped intent is kept only if its component belongs to the host package; a null
            // component, another package or a missing host name falls back to the original.
            if (serviceIntent != null && hostPackage != null) {
                ComponentName wrappedComponent = serviceIntent.getComponent();
                if (wrappedComponent == null) {
                    serviceIntent = intent;
                } else {
                    String pkg = wrappedComponent.getPackageName();
                    if (pkg == null || !pkg.equals(hostPackage)) {
                        serviceIntent = intent;
                    }
                }
            } else {
                serviceIntent = intent;
            }

            // A reference comparison, true only when the wrapped intent survived the checks above.
            boolean useVirtualService = serviceIntent != intent;
            try {
                if (this.manager.context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
                    bindFailed = false;
                    this.bound = true;
                    this.boundVirtually = useVirtualService;
                } else if (Log.isLoggable("AccountManagerService", 2)) {
                    new StringBuilder().append("bindService to ").append(component).append(" failed");
                }

                // The virtual bind registered by wrapIntent is undone when the host bind did not
                // go through.
                if (bindFailed && useVirtualService) {
                    rollbackBind();
                }
            } catch (SecurityException e) {
                String msg = e.getMessage();
                // Only a denial whose message names both "Not allowed to bind to service" and
                // "AccountAuthenticator" counts as a bind failure; any other SecurityException
                // propagates to the caller with no rollback.
                if (msg != null && msg.contains("Not allowed to bind to service") && msg.contains("AccountAuthenticator")) {
                    Log.println(Log.WARN, "AccountManagerService", "Authenticator bind denied by host system: " + e.getMessage());
                    bindFailed = true;
                } else {
                    throw e;
                }

                if (bindFailed && useVirtualService) {
                    rollbackBind();
                }
            }
        } else if (Log.isLoggable("AccountManagerService", 2)) {
            new StringBuilder().append("there is no authenticator for ").append(type).append(", bailing out");
        }
        // Error code 1 goes to the client, and onError also closes the session.
        if (bindFailed) {
            new StringBuilder().append("bind attempt failed for ").append(this.describeSession(SystemClock.elapsedRealtime()));
            this.onError(1, "bind failure");
        }

    }

    public void close() {
        synchronized(this.manager.sessions) {
            // A null removal means the session was already closed, so every later call returns
            // here and does nothing.
            if (this.manager.sessions.remove(this.toString()) == null)
                return;

        }

        if (this.response != null) {
            this.response.asBinder().unlinkToDeath(this, 0);
            this.response = null;
        }

        // Drops this session's pending handler messages with what 3 so none fire after close.
        this.manager.handler.removeMessages(3, this);
        if (this.authenticator != null)
            this.authenticator = null;

        // An IllegalArgumentException from unbindService is logged and ignored; the flag is
        // cleared either way.
        if (this.bound) {
            try {
                this.manager.context.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.println(Log.WARN, "AccountManagerService", "Authenticator host unbind ignored: " + e.getMessage());
            } finally {
                this.bound = false;
            }
        }
        // Releases the virtual binding made through wrapIntent, keyed by the same callbackBinder.
        if (this.boundVirtually) {
            try {
                IBActivityManagerImpl.instance.unbindVirtual(this.userAccounts.userId, this.callbackBinder);
            } catch (Throwable t) {
                Log.println(Log.WARN, "AccountManagerService", "Authenticator virtual unbind ignored: " + t.getMessage());
            }finally {
                this.boundVirtually = false;
            }
        }
    }

    /**
     * Called only after a failed bind that used the wrapped intent; errors are logged, not thrown.
     */
    public final void rollbackBind() {
        try {
            IBActivityManagerImpl.instance.unbindVirtual(this.userAccounts.userId, this.callbackBinder);
        } catch (Throwable t) {
            LogUtil.logException(t, new StringBuilder().append("Authenticator virtual bind rollback ignored: "), Log.WARN, "AccountManagerService");
        }
    }

    /**
     * Counts the call and, for create-account sessions, makes sure the account is saved. It then
     * checks any returned intent and delivers the bundle or an error to the client.
     */
    public void onResult(Bundle result) {
        ++this.resultCount;
        boolean needUpdate = false;
        if (result != null) {
            boolean isSuccessWithoutAmbiguity = result.getBoolean("booleanResult", false);
            boolean isResultWithAccount = result.containsKey("authAccount") && result.containsKey("accountType");
            // An update is needed only when the session creates an account and the result has
            // booleanResult true or carries both authAccount and accountType.
            needUpdate = this.createAccount && (isSuccessWithoutAmbiguity || isResultWithAccount);
            if (needUpdate) {
                String accountName;
                // Non-empty values from the result win; otherwise the session's own name and type
                // are used.
                if (!TextUtils.isEmpty(result.getString("authAccount"))) {
                    accountName = result.getString("authAccount");
                } else {
                    accountName = this.accountName;
                }

                String accountType;
                if (!TextUtils.isEmpty(result.getString("accountType"))) {
                    accountType = result.getString("accountType");
                } else {
                    accountType = this.accountType;
                }

                AccountSession existingAccounts;
                // True only when both name and type are non-empty and the account already has a
                // record for this user.
                boolean shouldSavePending = !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)
                        && (existingAccounts = this.manager.getUserAccounts(this.userAccounts.userId)) != null
                        && existingAccounts.getRecord(new Account(accountName, accountType)) != null;
                // When the session was started without an account name, a missing account is saved
                // now and the lookup is repeated to see whether the save took.
                if (this.createAccount && TextUtils.isEmpty(this.accountName)) {
                    if (!shouldSavePending && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                        Account account = new Account(accountName, accountType);
                        this.manager.saveAccount(this.userAccounts, account, null, null, null);
                        AccountSession savedAccounts = this.manager.getUserAccounts(this.userAccounts.userId);
                        shouldSavePending = savedAccounts != null && savedAccounts.getRecord(account) != null;
                    }
                }

                // Refreshes the stored record's timestamp to the current wall-clock time.
                if (needUpdate && shouldSavePending) {
                    Account account = new Account(accountName, accountType);
                    AccountRecord record = this.userAccounts.getRecord(account);
                    if (record != null) {
                        record.timestamp = System.currentTimeMillis();
                    }
                }
            }
        }

        Intent intent = null;
        if (result != null) {
            intent = (Intent)result.getParcelable("intent");
            if (intent != null) {
                Binder.getCallingUid();
                ClipData clipData = intent.getClipData();
                if (clipData == null) {
                    // An intent without clip data is given an empty plain-text ClipData.
                    intent.setClipData(ClipData.newPlainText((CharSequence)null, null));
                }
                // -196 is ~195, so bits 0x01, 0x02, 0x40 and 0x80 are cleared; these are Intent's
                // FLAG_GRANT_*_URI_PERMISSION bits.
                intent.setFlags(intent.getFlags() & -196);
                // The activity is resolved under this process's identity, and the caller's
                // identity is restored in the finally block even if resolution throws.
                long bid = Binder.clearCallingIdentity();

                ResolveInfo info;
                try {
                    info = this.manager.resolver.resolveActivity(0, this.userAccounts.userId, intent, null);
                } finally {
                    Binder.restoreCallingIdentity(bid);
                }

                // An intent that resolves to nothing, or to an activity not signed like the
                // authenticator's package, fails the whole result with code 5, and the
                // bundle is not forwarded.
                AuthenticatorServicePair owner = (AuthenticatorServicePair)this.manager.authenticators.pairs.get(this.accountType);
                if (info == null || info.activityInfo == null || owner == null
                        || PackageManagerStub.compareSignatures(owner.serviceInfo.packageName, info.activityInfo.packageName) != 0) {
                    this.onError(5, "invalid intent in bundle returned");
                    return;
                }
            }
        }

        if (result != null && !TextUtils.isEmpty(result.getString("authtoken"))) {
            String accountName = result.getString("authAccount");
            String accountType = result.getString("accountType");
            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType))
                new Account(accountName, accountType);

        }

        IAccountManagerResponse accountManagerResponse = null;
        // When a launch is expected and the bundle has an intent, the session stays open and keeps
        // its response. Every other result takes the response and closes first, so it is delivered
        // once.
        if (this.expectLaunch && result != null && result.containsKey("intent")) {
            accountManagerResponse = this.response;
        } else {
            if (this.response != null) {
                accountManagerResponse = this.response;
                this.close();
            }
        }

        if (accountManagerResponse != null) {
            try {
                // A null bundle reaches the client as error 5.
                if (result == null) {
                    if (Log.isLoggable("AccountManagerService", 2))
                        new StringBuilder().append(this.getClass().getSimpleName()).append(" calling onError() on response ").append(accountManagerResponse);

                    accountManagerResponse.onError(5, "null bundle returned");
                    return;
                }

                // With stripAuthToken set, the token is removed before the bundle leaves this
                // process.
                if (this.stripAuthToken)
                    result.remove("authtoken");

                if (Log.isLoggable("AccountManagerService", 2))
                    new StringBuilder().append(this.getClass().getSimpleName()).append(" calling onResult() on response ").append(accountManagerResponse);

                // A positive errorCode with no intent becomes an error. For example, errorCode 7
                // calls onError(7, errorMessage), while a missing key reads as -1 and the bundle
                // is forwarded as a result.
                if (result.getInt("errorCode", -1) > 0 && intent == null) {
                    accountManagerResponse.onError(result.getInt("errorCode"), result.getString("errorMessage"));
                    return;
                }

                accountManagerResponse.onResult(result);
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * Only counted; the session stays open and nothing is sent to the client.
     */
    public void onRequestContinued() {
        ++this.continueCount;
    }

    /**
     * Takes the response and closes before forwarding, so only the first error reaches the client
     * and later ones find it null.
     */
    public void onError(int errorCode, String errorMessage) {
        ++this.errorCount;
        IAccountManagerResponse accountManagerResponse = null;
        if (this.response != null) {
            accountManagerResponse = this.response;
            this.close();
        }

        if (accountManagerResponse != null) {
            if (Log.isLoggable("AccountManagerService", 2))
                new StringBuilder().append(this.getClass().getSimpleName()).append(" calling onError() on response ").append(accountManagerResponse);

            try {
                accountManagerResponse.onError(errorCode, errorMessage);
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * A RemoteException from the subclass's onAuthenticatorReady is reported as error 1.
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.authenticator = IAccountAuthenticator.Stub.asInterface(service);

        try {
            this.onAuthenticatorReady();
        } catch (RemoteException e) {
            this.onError(1, "remote exception");
        }

    }

    /**
     * Losing the service connection closes the session and reports error 1 "disconnected" if a
     * client is still waiting.
     */
    public void onServiceDisconnected(ComponentName name) {
        this.authenticator = null;
        IAccountManagerResponse accountManagerResponse = null;
        if (this.response != null) {
            accountManagerResponse = this.response;
            this.close();
        }

        if (accountManagerResponse != null) {
            try {
                accountManagerResponse.onError(1, "disconnected");
            } catch (RemoteException e) {
            }
        }

    }
}
