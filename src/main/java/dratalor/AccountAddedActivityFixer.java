package dratalor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import app.hook.AccountManagerClient;

/**
 * A Google pre-add-account step (PRE_ADD_ACCOUNT / DM_PRE_ADD_ACCOUNT) started for an account
 * (the account name and the "com.google" type in its extras) that the space already holds has
 * nothing left to do: it is finished, so the flow returns to the screen that asked for the account.
 */
public final class AccountAddedActivityFixer {
    private AccountAddedActivityFixer() {
    }

    public static void finishAccountAddedTask(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !("com.google.android.gms.auth.addaccount.PRE_ADD_ACCOUNT".equals(intent.getAction())
                || "com.google.android.gms.auth.addaccount.DM_PRE_ADD_ACCOUNT".equals(intent.getAction()))
                || !"com.google".equals(intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE))) {
            return;
        }
        String name = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return;
        }
        try {
            Account[] accounts = AccountManagerClient.INSTANCE.getAccounts("com.google");
            if (accounts == null) {
                return;
            }
            for (Account account : accounts) {
                if (name.equals(account.name)) {
                    activity.finish();
                    return;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
