package app.hook;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The receiver the host sees in place of a guest's IIntentReceiver: one per guest receiver binder,
 * dropped when that binder dies (BinderDeathRecipient). Broadcasts go on to the guest's receiver.
 */
public final class IntentReceiverDelegate extends IIntentReceiver.Stub {
    public static final ConcurrentHashMap<IBinder, IntentReceiverDelegate> delegates = new ConcurrentHashMap<>();

    public final IIntentReceiver receiver;

    private IntentReceiverDelegate(IIntentReceiver receiver) {
        this.receiver = receiver;
    }

    public static IntentReceiverDelegate wrap(IIntentReceiver receiver) {
        IBinder binder = receiver.asBinder();
        IntentReceiverDelegate delegate = delegates.get(binder);
        if (delegate == null) {
            delegate = new IntentReceiverDelegate(receiver);
            IntentReceiverDelegate existing = delegates.putIfAbsent(binder, delegate);
            if (existing != null) {
                return existing;
            }
            try {
                binder.linkToDeath(new BinderDeathRecipient(binder), 0);
            } catch (RemoteException e) {
                delegates.remove(binder);
            }
        }
        return delegate;
    }

    @Override
    public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered,
                               boolean sticky, int sendingUser) throws RemoteException {
        receiver.performReceive(intent, resultCode, data, extras, ordered, sticky, sendingUser);
    }
}
