/*
 * Binds the reflective binder service proxy to the "bluetooth" service and its IBluetooth stub
 * class.
 */
package app.hook;

public final class BluetoothServiceHook extends ReflectiveBinderServiceProxy {
    public BluetoothServiceHook() {
        super("bluetooth", "android.bluetooth.IBluetooth$Stub");
    }
}
