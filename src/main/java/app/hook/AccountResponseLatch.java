/*
 * Binder callback that hands an account-manager reply to a waiting thread. onResult stores the
 * Bundle and onError stores a message. Either one counts down the shared latch, so a caller
 * blocked on it can then read the references it passed in.
 */
package app.hook;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class AccountResponseLatch extends IAccountManagerResponse.Stub {
    public final AtomicReference result;
    public final CountDownLatch latch;
    public final AtomicReference error;

    public AccountResponseLatch(AtomicReference result, CountDownLatch latch, AtomicReference error) {
        super();
        this.result = result;
        this.latch = latch;
        this.error = error;
    }

    @Override
    public final void onResult(Bundle bundle) {
        result.set(bundle);
        latch.countDown();
    }

    @Override
    public final void onError(int code, String message) {
        // A null message still gives the code prefix, e.g. code 7 with a null message stores "7:
        // ".
        error.set(code + ": " + (message != null ? message : ""));
        latch.countDown();
    }
}
