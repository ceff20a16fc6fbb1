/*
 * Builds a SigningInfo from PackageParser.SigningDetails through the hidden SigningInfo
 * constructor that takes it. Failures in lookup, access or construction are each wrapped, and the
 * outer handler catches them all. The method therefore never throws; on failure it returns
 * whatever PrimitiveDefaults gives for Object.class.
 */
package app.hook;

import android.content.pm.PackageParser;
import android.content.pm.SigningInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class SigningInfoFactory {
    public static SigningInfo createSigningInfo(PackageParser.SigningDetails signingDetails) {
        try {
            Class<?> signingInfoClass = Class.forName("android.content.pm.SigningInfo");
            Constructor<?> constructor;
            try {
                // setAccessible lets the call reach a constructor that is not public.
                constructor = signingInfoClass.getDeclaredConstructor(PackageParser.SigningDetails.class);
                constructor.setAccessible(true);
            } catch (Throwable error) {
                throw new Exception("Oops!", error);
            }
            try {
                // An InvocationTargetException is unwrapped so that the constructor's own failure
                // becomes the cause. Every failure still ends in the outer catch.
                return (SigningInfo) constructor.newInstance(signingDetails);
            } catch (InvocationTargetException e) {
                throw new Exception("Oops!", e.getTargetException());
            } catch (Throwable error) {
                throw new Exception("Oops!", error);
            }
        } catch (Throwable error) {
            return (SigningInfo) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }
}
