package app.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The space's account manager service (server side): the accounts of each space user, the
 * authenticators registered by type, the open authenticator sessions, and the Google checkin
 * state each user's account login waits for.
 */
public final class AccountContext {
    public static final String TAG = "AccountManagerService";
    public static final Account[] EMPTY_ACCOUNTS = new Account[0];
    public static final AccountContext INSTANCE = new AccountContext();

    /** Open sessions by their toString() key. */
    public final LinkedHashMap<String, Object> sessions = new LinkedHashMap<>();
    public final Authenticators authenticators = new Authenticators();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final VirtualPackageManager resolver = VirtualPackageManager.INSTANCE;
    public final CheckinRunner checkinRunner = new CheckinRunner();
    public Context context;

    private final Map<Integer, AccountSession> users = new HashMap<>();
    private final Set<Integer> checkinScheduled = new HashSet<>();

    private AccountContext() {
        this.context = JYBoxCore.context;
    }

    /** Authenticators by account type. */
    public static final class Authenticators {
        public final Map<String, AuthenticatorServicePair> pairs = new HashMap<>();
    }

    /** Starts the Google checkin that a user's fresh account needs (GMS of the space, off the caller's thread). */
    public static final class CheckinRunner {
        public void start(int userId) {
            new Thread(GoogleSuite::warmupCheckin, "google-checkin-" + userId).start();
        }
    }

    /** Takes the host context again and drops the open sessions (the engine's services restart). */
    public void reset() {
        this.context = JYBoxCore.context;
        synchronized (sessions) {
            sessions.clear();
        }
    }

    public AccountSession getUserAccounts(int userId) {
        synchronized (users) {
            AccountSession session = users.get(userId);
            if (session == null) {
                session = new AccountSession(userId);
                users.put(userId, session);
            }
            return session;
        }
    }

    public AccountSession getAccountSession(int userId) {
        return getUserAccounts(userId);
    }

    /** Adds the account to the user's accounts; false when it is there already. */
    public boolean saveAccount(AccountSession accounts, Account account, String password, Bundle extras,
                               Map packageVisibility) {
        synchronized (accounts.lock) {
            if (accounts.records.containsKey(account)) {
                return false;
            }
            accounts.records.put(account, new AccountRecord(account, password, extras));
            return true;
        }
    }

    /** Accounts of a type are reachable only while an authenticator for that type is registered. */
    public void checkAccountType(AccountSession session, String accountType, String packageName) {
        synchronized (authenticators.pairs) {
            if (!authenticators.pairs.containsKey(accountType)) {
                throw new SecurityException("No authenticator for account type " + accountType
                        + " (caller " + packageName + ", userId " + session.userId + ")");
            }
        }
    }

    /** Sends the accounts found for a session back to its caller. */
    public void respondWithAccounts(IAccountManagerResponse response, Account[] accounts, String accountType,
                                    String[] features, String authTokenType, int sessionId) {
        if (response == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putParcelableArray("accounts", accounts);
        Log.println(Log.DEBUG, TAG, "respond accounts: session " + sessionId + ", type " + accountType
                + ", features " + Arrays.toString(features) + ", authTokenType " + authTokenType
                + ", count " + accounts.length);
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            Log.println(Log.WARN, TAG, "respond accounts failed: " + e.getMessage());
        }
    }

    public static void logAccounts(String op, String accountType, String authTokenType, Account[] accounts,
                                   AccountSession session) {
        Log.println(Log.DEBUG, TAG, op + ": type " + accountType + ", authTokenType " + authTokenType
                + ", userId " + (session == null ? -1 : session.userId) + ", count " + (accounts == null ? 0 : accounts.length));
    }

    public static void logAccountAccess(String op, String accountType, String packageName, Account[] accounts,
                                        AccountSession session) {
        Log.println(Log.DEBUG, TAG, op + ": type " + accountType + ", package " + packageName
                + ", userId " + (session == null ? -1 : session.userId) + ", count " + (accounts == null ? 0 : accounts.length));
    }

    /** The user's Google checkin is done once GMS of the space has written its checkin token. */
    public static boolean isCheckinCompleted(int userId) {
        if (PathResolver.rootDir == null) {
            return false;
        }
        File token = new File(new File(PathResolver.resolve(userId, "com.google.android.gms"), "files"), "checkin_id_token");
        return token.isFile() && token.length() > 0L;
    }

    /** An app uid's account login may go on once the checkin of its user is done. */
    public static boolean isGranted(int uid) {
        return isCheckinCompleted(uid / ProcessManager.PER_USER_RANGE);
    }

    public void markCheckinScheduled(int userId) {
        synchronized (checkinScheduled) {
            checkinScheduled.add(userId);
        }
    }

    /** Whether the checkin of the uid's user was scheduled (its account login waits for it). */
    public boolean isMonitored(int uid) {
        synchronized (checkinScheduled) {
            return checkinScheduled.contains(uid / ProcessManager.PER_USER_RANGE);
        }
    }
}
