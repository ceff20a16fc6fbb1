package app.hook;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Virtual account manager API. Every method may throw RemoteException. Argument order differs
 * between methods: several take userId first, so check each signature before calling.
 */
public interface IAccountManager extends IInterface {
    void addAccountResponse(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;
    boolean addAccountExplicitly(Account account, String password, Bundle extras, int userId) throws RemoteException;
    boolean addAccountWithExtras(Account account, String password, Bundle extras, Map packageVisibility, int userId) throws RemoteException;
    void addFeaturesResponse(IAccountManagerResponse response, String accountType, String[] features, int userId) throws RemoteException;
    void clearAccountsForType(String accountType, int userId, String packageName) throws RemoteException;
    void confirmCredentials(IAccountManagerResponse response, Account account, int flags, int userId) throws RemoteException;
    Account[] getAccountsByFeature(String accountType, int userId, String packageName) throws RemoteException;
    void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType, int userId) throws RemoteException;
    void getAccountsByTypeResponse(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch, int userId) throws RemoteException;
    /**
     * userId comes before accountType here, unlike most methods.
     */
    Account[] getAccountsForType(int userId, String accountType) throws RemoteException;
    /**
     * callingUid and userId are separate ints; swapping them compiles silently.
     */
    Account[] getAllAccountsForUser(String packageName, int callingUid, int userId) throws RemoteException;
    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;
    String getAuthToken(Account account, String authTokenType, int userId) throws RemoteException;
    void getAuthTokenByFeaturesResponse(IAccountManagerResponse response, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;
    void getAuthTokenForPackage(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, Bundle options, int userId) throws RemoteException;
    void getAuthTokenWithFlags(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;
    void getAuthTokenWithOptions(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException;
    int getAccountVisibility(Account account, String packageName, int userId) throws RemoteException;
    void getAccountRemovable(IAccountManagerResponse response, Account account, boolean expectActivityLaunch, int userId) throws RemoteException;
    boolean hasAccountAccess(Account account, String packageName, int uid, int userId) throws RemoteException;
    void hasFeaturesResponse(IAccountManagerResponse response, String accountType, String[] features, int userId) throws RemoteException;
    void invalidateAuthToken(Account account, String authToken, int userId) throws RemoteException;
    /**
     * isAccountManaged and isAccountRemovable take userId first, then the account.
     */
    boolean isAccountManaged(int userId, Account account) throws RemoteException;
    boolean isAccountRemovable(int userId, Account account) throws RemoteException;
    boolean accountHasFeatures(int userId, Account account) throws RemoteException;
    void onAccountsChanged(String packageName, String[] accountTypes, int userId) throws RemoteException;
    void removeAccountForUser(int userId, Account account) throws RemoteException;
    void removeAccountsForUser(int userId, String accountType) throws RemoteException;
    void setAuthTokenForAccount(Account account, String authTokenType, String authToken, int userId) throws RemoteException;
    void setUserData(Account account, String key, String value, int userId) throws RemoteException;
    /**
     * Unlike the others, this method takes no userId.
     */
    void setAccountVisibility(Account account, String packageName, int visibility, boolean notify) throws RemoteException;
    void updateAccountsForType(String accountType, String[] packages, int userId) throws RemoteException;

    /**
     * These return raw HashMaps, so callers cast entries themselves.
     */
    HashMap getPackageAccounts(String packageName, int userId, String accountType) throws RemoteException;
    String getPassword(Account account, String name, int userId) throws RemoteException;
    String getPreviousName(int userId, Account account) throws RemoteException;
    HashMap getUserDataMap(int userId, Account account) throws RemoteException;
}
