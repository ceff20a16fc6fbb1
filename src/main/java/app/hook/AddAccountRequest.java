package app.hook;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Arrays;

/**
 * Session for adding an account of requestedAccountType. It passes itself to the authenticator as
 * the response.
 */
public final class AddAccountRequest extends AccountAuthenticatorSession {
  public final String authTokenType;
  public final String[] requiredFeatures;
  public final Bundle options;
  public final String requestedAccountType;

  public AddAccountRequest(AccountContext accounts, AccountSession session, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch, String authTokenType, String[] requiredFeatures, Bundle options, String requestedAccountType) {
    super(accounts, session, response, accountType, expectActivityLaunch, true, null, true, 0);
    this.authTokenType = authTokenType;
    this.requiredFeatures = requiredFeatures;
    this.options = options;
    this.requestedAccountType = requestedAccountType;
  }

  @Override
  public final String describeSession(long now) {
    // Appends the account type and required features to the base description.
    return super.describeSession(now) + ", addAccount, accountType " + this.requestedAccountType + ", requiredFeatures " + Arrays.toString(this.requiredFeatures);
  }

  @Override
  public final void onAuthenticatorReady() throws RemoteException {
    // Runs only once the authenticator is bound. The options bundle is passed through as given.
    this.authenticator.addAccount(this, this.accountType, this.authTokenType, this.requiredFeatures, this.options);
  }
}
