/*
 * Signs Google accounts in and out through the account manager service for the current user and
 * describes each outcome in a user-facing Chinese message. logoutGoogleAccount checks the name and
 * hands off to removeGoogleAccounts. That method first needs JYBoxLifecycle.initialize to succeed,
 * then lists "com.google" accounts, picks the targets and removes each one, collecting removed and
 * failed names. loginGoogleAccount starts an add-account request and blocks for up to 60 seconds
 * on a latch that its callback releases.
 */
package app.hook;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import base.jy.space.JYBoxLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class GoogleAccounts {

    /**
     * A null or blank name is rejected before any service call. The name is trimmed to match the
     * trimmed account names compared in removeGoogleAccounts. Any Throwable becomes a failed
     * result that lists the requested name.
     */
    public static ListPairConfig logoutGoogleAccount(String accountName) {
        try {
            LogoutRequest protocol = new LogoutRequest();
            String targetName = accountName == null ? "" : accountName.trim();
            if (targetName.isEmpty()) {
                return new ListPairConfig(false, Collections.emptyList(), Collections.emptyList(), "Google 账号为空");
            }
            return removeGoogleAccounts(targetName, false, protocol);
        } catch (Throwable throwable) {
            return new ListPairConfig(
                    false,
                    Collections.emptyList(),
                    Collections.singletonList(accountName == null ? "" : accountName.trim()),
                    "退出 Google 账号失败: ".concat(ErrorMessages.errorMessage(throwable))
            );
        }
    }

    /**
     * Keeps only non-null accounts of type "com.google" as name/type pairs. Null or empty input
     * gives an empty list, and the result is read-only.
     */
    public static List toGoogleAccounts(Account[] accounts) {
        if (accounts == null || accounts.length == 0) {
            return Collections.emptyList();
        }
        ArrayList result = new ArrayList();
        for (Account account : accounts) {
            if (account != null && "com.google".equals(account.type)) {
                result.add(new StringPair(account.name, account.type));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * With removeAll every Google account is a target, and finding none still counts as success.
     * Otherwise only accounts whose trimmed name equals targetName are targets, and finding none
     * is a failure. targetName is compared as given, so callers must trim it first.
     */
    public static ListPairConfig removeGoogleAccounts(String targetName, boolean removeAll, LogoutRequest protocol) {
        if (!JYBoxLifecycle.initialize()) {
            return new ListPairConfig(
                    false,
                    Collections.emptyList(),
                    Collections.emptyList(),
                    "退出 Google 账号失败: " + JYBoxLifecycle.getLastErrorMessage()
            );
        }
        Account[] accounts = AccountManagerClient.INSTANCE.getAccounts("com.google");
        // The immutable empty list is chosen only when the loop below cannot run, so add is never
        // called on it.
        List targets = accounts == null || accounts.length == 0 ? Collections.emptyList() : new ArrayList();
        if (accounts != null && accounts.length != 0) {
            for (Account account : accounts) {
                if (account == null || !"com.google".equals(account.type)) {
                    continue;
                }
                // A null name counts as the empty string, and an account named "  work " matches
                // the target "work" after trimming.
                if (removeAll || (account.name == null ? "" : account.name.trim()).equals(targetName)) {
                    targets.add(account);
                }
            }
        }
        if (targets.isEmpty()) {
            if (removeAll) {
                return new ListPairConfig(true, Collections.emptyList(), Collections.emptyList(), "当前虚拟空间暂无 Google 账号");
            } else {
                return new ListPairConfig(
                        false,
                        Collections.emptyList(),
                        Collections.emptyList(),
                        "未找到 Google 账号: ".concat(targetName)
                );
            }
        }

        ArrayList removed = new ArrayList();
        ArrayList failed = new ArrayList();
        // Each account is removed on its own, so one failure does not stop the rest. A
        // RemoteException or any other Throwable puts the name into failed.
        for (Account target : (List<Account>) targets) {
            try {
                EngineServiceClient client = AccountManagerClient.INSTANCE;
                boolean removedAccount;
                try {
                    ((IAccountManager) client.getService()).removeAccountForUser(ProcessInfo.getUserId(), target);
                    removedAccount = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    removedAccount = false;
                }
                if (removedAccount) {
                    removed.add(target.name);
                } else {
                    failed.add(target.name);
                }
            } catch (Throwable throwable) {
                failed.add(target.name);
            }
        }

        // Any failure makes the whole result unsuccessful but still reports what was removed. For
        // example, three targets with one failure give "已退出 2 个，失败 1 个".
        if (!failed.isEmpty()) {
            return new ListPairConfig(
                    false,
                    removed,
                    failed,
                    "退出 Google 账号部分失败: 已退出 " + removed.size() + " 个，失败 " + failed.size() + " 个"
            );
        }
        // removed holds at least one name here, because targets was non-empty and nothing failed.
        // In single-name mode several accounts with the same trimmed name are all removed, but
        // only the first is named.
        String message = removeAll
                ? "已退出 " + removed.size() + " 个 Google 账号"
                : "已退出 Google 账号: " + (String) removed.get(0);
        return new ListPairConfig(true, removed, Collections.emptyList(), message);
    }

    /**
     * Joins the names with ", " and adds no trailing separator, so [a, b, c] gives "a, b, c". Null
     * or empty input gives "", and each element is cast to String.
     */
    public static String joinNames(List values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append((String) values.get(i));
        }
        return builder.toString();
    }

    /**
     * Asks the service to add a "com.google" account, passing true and an empty options Bundle,
     * then waits for AccountResponseLatch to fill result or error and count down. An Intent under
     * "intent" is handed back for the caller to launch. A non-empty "authAccount" with no Intent
     * counts as success without one.
     */
    public static GoogleSignInResult loginGoogleAccount() throws InterruptedException {
        final CountDownLatch waitLatch = new CountDownLatch(1);
        final AtomicReference result = new AtomicReference();
        final AtomicReference error = new AtomicReference();
        AccountResponseLatch callback = new AccountResponseLatch(result, waitLatch, error);
        EngineServiceClient client = AccountManagerClient.INSTANCE;
        Bundle options = new Bundle();
        try {
            ((IAccountManager) client.getService()).addAccountResponse(callback, "com.google", null, null, true, options,
                    ProcessInfo.getUserId());
        } catch (RemoteException e) {
            // On a RemoteException the callback may never fire, so the failure is reported at
            // once.
            e.printStackTrace();
            return new GoogleSignInResult(false, "拉起 Google 登录失败: " + ErrorMessages.errorMessage(e), null);
        }
        // Timeout is checked first, then error, and only then the result bundle, so a late or
        // partial callback is never read after the wait expires.
        if (!waitLatch.await(60000L, TimeUnit.MILLISECONDS)) {
            return new GoogleSignInResult(false, "等待 Google 登录页超时", null);
        } else if (error.get() != null) {
            return new GoogleSignInResult(false, "拉起 Google 登录失败: " + (String) error.get(), null);
        } else {
            Bundle resultBundle = (Bundle) result.get();
            if (resultBundle == null) {
                return new GoogleSignInResult(false, "Google authenticator 未返回结果", null);
            } else {
                // The class loader is set so that getParcelable can rebuild the Intent from the
                // bundle.
                resultBundle.setClassLoader(GoogleAccounts.class.getClassLoader());
                Intent intentParcelable = resultBundle.getParcelable("intent");
                if (intentParcelable != null) {
                    return new GoogleSignInResult(true, "已获取 Google 登录 Intent", intentParcelable);
                } else {
                    String accountName = resultBundle.getString("authAccount");
                    if (accountName != null && accountName.length() > 0) {
                        return new GoogleSignInResult(true, "Google 账号已存在或已完成登录: ".concat(accountName), null);
                    } else {
                        return new GoogleSignInResult(false, "Google authenticator 未返回登录 Intent", null);
                    }
                }
            }
        }
    }
}
