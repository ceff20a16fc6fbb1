/*
 * Single-method interface mapping an IInterface to a boxed Integer id, which may be null.
 */
package app.hook;

import android.os.IInterface;

public interface IdResolver {
    Integer resolveId(IInterface iInterface);
}
