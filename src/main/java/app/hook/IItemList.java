/*
 * Binder interface with one call that returns a list of items and may fail with RemoteException.
 */
package app.hook;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IItemList extends IInterface {
    ArrayList getItems() throws RemoteException;
}
