/*
 * Client side of a Binder interface for account operations: each method turns its arguments into a
 * Parcel, sends it to the IBinder given at construction under a fixed transaction code, and reads
 * back the reply. Every transacting method follows the same steps: obtain two pooled parcels,
 * write the interface descriptor, write the arguments in the order the receiver reads them,
 * transact synchronously, call readException, read any result, and recycle both parcels in
 * finally. Nullable Account and Bundle values go as an int flag followed by the object, and
 * booleans go as int 1 or 0. The remote binder is the only state, so calls need no particular
 * order.
 */
package app.hook;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IAccountManager by sending each method as exactly one Binder transaction. The
 * transaction code, not the method name, picks the operation on the far side. The 36 transacting
 * methods use the distinct offsets 0 through 35 from FIRST_CALL_TRANSACTION (codes 1 through 36),
 * so a code and its argument layout must stay paired with the receiver.
 */
public final class AccountManagerProxy implements IAccountManager {
    /**
     * Binder endpoint that every transacting method sends to and that asBinder returns. No method
     * checks it, so it must be non-null before any call is made.
     */
    public final IBinder remote;

    /**
     * Only stores the binder and makes no call, so an unreachable remote first shows up as a
     * RemoteException from the first transaction.
     */
    public AccountManagerProxy(IBinder remote){
        this.remote=remote;
    }

