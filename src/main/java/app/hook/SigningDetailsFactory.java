/*
 * Creates a PackageParser.SigningDetails through its declared no-argument constructor, made
 * accessible first so a non-public constructor can be used. Lookup and constructor failures are
 * wrapped in an Exception, with the constructor's own exception unwrapped as the cause, and are
 * then caught by the outer handler, which returns the Object default from PrimitiveDefaults
 * instead.
 */
package app.hook;

import android.content.pm.PackageParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class SigningDetailsFactory {
    public static PackageParser.SigningDetails createSigningDetails() {
        PackageParser.SigningDetails result;
        try {
            Constructor<PackageParser.SigningDetails> constructor;
            try {
                constructor = PackageParser.SigningDetails.class.getDeclaredConstructor(new Class[0]);
                constructor.setAccessible(true);
            } catch (Throwable throwable) {
                throw new Exception("Oops!", throwable);
            }
            try {
                result = constructor.newInstance(new Object[0]);
            } catch (InvocationTargetException wrapped) {
                throw new Exception("Oops!", wrapped.getTargetException());
            } catch (Throwable wrapped) {
                throw new Exception("Oops!", wrapped);
            }
        } catch (Throwable wasExecuted) {
            result = (PackageParser.SigningDetails) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        return result;
    }
}
