package app.hook;

import android.os.IBinder;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
   public final IBinder binder;

   public BinderDeathRecipient(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public final void binderDied() {
      // Drops this binder's delegate entry, then unlinks so the recipient is no longer registered.
      IntentReceiverDelegate.delegates.remove(this.binder);
      this.binder.unlinkToDeath(this, 0);
   }
}