    /**
     * Code FIRST_CALL_TRANSACTION + 1, which is 2. Sends the account flag and body, then
     * authTokenType and userId in parameter order, and returns the one string the reply holds
     * after its exception header.
     */
    @Override
    public String getAuthToken(final Account account,final String authTokenType,final int userId)throws RemoteException{
        String result=null;
        // Both parcels come from the shared pool and go back in finally, so they are released even
        // when transact throws or readException rethrows a remote failure.
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            // The descriptor is the first item of every request, ahead of all arguments, and each
            // method in this class writes the identical string.
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            // Nullable Parcelable convention: an int 1 followed by the account's own fields, or a
            // lone 0 for null. The reader can then tell an absent account apart before it parses
            // any fields.
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(authTokenType);
            data.writeInt(userId);
            // Flags 0 makes this a blocking two-way call: the thread waits until the remote side
            // has filled the reply parcel.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+1, data, reply, 0);
            // Must come before the result is read. It consumes the reply's leading status and
            // rethrows any exception the remote side wrote, so a failure is never misread as the
            // returned string.
            reply.readException();
            result=reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Returns the wrapped binder itself, so writing this proxy into another Parcel sends the same
     * remote object.
     */
    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Code 3 (offset 2) carries only userId. createTypedArray returns null when the sender wrote a
     * null array (length -1). Otherwise it builds each element through
     * AuthenticatorDescription.CREATOR.
     */
    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
        AuthenticatorDescription[] result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+2, data, reply, 0);
            reply.readException();
            result=reply.createTypedArray(AuthenticatorDescription.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 1 (offset 0), the lowest in this class. The account is written before userId, the
     * reverse of the parameter list. The receiver reads in its own fixed order, so swapping these
     * writes would make it misparse the request.
     */
    @Override
    public String getPreviousName(int userId, Account account) throws RemoteException {
        String result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            result=reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 14 (offset 13). Arguments go in parameter order: the account flag and body, the string
     * userId, then callerUid. The reply carries a single string.
     */
    @Override
    public String getPassword(Account account, String userId, int callerUid) throws RemoteException {
        String result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(userId);
            data.writeInt(callerUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+13, data, reply, 0);
            reply.readException();
            result=reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 5 (offset 4). callerPkg goes first, then type before userId, which is opposite to the
     * last two parameters. The wire layout is string, string, int.
     */
    @Override
    public Account[] getAccountsByFeature(String callerPkg, int userId, String type) throws RemoteException {
        Account[] result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeString(callerPkg);
            data.writeString(type);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+4, data, reply, 0);
            reply.readException();
            // A null array from the sender comes back as null, not as an empty array, so callers
            // must handle both.
            result=reply.createTypedArray(Account.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 4 (offset 3). All three arguments are written in parameter order: callerPkg, userId,
     * callingUid. The reply is decoded into an Account array the same way as getAccountsByFeature.
     */
    @Override
    public Account[] getAllAccountsForUser(String callerPkg, int userId, int callingUid) throws RemoteException {
        Account[] result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeString(callerPkg);
            data.writeInt(userId);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+3, data, reply, 0);
            reply.readException();
            result=reply.createTypedArray(Account.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 7 (offset 6). The reply is checked only for an exception. Any result has to reach the
     * caller through the response binder, which writeStrongInterface writes as a null binder when
     * the argument is null.
     */
    @Override
    public void addFeaturesResponse(IAccountManagerResponse accountManagerResponse, String type, String[] features, int calllingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(accountManagerResponse);
            data.writeString(type);
            // writeStringArray writes a length followed by each string, or -1 for a null array, so
            // null and empty feature lists stay distinct on the wire.
            data.writeStringArray(features);
            data.writeInt(calllingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 11 (offset 10). The account goes before calllingUid. The reply int maps to a boolean by
     * testing for non-zero, so 1 gives true and 0 gives false.
     */
    @Override
    public boolean isAccountManaged(int calllingUid, Account account) throws RemoteException {
        boolean result=false;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(calllingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+10, data, reply, 0);
            reply.readException();
            result=reply.readInt()!=0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 6 (offset 5). accountType is written before userId, the reverse of the parameter list.
     */
    @Override
    public Account[] getAccountsForType(int userId, String accountType) throws RemoteException {
        Account[] result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeString(accountType);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+5, data, reply, 0);
            reply.readException();
            result=reply.createTypedArray(Account.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 8 (offset 7). The byte layout matches addFeaturesResponse exactly, so only the
     * transaction code tells the two requests apart.
     */
    @Override
    public void hasFeaturesResponse(IAccountManagerResponse accountManagerResponse, String type, String[] features, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(accountManagerResponse);
            data.writeString(type);
            data.writeStringArray(features);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Code 36 (FIRST_CALL_TRANSACTION + 35), the next after the 35 codes above. */
    @Override
    public boolean accountHasFeatures(int userId, Account account) throws RemoteException {
        // Unlike the other methods that take an account, this one writes userId before the account
        // flag. The value is returned from inside try, and finally still recycles both parcels
        // after readInt has produced it.
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeInt(userId);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 35, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 17 (offset 16). The account flag and body are followed by callingUid. Nothing but the
     * exception status is read back.
     */
    @Override
    public void removeAccountForUser(int callingUid, Account account) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 13 (offset 12). Only the exception status is read from the reply.
     */
    @Override
    public void clearAccountsForType(String accountName, int userId, String packageName) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            // The wire order is accountName, packageName, userId. The third parameter is written before the
            // second.
            data.writeString(accountName);
            data.writeString(packageName);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 16 (offset 15). The argument layout matches getAuthToken (account, authTokenType,
     * userId), but a different code is used and no result is read.
     */
    @Override
    public void invalidateAuthToken(Account account, String authTokenType, int userId) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(authTokenType);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 9 (offset 8). Two nullable parcelables each carry their own flag. For example, a
     * non-null account with a null bundle writes 1, the account, password, 0, then userId.
     */
    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle bundle, int userId) throws RemoteException {
        boolean result=false;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(password);
            // The bundle's flag is separate from the account's, so the receiver can read a null
            // bundle without any of the account fields shifting.
            if (bundle!=null){
                data.writeInt(1);
                bundle.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+8, data, reply, 0);
            reply.readException();
            // Any non-zero reply int counts as success.
            result=reply.readInt()!=0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 32 (offset 31). The wire order is packageName, accountType, userId. The result is an
     * untyped HashMap whose contents are defined by the sender.
     */
    @Override
    public HashMap getPackageAccounts(String packageName, int userId, String accountType) throws RemoteException {
        HashMap result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            // The wire order is packageName, accountType, userId, so the second string goes before the int parameter.
            data.writeString(packageName);
            data.writeString(accountType);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 31, data, reply, 0);
            reply.readException();
            // readHashMap resolves Parcelable or Serializable values with this class's loader. A
            // map the sender wrote as null comes back as null.
            result=reply.readHashMap(AccountManagerProxy.class.getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 18 (offset 17). authTokenType and authToken are both strings, so swapping their writes
     * would not fail. The values would just be silently exchanged on the receiving side.
     */
    @Override
    public void setAuthTokenForAccount(Account account, String authTokenType, String authToken, int userId) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(authTokenType);
            data.writeString(authToken);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10 (offset 9). After the response binder and the account, the boolean callingPackage
     * goes as 1 or 0, then callingUid.
     */
    @Override
    public void getAccountRemovable(IAccountManagerResponse response, Account account, boolean callingPackage, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingPackage ? 1 : 0);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 22 (offset 21). The layout is response binder, type, authTokenType, the features array,
     * the boolean as an int, the Bundle getMainProcessPid with its null flag, then callingUid.
     */
    @Override
    public void getAuthTokenByFeaturesResponse(IAccountManagerResponse response, String type, String authTokenType, String[] features, boolean callingPackage, Bundle getMainProcessPid, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            data.writeString(type);
            data.writeString(authTokenType);
            data.writeStringArray(features);
            data.writeInt(callingPackage ? 1 : 0);
            if (getMainProcessPid!=null){
                data.writeInt(1);
                getMainProcessPid.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 12 (offset 11). The response binder goes first, then the flagged account, then two
     * ints.
     */
    @Override
    public void confirmCredentials(IAccountManagerResponse response, Account account, int callingUid, int userId) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            // userId is sent as a plain int after callingUid, and its meaning is set by the receiver.
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 26 (offset 25). The account goes before callingUid. The reply int becomes a boolean
     * through the non-zero test.
     */
    @Override
    public boolean isAccountRemovable(int callingUid, Account account) throws RemoteException {
        boolean result=false;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 25, data, reply, 0);
            reply.readException();
            result=reply.readInt()!=0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 15 (offset 14). key and value are adjacent strings, so their order must match the
     * receiver's. Either may be null, because writeString encodes null distinctly.
     */
    @Override
    public void setUserData(Account account, String key, String value, int userId) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(key);
            data.writeString(value);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 31 (offset 30). The reply int is returned unchanged with no mapping, and the initial 0
     * is always overwritten before the return.
     */
    @Override
    public int getAccountVisibility(Account account, String pkgName, int uid) throws RemoteException {
        int result=0;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(pkgName);
            data.writeInt(uid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 30, data, reply, 0);
            reply.readException();
            result=reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 19 (offset 18). The account is flagged, then pkName and visibility follow.
     */
    @Override
    public void setAccountVisibility(Account account, String pkName, int visibility, boolean notify) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(pkName);
            data.writeInt(visibility);
            // The boolean goes last, after pkName and visibility, as an int 1 or 0.
            data.writeInt(notify ? 1 : 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 18, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 33 (offset 32). Only the exception status is read back.
     */
    @Override
    public void updateAccountsForType(String accountType, String[] features, int uid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            // The features array goes before the string accountType, which is the reverse of the parameter
            // order.
            data.writeStringArray(features);
            data.writeString(accountType);
            data.writeInt(uid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 32, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 20 (offset 19). Two booleans follow simpleName in the order notifyOnAuthFailure then b.
     * Both are ints, so swapping them would go unnoticed on the wire.
     */
    @Override
    public void getAuthTokenWithFlags(IAccountManagerResponse accountManagerResponse, Account account, String simpleName, boolean notifyOnAuthFailure, boolean b, Bundle getMainProcessPid, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(accountManagerResponse);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(simpleName);
            data.writeInt(notifyOnAuthFailure ? 1 : 0);
            data.writeInt(b ? 1 : 0);
            // The Bundle flag here sits between the second boolean and callingUid. A missing flag
            // would shift callingUid into the receiver's Bundle read.
            if (getMainProcessPid!=null){
                data.writeInt(1);
                getMainProcessPid.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 35 (offset 34). pkName is written before userId, the reverse of the parameter list.
     */
    @Override
    public void removeAccountsForUser(int userId, String pkName) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeString(pkName);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 34, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 21 (offset 20). The order is response binder, name, string, the packages array,
     * callingPackage as 1 or 0, the flagged Bundle, then callingUid.
     */
    @Override
    public void addAccountResponse(IAccountManagerResponse response, String name, String string, String[] packages, boolean callingPackage, Bundle getMainProcessPid, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            data.writeString(name);
            data.writeString(string);
            data.writeStringArray(packages);
            data.writeInt(callingPackage ? 1 : 0);
            if (getMainProcessPid!=null){
                data.writeInt(1);
                getMainProcessPid.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 23 (offset 22). The response binder and flagged account come first, then pkName, the
     * boolean as an int, the flagged Bundle, and callingUid.
     */
    @Override
    public void getAuthTokenForPackage(IAccountManagerResponse response, Account account, String pkName, boolean notifyOnAuthFailure, Bundle getMainProcessPid, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(pkName);
            data.writeInt(notifyOnAuthFailure ? 1 : 0);
            if (getMainProcessPid!=null){
                data.writeInt(1);
                getMainProcessPid.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 24 (offset 23). The response binder, type, the boolean as 1 or 0, and callingUid are
     * written in parameter order.
     */
    @Override
    public void getAccountsByTypeResponse(IAccountManagerResponse response, String type, boolean callingPackage, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            data.writeString(type);
            data.writeInt(callingPackage ? 1 : 0);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 23, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 25 (offset 24). The account and options each get their own null flag, followed by the
     * boolean and callingUid.
     */
    @Override
    public void getAuthTokenWithOptions(IAccountManagerResponse response, Account account, Bundle options, boolean notifyOnAuthFailure, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            if (options!=null){
                data.writeInt(1);
                options.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(notifyOnAuthFailure ? 1 : 0);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 24, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 27 (offset 26). Every argument goes in parameter order after the response binder. The
     * reply is checked only for an exception.
     */
    @Override
    public void getAuthTokenLabel(IAccountManagerResponse response, String type, String authTokenType, int callingUid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStrongInterface(response);
            data.writeString(type);
            data.writeString(authTokenType);
            data.writeInt(callingUid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+26, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 28 (offset 27). The account goes before userId. The reply map is decoded like
     * getPackageAccounts, with null kept as null.
     */
    @Override
    public HashMap getUserDataMap(int userId, Account account) throws RemoteException {
        HashMap result=null;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 27, data, reply, 0);
            reply.readException();
            result=reply.readHashMap(AccountManagerProxy.class.getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 29 (offset 28). Two flagged parcelables surround password, then a generic map and
     * userId follow. The reply int becomes a boolean through the non-zero test.
     */
    @Override
    public boolean addAccountWithExtras(Account account, String password, Bundle extras, Map map, int userId) throws RemoteException {
        boolean result=false;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(password);
            if (extras!=null){
                data.writeInt(1);
                extras.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            // writeMap writes a count and then each key and value through writeValue, or -1 for a
            // null map. A value type Parcel cannot write throws before transact, and finally still
            // recycles both parcels.
            data.writeMap(map);
            data.writeInt(userId);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+28, data, reply, 0);
            reply.readException();
            result=reply.readInt()!=0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 30 (offset 29). alias is written after the account, then callingUid and uid follow in
     * parameter order. Both are plain ints, so their order is fixed only by convention with the
     * receiver.
     */
    @Override
    public boolean hasAccountAccess(Account account, String alias, int callingUid, int uid) throws RemoteException {
        boolean result=false;
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            if (account!=null){
                data.writeInt(1);
                account.writeToParcel(data,0);
            }else {
                data.writeInt(0);
            }
            data.writeString(alias);
            data.writeInt(callingUid);
            data.writeInt(uid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+29, data, reply, 0);
            reply.readException();
            result=reply.readInt()!=0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 34 (offset 33). The types array is written before name, the reverse of the first two
     * parameters. uid comes last.
     */
    @Override
    public void onAccountsChanged(String name, String[] types, int uid) throws RemoteException {
        final Parcel data=Parcel.obtain();
        final Parcel reply=Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.accounts."+
                    "IBAccountManagerService");
            data.writeStringArray(types);
            data.writeString(name);
            data.writeInt(uid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION+33, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
