package app.hook;

import android.content.res.AssetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AssetManagerFactory {
    /**
     * Builds an AssetManager through its declared no-argument constructor, made accessible in case
     * it is not public. Any failure, including one thrown inside the constructor, returns the
     * PrimitiveDefaults value for Object.
     */
    public static AssetManager newAssetManager() {
        try {
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Constructor<?> constructor;
            try {
                constructor = assetManagerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (Throwable e) {
                throw new Exception("Oops!", e);
            }
            Object instance;
            try {
                instance = constructor.newInstance();
            } catch (InvocationTargetException e) {
                // Unwraps the constructor's own exception, so the real error becomes the cause.
                throw new Exception("Oops!", e.getTargetException());
            } catch (Throwable e) {
                throw new Exception("Oops!", e);
            }
            return (AssetManager) instance;
        } catch (Throwable e) {
            Object noArgTuple = PrimitiveDefaults.getPrimitiveDefault(Object.class);
            return (AssetManager) noArgTuple;
        }
    }
}
