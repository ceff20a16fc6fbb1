package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ServiceManager;
import android.os.ShellCallback;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * A hook on one system binder service of the host process. The hook is itself the binder that
 * registerService() puts in ServiceManager's cache under the service's name: everything goes on
 * to the real binder, except queryLocalInterface, which answers the proxy (ProxyHookHandler) over
 * the service's interface, so the framework's managers call through the hook's handlers.
 * isReplaced() tells whether the system's binder stands in the cache again (the hook must be
 * installed again).
 */
public abstract class ServiceHook extends ProxyHookHandler implements IBinder {
    /** The real binder of the service (null when the host has no such service). */
    public final IBinder baseBinder;

    public ServiceHook(IBinder baseBinder) {
        this.baseBinder = baseBinder;
    }

    public boolean isReplaced() {
        return false;
    }

    /** Puts this hook in ServiceManager's cache under name. */
    @SuppressWarnings("unchecked")
    public void registerService(String name) {
        try {
            Field cache = ServiceManager.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<String, IBinder>) cache.get(null)).put(name, this);
        } catch (Throwable t) {
            LogUtil.warn("ServiceHook", "cannot register the hook of " + name, t);
        }
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            return super.invoke(self, method, args);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException
                | InvocationTargetException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new InvocationTargetException(t);
        }
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return (IInterface) proxy;
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return baseBinder.getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        return baseBinder.pingBinder();
    }

    @Override
    public boolean isBinderAlive() {
        return baseBinder.isBinderAlive();
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        baseBinder.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        baseBinder.dumpAsync(fd, args);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            ShellCallback callback, ResultReceiver resultReceiver) throws RemoteException {
        baseBinder.shellCommand(in, out, err, args, callback, resultReceiver);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return baseBinder.transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        baseBinder.linkToDeath(recipient, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return baseBinder.unlinkToDeath(recipient, flags);
    }
}
