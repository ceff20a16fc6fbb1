/*
 * Turns the values of a LinkedHashMap of authenticator descriptions into an array, keeping the
 * map's insertion order and dropping null values.
 */
package app.hook;

import android.accounts.AuthenticatorDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public abstract class AuthenticatorUtil {

    public static AuthenticatorDescription[] toAuthenticatorArray(LinkedHashMap linkedHashMap) {
        // An empty map gives a zero-length array, never null.
        if (linkedHashMap.isEmpty()) {
            return new AuthenticatorDescription[0];
        }
        ArrayList arrayList = new ArrayList();
        for (AuthenticatorDescription authenticatorDescription : (Collection<AuthenticatorDescription>) linkedHashMap.values()) {
            if (authenticatorDescription != null) {
                arrayList.add(authenticatorDescription);
            }
        }
        // A map whose values are all null also ends here with a zero-length array.
        Object[] array = arrayList.toArray(new AuthenticatorDescription[0]);
        return (AuthenticatorDescription[]) array;
    }
}
